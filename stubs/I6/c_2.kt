// Stands in for the app's logging library (not served under this name): debug logs through android.util.Log.
package I6

import android.util.Log

open class c_2 {
    private val logger = Logger(javaClass.name.substringAfterLast('.').substringBefore('$'))

    fun a() = logger

    class Logger(private val tag: String) {
        fun a(message: () -> String) {
            if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, message())
        }
    }
}
