// Replaces Matomo's Android SDK: when hits may be sent.
package org.matomo.sdk.dispatcher

/**
 * Matomo's SDK also has WIFI_ONLY; here only ALWAYS.
 */
enum class DispatchMode { ALWAYS }
