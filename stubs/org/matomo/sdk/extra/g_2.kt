// Replaces Matomo's Android SDK: starts hits from base parameters and sends them through a tracker.
package org.matomo.sdk.extra

import org.matomo.sdk.c_2
import org.matomo.sdk.d_2

class g_2 private constructor(private val base: c_2) {
    fun b(category: String, action: String) = Event(base).set("e_c", category).set("e_a", action)

    fun d(url: String) = Screen(base).set("url", url)

    fun c(orderId: String, grandTotalCents: Int) = Order(base).set("idgoal", 0).set("ec_id", orderId).set("revenue", grandTotalCents / 100.0)

    fun a() = Download(base)

    // A hit works on a copy of the base parameters, so nothing it adds reaches the base.
    open class Hit(base: c_2) {
        internal val trackMe = base.copy()

        fun c(tracker: d_2) = tracker.send(trackMe)
    }

    class Event(base: c_2) : Hit(base) {
        fun d(name: String) = set("e_n", name)

        fun f(value: Float) = set("e_v", value)

        fun e(url: String) = set("url", url)
    }

    class Screen(base: c_2) : Hit(base) {
        fun d(title: String) = set("action_name", title)
    }

    class Order(base: c_2) : Hit(base) {
        fun d(items: e_2) = set("ec_items", items.items)
    }

    class Download(base: c_2) : Hit(base) {
        private var identifier: d_2.a_2? = null

        fun a(identifier: d_2.a_2) = apply { this.identifier = identifier }

        /**
         * Sends on every call, while Matomo's SDK sends the download hit only once per app version
         * unless forced.
         */
        fun b(tracker: d_2) {
            val url = "https://${tracker.matomo.context.packageName}/${identifier?.a() ?: ""}"
            set("url", url).set("download", url).c(tracker)
        }
    }

    companion object {
        fun e() = g_2(c_2())

        fun f(base: c_2) = g_2(base)
    }
}

private fun <T : g_2.Hit> T.set(key: String, value: Any) = apply { trackMe.parameters[key] = "$value" }
