// Replaces Matomo's Android SDK (not on Maven Central): the one instance for the application.
package org.matomo.sdk

import android.content.Context

class b_2 private constructor(val context: Context) {
    companion object {
        private var instance: b_2? = null

        @Synchronized
        fun d(context: Context) = instance ?: b_2(context.applicationContext).also { instance = it }
    }
}
