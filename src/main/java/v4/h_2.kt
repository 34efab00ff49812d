/*
 * e() returns the parameters as given, the only data a view carries.
 */
package v4

// A view event.
data class h_2(private val parameters: Map<String, Any?>) {
    fun e() = parameters
}
