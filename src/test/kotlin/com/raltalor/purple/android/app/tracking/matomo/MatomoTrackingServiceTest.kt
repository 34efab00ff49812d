/*
 * Checks which hits MatomoTrackingService sends by catching them on a local HTTP server and
 * comparing their decoded query strings. Each test drives the service with TrackingExample's line
 * format, mostly through send, which resets the recorded hits after enabling and strips the prefix
 * that all hits share.
 */
package com.raltalor.purple.android.app.tracking.matomo

import com.raltalor.purple.android.app.tracking.matomo.TrackingExample.Companion.call
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MatomoTrackingServiceTest {
    private val hits = CopyOnWriteArrayList<String>()
    /**
     * The service must send to localhost:8765/matomo.php for its hits to be seen; each one gets a
     * 204 with no body.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 8765), 0).apply {
        createContext("/matomo.php") {
            // The whole query is decoded at once, so expected strings are plain text, as ec_items
            // with bare quotes.
            hits += URLDecoder.decode(it.requestURI.rawQuery, "UTF-8")
            it.sendResponseHeaders(204, -1)
            it.close()
        }
        start()
    }
    private val service by lazy { TrackingExample.start("alice") }
    private val url = "https://com.raltalor.purple.android.app.tracking.matomo/"

    @After
    fun stop() = server.stop(0)

    // The hits that the lines send after an enable, less what every hit holds.
    private fun send(vararg lines: String): List<String> {
        service.call("enable")
        // Clearing drops the download hit that enable sends.
        hits.clear()
        lines.forEach { service.call(it) }
        return hits.map { it.removePrefix("idsite=1&rec=1&uid=alice&") }
    }

    @Test
    fun describesItself() {
        assertEquals("Tracking (Matomo) matomo 1.0 (1) matomo", service.run { "$name $configKey $versionInfo $vendorId" })
    }

    @Test
    fun enableSendsDownloadInNewVisit() {
        service.call("enable")
        assertEquals(true, Regex("idsite=1&rec=1&uid=alice&new_visit=1&url=($url\\w+)&download=\\1").matches(hits.single()))
    }

    @Test
    fun viewSendsFullUrlAndTitleUnlessPathIsBlank() {
        // The second line has no path, so it sends no hit.
        assertEquals(listOf("url=${url}p&action_name=T"), send("view path=/p title=T", "view title=T"))
    }

    @Test
    fun actionSendsNumericValueOnlyAndNeedsCategory() {
        // value=x is not a number, so only e_v is dropped; the last line has no category and sends
        // nothing; 3 reads back as 3.0.
        assertEquals(
            listOf("e_c=c&e_a=a&e_n=n&e_v=3.0&url=${url}a", "e_c=c&e_a=a&url=${url}a"),
            send("action category=c action=a name=n value=3", "action category=c action=a value=x", "action action=a")
        )
    }

    @Test
    fun purchaseSendsEventWithUrlThenOrder() {
        assertEquals(
            listOf("e_c=c&e_a=a&e_v=19.99&url=${url}a", "idgoal=0&ec_id=s&revenue=19.99&ec_items=[[\"p\",\"N\",\"\",19.99,1]]"),
            send("purchase price=19.99 sku=s product=p category=c action=a product_name=N")
        )
    }

    @Test
    fun purchaseDropsFractionsOfCents() {
        // 4.995 keeps 499 whole cents, so revenue reads 4.99.
        assertEquals(true, "revenue=4.99&" in send("purchase price=4.995 sku=s product=p category=c action=a").last())
    }

    @Test
    fun dimensionIsSetAndRemovedAndSkippedForNonNumericId() {
        // Hits after remove lack dimension2, and id=x is not numeric, so no dimension is set.
        assertEquals(
            listOf("dimension2=v&url=${url}p", "url=${url}p", "url=${url}p"),
            send("set id=2 key=k value=v", "view path=/p", "remove id=2 key=k", "view path=/p", "set id=x key=k value=v", "view path=/p")
        )
    }

    @Test
    fun disableSendsNothingAndKeepsDimensions() {
        // The next send enables again, and the dimension set before disable still appears on the
        // next view.
        assertEquals(listOf<String>(), send("set id=2 key=k value=v", "disable", "view path=/p"))
        assertEquals(listOf("dimension2=v&url=${url}p"), send("view path=/p"))
    }
}
