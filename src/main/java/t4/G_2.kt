/*
 * e() returns the parameters as given, for filling config templates.
 */
package t4

// An action event.
data class G_2(private val parameters: Map<String, Any?>) {
    fun e() = parameters
}
