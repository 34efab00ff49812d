/*
 * Builds a MatomoTrackingService on Robolectric's application for a given user and replays text
 * lines as calls on it. A line's first word picks the call; the rest become the parameter map,
 * which is passed whole to events and to attribute configs alike.
 */
package com.raltalor.purple.android.app.tracking.matomo

import com.raltalor.purple.android.tracking.b_2
import com.raltalor.purple.android.tracking.f_2
import com.raltalor.purple.android.tracking.m_2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

// Does the tracking framework's part: mvn test -Dtest=TrackingExample -Devents=FILE [-Duser=ID]
@RunWith(RobolectricTestRunner::class)
class TrackingExample {
    @Test
    fun run() = with(start(System.getProperty("user", "example-user"))) {
        println("$name [$configKey] $versionInfo, vendor $vendorId, ${openSourceNotices.size} notices")
        File(System.getProperty("events")).forEachLine { call(it) }
    }

    companion object {
        fun start(userId: String) = MatomoTrackingService(m_2(RuntimeEnvironment.getApplication(), m_2.User(userId)))

        /**
         * Each template is {key} for its own key, so every field copies the same-named parameter,
         * as title=T gives T.
         */
        private val config = f_2(
            listOf("path", "title", "category", "action", "name", "value", "product_name", "product_category")
                .associateWith { "{$it}" }
        )

        // Runs a line of an events file; its key=value words are the event's parameters.
        fun MatomoTrackingService.call(line: String) {
            val words = line.trim().split(' ')
            // A word with no '=' gives itself as both key and value; a repeated key keeps its last
            // value.
            val p = words.drop(1).associate { it.substringBefore('=') to it.substringAfter('=') }
            // A blank or unknown line does nothing; a missing price, sku, product, key or value
            // throws.
            when (words[0]) {
                "enable" -> enable()
                "disable" -> disable()
                "view" -> trackView(v4.h_2(p), config)
                "action" -> trackAction(t4.G_2(p), config)
                "purchase" -> trackPurchase(u4.b_2(p.getValue("price").toDouble(), p.getValue("sku"), p.getValue("product"), p), config)
                "set" -> setAttribute(p.getValue("key"), b_2(p), p.getValue("value"))
                "remove" -> removeAttribute(p.getValue("key"), b_2(p))
            }
        }
    }
}
