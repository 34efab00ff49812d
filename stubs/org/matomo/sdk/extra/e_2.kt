// Replaces Matomo's Android SDK: the items of an ecommerce order, as Matomo's ec_items.
package org.matomo.sdk.extra

import org.json.JSONArray

class e_2 {
    internal val items = JSONArray()

    /**
     * Appends each row; Matomo's SDK keeps one item per SKU.
     */
    fun a(item: a_2) { items.put(item.row) }

    // [sku, name, category, price, quantity], the price in currency units.
    class a_2(sku: String) {
        internal val row = JSONArray(listOf(sku, "", "", 0.0, 0))

        fun e(quantity: Int) = apply { row.put(4, quantity) }

        fun d(priceCents: Int) = apply { row.put(3, priceCents / 100.0) }

        fun c(name: String) = apply { row.put(1, name) }

        fun b(category: String) = apply { row.put(2, category) }
    }
}
