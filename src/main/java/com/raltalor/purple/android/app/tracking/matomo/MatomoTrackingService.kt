/*
 * Sends action, purchase and screen-view hits to the Matomo SDK, filling each hit's fields from
 * the templates in the tracking configuration. enable builds the tracker from string resources and
 * disable drops it. Every track method returns early while the tracker is null, so nothing is sent
 * before enable or after disable. The setAttribute overloads and removeAttribute write dimension
 * values into the shared sessionTrackMe object, and every event builder here is created from that
 * same object. Actions and paths are turned into full URLs by toFullUrl before they are attached.
 */
package com.raltalor.purple.android.app.tracking.matomo

import android.net.Uri
import androidx.annotation.Keep
import com.raltalor.purple.android.tracking.BaseTrackingService
import com.raltalor.purple.android.tracking.f_2
import com.raltalor.purple.android.tracking.m_2
import de.psdev.licensesdialog.model.Notice
import org.matomo.sdk.c_2
import org.matomo.sdk.d_2
import org.matomo.sdk.dispatcher.DispatchMode
import org.matomo.sdk.e_2
import org.matomo.sdk.extra.g_2
import t4.G_2
import u4.b_2
import v4.h_2

@Keep
class MatomoTrackingService(trackingServiceContext: m_2) : BaseTrackingService(trackingServiceContext) {

    /**
     * Null until enable assigns it and again after disable; each track method reads it once into a
     * local, so the rest of the method uses one non-null tracker even if the field changes.
     */
    private var tracker: d_2? = null

    /**
     * Created from application on first use, which is the first call to enable.
     */
    private val matomo: org.matomo.sdk.b_2 by lazy { org.matomo.sdk.b_2.d(application) }

    /**
     * Holds the dimension values written by setAttribute and removeAttribute; every event builder
     * in this class starts from this instance.
     */
    private val sessionTrackMe: c_2 by lazy { c_2() }

    override val vendorId: String by lazy {
        application.getString(R.string.tracking_matomo_vendorId)
    }

    override val configKey: String = MatomoTrackingService.TRACKING_SERVICE_KEY

    override val name: String = MatomoTrackingService.TRACKING_SERVICE_NAME

    /**
     * For example, resource values "1.2" and "34" give "1.2 (34)".
     */
    override val versionInfo: String by lazy {
        application.getString(R.string.tracking_matomo_versionName) + " (" + application.getString(
            R.string.tracking_matomo_versionCode
        ) + ")"
    }

    /**
     * The dimension number comes from the config's "id" entry. A missing entry becomes the text
     * "null" and a value such as "3a" also fails toIntOrNull, so in both cases the call does
     * nothing. The key parameter is not used to choose the slot.
     */
    override fun setAttribute(key: String, attributeConfig: com.raltalor.purple.android.tracking.b_2, value: String) {
        val dimensionId = attributeConfig.a()[TEMPLATE_DIMENSION_ID].toString().toIntOrNull()
        if (dimensionId != null) {
            setDimension(sessionTrackMe, dimensionId, value)
        }
    }

    /**
     * The numeric and boolean overloads follow the same id lookup and store the value's text; for
     * example, 3.5f is stored as "3.5" and true as "true".
     */
    override fun setAttribute(key: String, attributeConfig: com.raltalor.purple.android.tracking.b_2, value: Int) {
        val dimensionId = attributeConfig.a()[TEMPLATE_DIMENSION_ID].toString().toIntOrNull()
        if (dimensionId != null) {
            setDimension(sessionTrackMe, dimensionId, value.toString())
        }
    }

    override fun setAttribute(key: String, attributeConfig: com.raltalor.purple.android.tracking.b_2, value: Float) {
        val dimensionId = attributeConfig.a()[TEMPLATE_DIMENSION_ID].toString().toIntOrNull()
        if (dimensionId != null) {
            setDimension(sessionTrackMe, dimensionId, value.toString())
        }
    }

    override fun setAttribute(key: String, attributeConfig: com.raltalor.purple.android.tracking.b_2, value: Long) {
        val dimensionId = attributeConfig.a()[TEMPLATE_DIMENSION_ID].toString().toIntOrNull()
        if (dimensionId != null) {
            setDimension(sessionTrackMe, dimensionId, value.toString())
        }
    }

