// Replaces Matomo's Android SDK: a hit's tracking API parameters (TrackMe).
package org.matomo.sdk

class c_2(internal val parameters: MutableMap<String, String> = LinkedHashMap()) {
    internal fun copy() = c_2(LinkedHashMap(parameters))
}
