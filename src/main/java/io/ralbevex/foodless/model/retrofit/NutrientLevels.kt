/*
 * Gson mapping of four nutrient level strings; the hyphenated JSON key saturated-fat needs
 * SerializedName to reach saturatedFat.
 */
package io.ralbevex.foodless.model.retrofit

import com.google.gson.annotations.SerializedName

data class NutrientLevels(

    @SerializedName("fat")
    val fat: String? = null,

    @SerializedName("saturated-fat")
    val saturatedFat: String? = null,

    @SerializedName("salt")
    val salt: String? = null,

    @SerializedName("sugars")
    val sugars: String? = null
)