    override fun setAttribute(key: String, attributeConfig: com.raltalor.purple.android.tracking.b_2, value: Boolean) {
        val dimensionId = attributeConfig.a()[TEMPLATE_DIMENSION_ID].toString().toIntOrNull()
        if (dimensionId != null) {
            setDimension(sessionTrackMe, dimensionId, value.toString())
        }
    }

    private fun setDimension(trackMe: c_2, dimensionId: Int, dimensionValue: String?): Boolean {
        return org.matomo.sdk.extra.a_2.b(trackMe, dimensionId, dimensionValue)
    }

    /**
     * Clearing the reference makes every track method stop at its null check until enable runs
     * again.
     */
    override fun disable() {
        tracker = null
    }

    /**
     * The site id resource must parse as an integer, or parseInt throws and the field keeps its
     * old value. The also block runs before the assignment, so a second enable fully configures a
     * new tracker before it replaces the old one.
     */
    override fun enable() {
        val connectionString = application.getString(R.string.tracking_matomo_url)
        val siteId = Integer.parseInt(application.getString(R.string.tracking_matomo_siteId))
        tracker = e_2.b(connectionString, siteId).a(matomo).also {
            it.n(trackingServiceContext.c().a())
            it.m(false)
            it.l(DispatchMode.ALWAYS)
            it.o()
            g_2.e().a().a(org.matomo.sdk.extra.d_2.a_2.a_3(application)).b(it)
        }
    }

    override val openSourceNotices: Collection<Notice>
        get() = emptyList()

    /**
     * Passing null through setDimension clears the dimension, using the same id rule as
     * setAttribute.
     */
    override fun removeAttribute(key: String, attributeConfig: com.raltalor.purple.android.tracking.b_2) {
        val dimensionId = attributeConfig.a()[TEMPLATE_DIMENSION_ID].toString().toIntOrNull()
        if (dimensionId != null) {
            setDimension(sessionTrackMe, dimensionId, null)
        }
    }

    override fun trackAction(
        trackingEvent: G_2,
        trackingConfig: f_2
    ) {
        Companion.a().a { "trackAction[trackingEvent=$trackingEvent, trackingConfig=$trackingConfig]" }
        val tracker = this.tracker ?: return
        val category = applyTemplate(trackingConfig.b()[TEMPLATE_CATEGORY], trackingEvent.e())
        val action = applyTemplate(trackingConfig.b()["action"], trackingEvent.e())
        // Both category and action are required, so the hit is dropped if either template is
        // missing or blank after substitution.
        if (category.isNullOrBlank() || action.isNullOrBlank()) {
            return
        }

        val eventBuilder = g_2.f(sessionTrackMe)
            .b(category, action)

        val name = applyTemplate(trackingConfig.b()["name"], trackingEvent.e())
        if (!name.isNullOrBlank()) {
            eventBuilder.d(name)
        }
        val valueString = applyTemplate(trackingConfig.b()[TEMPLATE_VALUE], trackingEvent.e())
        // For example, "4.99" becomes 4.99f, while "abc" or a missing template leaves the value
        // unset instead of failing.
        val value = valueString?.toFloatOrNull()
        if (value != null) {
            eventBuilder.f(value)
        }

        // The action text also serves as the hit's URL, so a relative action gets the package-name
        // host.
        eventBuilder.e(toFullUrl(action))

        Companion.a().a { "trackAction[trackingEvent=$trackingEvent, trackingConfig=$trackingConfig] -> $eventBuilder" }

        eventBuilder.c(tracker)
    }

