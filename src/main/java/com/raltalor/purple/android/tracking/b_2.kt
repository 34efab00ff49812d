/*
 * a() returns the map as given; equality compares that map.
 */
package com.raltalor.purple.android.tracking

// An attribute config: its values by key.
data class b_2(private val values: Map<String, Any?>) {
    fun a() = values
}
