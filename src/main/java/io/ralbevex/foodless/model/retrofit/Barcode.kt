/*
 * Fills a parcelable product record from a response whose product is a JSON object, choosing a
 * display name and collecting per-language names and ingredient texts. userLanguage must be set
 * before responseToBarcode runs, because the localized name and ingredient keys are built from it.
 * Within that method, brand is assigned before the name lookup so getProductNameFromResponse can
 * fall back to it. A filled record gets barcodeStatus EXISTS, while a response without a product
 * leaves every field unchanged.
 */
package io.ralbevex.foodless.model.retrofit

import android.os.Parcelable
import com.google.common.base.Strings
import com.google.gson.JsonObject
import kotlinx.parcelize.Parcelize

@Parcelize
data class Barcode(
    var barcode: String? = null,
    var imageUrl: String? = null,
    var imageThumbUrl: String? = null,
    var nutrition: Nutrition? = null,
    var productNames: HashMap<String, String>? = HashMap(),
    var productName: String? = null,
    var ingredients: HashMap<String, String>? = null,
    var ingredient: String? = null,
    var netWeight: String? = null,
    var userLanguage: String? = null,
    var languageCodes: List<String>? = null,
    var brand: String? = null,
    var barcodeStatus: String = NOT_EXISTS
) : Parcelable {

    companion object Status {
        const val NOT_EXISTS = "not_exists"
        const val EXISTS = "exists"
    }

    /**
     * Does nothing when response.product is null, so barcodeStatus keeps its earlier value.
     */
    fun responseToBarcode(response: KotlinResponse) {
        response.product?.let { product ->
            barcode = product["code"]?.asString
            languageCodes = product["languages_codes"]?.asJsonObject?.entrySet()?.map { it.key }
            imageUrl = product["image_url"]?.asString
            imageThumbUrl = product["image_thumb_url"]?.asString
            nutrition = product["nutriments"]?.let { nutrient ->
                Nutrition().apply {
                    getNutrition(nutrient.asJsonObject)
                }
            }
            netWeight = product["quantity"]?.asString
            // Takes only the first brand tag, and an empty array yields null.
            brand = product["brands_tags"]?.asJsonArray?.let {
                if (!it.isEmpty) it[0].asString else null
            }

            // Falls back to the barcode when no localized name, generic name or brand is usable.
            productName = getProductNameFromResponse(product) ?: barcode

            ingredient = product["ingredients_text_$userLanguage"]?.asString
            // Fresh maps on each call drop entries from earlier responses and keep the non-null
            // puts below valid.
            productNames = HashMap()
            ingredients = HashMap()
            barcodeStatus = EXISTS

            product["states_tags"]?.asJsonArray?.let { states ->
                if (states.any { it.asString == "en:nutrition-facts-completed" }) {
                    nutrition?.apply {
                        nutritionStatus = EXISTS
                    }
                }
            }

            // Collect product names and ingredients for every listed language
            languageCodes?.forEach { lang ->
                product["product_name_$lang"]?.let {
                    it.asString?.let { name -> productNames!!.put(lang, name) }
                }
                product["ingredients_text_$lang"]?.let {
                    it.asString?.let { text -> ingredients!!.put(lang, text) }
                }
            }
        }
    }

    private fun getProductNameFromResponse(productJson: JsonObject): String? {
        val productNameResponse = productJson["product_name_$userLanguage"]
        var productName = productNameResponse?.asString
        if (Strings.isNullOrEmpty(productName)) {
            productName = productJson["product_name"]?.asString
        }
        if (Strings.isNullOrEmpty(productName)) {
            // Example: an empty localized name, no product_name and brand "acme" give "acme"; with
            // a null brand the empty value stays and becomes null on return.
            productName = brand ?: productName
        }
        return productName.takeUnless { it.isNullOrEmpty() }
    }
}