    override fun trackPurchase(
        purchaseEvent: b_2,
        purchaseConfig: f_2
    ) {
        Companion.a().a { "trackPurchase[purchaseEvent=$purchaseEvent, purchaseConfig=$purchaseConfig]" }
        val tracker = this.tracker ?: return
        val category = applyTemplate(purchaseConfig.b()[TEMPLATE_CATEGORY], purchaseEvent.e())
        val action = applyTemplate(purchaseConfig.b()["action"], purchaseEvent.e())
        if (category.isNullOrBlank() || action.isNullOrBlank()) {
            return
        }

        val eventBuilder = g_2.f(sessionTrackMe)
            .b(category, action)

        val name = applyTemplate(purchaseConfig.b()["name"], purchaseEvent.e())
        if (!name.isNullOrBlank()) {
            eventBuilder.d(name)
        }

        // Unlike trackAction, the value is always the purchase amount and never comes from a
        // template.
        eventBuilder.f(purchaseEvent.a().toFloat())

        eventBuilder.e(toFullUrl(action))

        Companion.a().a { "trackPurchase[purchaseEvent=$purchaseEvent, purchaseConfig=$purchaseConfig] -> $eventBuilder" }

        // A purchase sends two hits in order: this event first, then the order built below.
        eventBuilder.c(tracker)

        val productSku = purchaseEvent.b()
        // movePointRight works on the decimal form, so 4.99 becomes 499 without the rounding error
        // of multiplying a float. toInt drops any fraction of a cent, so 4.999 gives 499. The same
        // cent amount goes to both the item and the order.
        val productPriceCents = purchaseEvent.a().toBigDecimal().movePointRight(2).toInt()
        val cart = org.matomo.sdk.extra.e_2()
        val item = org.matomo.sdk.extra.e_2.a_2(purchaseEvent.c())
            .e(1)
            .d(productPriceCents)

        val productName = applyTemplate(purchaseConfig.b()[TEMPLATE_PRODUCT_NAME], purchaseEvent.e())
        if (!productName.isNullOrBlank()) {
            item.c(productName)
        }
        val productCategory = applyTemplate(purchaseConfig.b()[TEMPLATE_PRODUCT_CATEGORY], purchaseEvent.e())
        if (!productCategory.isNullOrBlank()) {
            item.b(productCategory)
        }
        cart.a(item)

        val orderEventBuilder = g_2.f(sessionTrackMe)
            .c(productSku, productPriceCents)
            .d(cart)

        Companion.a().a { "trackPurchase[purchaseEvent=$purchaseEvent, purchaseConfig=$purchaseConfig] -> $orderEventBuilder" }

        orderEventBuilder.c(tracker)
    }

    override fun trackView(viewEvent: h_2, viewConfig: f_2) {
        Companion.a().a { "trackView[viewEvent=$viewEvent, viewConfig=$viewConfig]" }
        val tracker = this.tracker ?: return
        // A view needs a non-blank path; the title is optional.
        val path = applyTemplate(viewConfig.b()[TEMPLATE_PATH], viewEvent.e())
        if (path.isNullOrBlank()) {
            return
        }

        val eventBuilder = g_2.f(sessionTrackMe)
            .d(toFullUrl(path))

        val title = applyTemplate(viewConfig.b()[TEMPLATE_TITLE], viewEvent.e())
        if (!title.isNullOrBlank()) {
            eventBuilder.d(title)
        }

        Companion.a().a { "trackView[viewEvent=$viewEvent, viewConfig=$viewConfig] -> $eventBuilder" }

        eventBuilder.c(tracker)
    }

    // Relative paths become https URLs with the app's package name as host.
    private fun toFullUrl(url: String): String {
        return if (url.startsWith("http")) {
            url
        } else {
            Uri.Builder()
                .scheme("https")
                .authority(application.packageName)
                .path(url)
                .build()
                .toString()
        }
    }

    /**
     * The keys looked up in the attribute and event configuration maps; "action" and "name" are
     * written inline at their use.
     */
    companion object : I6.c_2() {
        const val TRACKING_SERVICE_NAME = "Tracking (Matomo)"

        const val TRACKING_SERVICE_KEY = "matomo"

        const val TEMPLATE_CATEGORY = "category"

        const val TEMPLATE_VALUE = "value"

        const val TEMPLATE_PRODUCT_CATEGORY = "product_category"

        const val TEMPLATE_PRODUCT_NAME = "product_name"

        const val TEMPLATE_PATH = "path"

        const val TEMPLATE_TITLE = "title"

        const val TEMPLATE_DIMENSION_ID = "id"
    }

}
