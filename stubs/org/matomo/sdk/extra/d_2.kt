// Replaces Matomo's Android SDK: what identifies the app in the download hit.
package org.matomo.sdk.extra

import android.content.Context
import java.io.File
import java.io.IOException
import java.security.MessageDigest

class d_2 {
    interface a_2 {
        fun a(): String?

        // The MD5 checksum of the app's package file, or null where it can't be read.
        class a_3(private val context: Context) : a_2 {
            override fun a() = try {
                MessageDigest.getInstance("MD5").digest(File(context.packageCodePath).readBytes()).joinToString("") { "%02x".format(it) }
            } catch (e: IOException) {
                null
            }
        }
    }
}
