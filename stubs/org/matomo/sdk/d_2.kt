// Replaces Matomo's Android SDK: the tracker, which sends each hit at once, on the calling thread.
package org.matomo.sdk

import android.net.Uri
import org.matomo.sdk.dispatcher.DispatchMode
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class d_2 internal constructor(internal val matomo: b_2, private val url: String, private val siteId: Int) {
    private var userId: String? = null
    private var optOut = false
    private var newVisit = false

    fun n(userId: String?) { this.userId = userId }

    fun m(optOut: Boolean) { this.optOut = optOut }

    // ALWAYS, the only mode, sends every hit at once.
    fun l(dispatchMode: DispatchMode) = Unit

    // Starts a new session: the next hit opens a new visit.
    fun o() { newVisit = true }

    internal fun send(trackMe: c_2) {
        if (optOut) return
        // Only idsite, rec, uid and new_visit are added here; Matomo's tracker also adds its own
        // fields, such as a visitor id and screen resolution.
        val request = Uri.parse(url).buildUpon().appendQueryParameter("idsite", "$siteId").appendQueryParameter("rec", "1")
        userId?.let { request.appendQueryParameter("uid", it) }
        if (newVisit) request.appendQueryParameter("new_visit", "1")
        newVisit = false
        trackMe.parameters.forEach { (key, value) -> request.appendQueryParameter(key, value) }
        try {
            (URL("$request").openConnection() as HttpURLConnection).run { responseCode; disconnect() }
        } catch (e: IOException) {
            // A hit that can't be sent is dropped.
        }
    }
}
