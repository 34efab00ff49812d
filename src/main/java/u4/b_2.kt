/*
 * Accessors return constructor values unchanged; price is in whole currency units, as 19.99.
 */
package u4

// A purchase event: price, product SKU and id, parameters.
data class b_2(private val price: Double, private val sku: String, private val productId: String, private val parameters: Map<String, Any?>) {
    fun a() = price

    fun b() = sku

    fun c() = productId

    fun e() = parameters
}
