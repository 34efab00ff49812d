/*
 * Defines what each tracking vendor's service provides: its identity, version and open-source
 * notices, switching on and off, setting and removing keyed attributes of five value types, and
 * recording action, purchase and view events, each with an f_2 config of templates. Subclasses
 * reach the Application through the m_2 context they receive, and applyTemplate fills a config's
 * template from an event's parameters, so "{title}" with title=T gives T.
 */
package com.raltalor.purple.android.tracking

import android.app.Application
import de.psdev.licensesdialog.model.Notice
import t4.G_2
import v4.h_2

abstract class BaseTrackingService(protected val trackingServiceContext: m_2) {
    /**
     * Read through the context on every access, not stored here.
     */
    protected val application: Application get() = trackingServiceContext.application
    abstract val vendorId: String
    abstract val configKey: String
    abstract val name: String
    abstract val versionInfo: String
    abstract val openSourceNotices: Collection<Notice>

    abstract fun enable()
    abstract fun disable()
    abstract fun setAttribute(key: String, attributeConfig: b_2, value: String)
    abstract fun setAttribute(key: String, attributeConfig: b_2, value: Int)
    abstract fun setAttribute(key: String, attributeConfig: b_2, value: Float)
    abstract fun setAttribute(key: String, attributeConfig: b_2, value: Long)
    abstract fun setAttribute(key: String, attributeConfig: b_2, value: Boolean)
    abstract fun removeAttribute(key: String, attributeConfig: b_2)
    abstract fun trackAction(trackingEvent: G_2, trackingConfig: f_2)
    abstract fun trackPurchase(purchaseEvent: u4.b_2, purchaseConfig: f_2)
    abstract fun trackView(viewEvent: h_2, viewConfig: f_2)

    // Each {name} becomes that event parameter's text, or nothing where the event lacks it.
    protected fun applyTemplate(template: String?, parameters: Map<String, Any?>) =
        template?.replace(Regex("\\{(\\w+)\\}")) { parameters[it.groupValues[1]]?.toString() ?: "" }
}
