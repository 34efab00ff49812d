/*
 * b() returns the map as given, whose strings applyTemplate fills.
 */
package com.raltalor.purple.android.tracking

// A tracking config: its templates by key.
data class f_2(private val templates: Map<String, String>) {
    fun b() = templates
}
