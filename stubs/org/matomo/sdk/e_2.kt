// Replaces Matomo's Android SDK: builds a tracker for a tracking URL and site.
package org.matomo.sdk

class e_2 private constructor(private val url: String, private val siteId: Int) {
    fun a(matomo: b_2) = d_2(matomo, url, siteId)

    companion object {
        fun b(url: String, siteId: Int) = e_2(url, siteId)
    }
}
