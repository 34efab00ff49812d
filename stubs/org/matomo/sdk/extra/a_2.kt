// Replaces Matomo's Android SDK: custom dimensions.
package org.matomo.sdk.extra

import org.matomo.sdk.c_2

object a_2 {
    // Sets dimension<id>, or removes it for a null value; true when it was set.
    fun b(trackMe: c_2, id: Int, value: String?): Boolean {
        // Ids below 1 pass; Matomo's SDK refuses them.
        if (value == null) trackMe.parameters.remove("dimension$id") else trackMe.parameters["dimension$id"] = value
        return value != null
    }
}
