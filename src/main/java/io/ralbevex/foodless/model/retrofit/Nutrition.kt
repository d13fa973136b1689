/*
 * Holds a product's nutrient amounts per 100 g and their units as text, plus a status flag. Gson
 * fills the annotated fields from JSON keys, or getNutrition copies the same keys from a
 * JsonObject. The class is Parcelable so a filled instance can be passed between Android
 * components.
 */
package io.ralbevex.foodless.model.retrofit

import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Nutrition(
    @field:SerializedName("energy-kcal_100g")
    var energyKcal: String? = null,
    @field:SerializedName("energy-kj_100g")
    var energyKj: String? = null,
    @field:SerializedName("carbohydrates_100g")
    var carbohydratesPer100g: String? = null,
    @field:SerializedName("carbohydrates_unit")
    var carbohydratesUnit: String? = null,
    @field:SerializedName("sugars_100g")
    var sugarsPer100g: String? = null,
    @field:SerializedName("sugars_unit")
    var sugarsUnit: String? = null,
    @field:SerializedName("fat_100g")
    var fatPer100g: String? = null,
    @field:SerializedName("fat_unit")
    var fatUnit: String? = null,
    @field:SerializedName("saturated-fat_100g")
    var saturatedFat100g: String? = null,
    @field:SerializedName("saturated-fat_unit")
    var saturatedFatUnit: String? = null,
    @field:SerializedName("proteins_100g")
    var proteinsPer100g: String? = null,
    @field:SerializedName("proteins_unit")
    var proteinsUnit: String? = null,
    @field:SerializedName("fiber_100g")
    var fiberPer100g: String? = null,
    @field:SerializedName("fiber_unit")
    var fiberUnit: String? = null,
    @field:SerializedName("salt_100g")
    var saltPer100g: String? = null,
    @field:SerializedName("salt_unit")
    var saltUnit: String? = null,
    var nutritionStatus: String = NOT_EXISTS
) : Parcelable {

    /**
     * These are the values used for nutritionStatus. That property has no SerializedName, so Gson
     * maps it under its own name, and getNutrition never changes it.
     */
    companion object Status {
        const val NOT_EXISTS = "not_exists"
        const val EXISTS = "exists"
    }

    /**
     * Uses the same keys as the annotations. A missing key makes get return null, so that property
     * is set to null and any earlier value is lost. A numeric primitive becomes its text, for
     * example 12.5 becomes "12.5".
     */
    fun getNutrition(nutritionObject: JsonObject) {
        energyKcal = nutritionObject.get("energy-kcal_100g")?.asString
        energyKj = nutritionObject.get("energy-kj_100g")?.asString
        carbohydratesPer100g = nutritionObject.get("carbohydrates_100g")?.asString
        carbohydratesUnit = nutritionObject.get("carbohydrates_unit")?.asString
        sugarsPer100g = nutritionObject.get("sugars_100g")?.asString
        sugarsUnit = nutritionObject.get("sugars_unit")?.asString
        fatPer100g = nutritionObject.get("fat_100g")?.asString
        fatUnit = nutritionObject.get("fat_unit")?.asString
        saturatedFat100g = nutritionObject.get("saturated-fat_100g")?.asString
        saturatedFatUnit = nutritionObject.get("saturated-fat_unit")?.asString
        proteinsPer100g = nutritionObject.get("proteins_100g")?.asString
        proteinsUnit = nutritionObject.get("proteins_unit")?.asString
        fiberPer100g = nutritionObject.get("fiber_100g")?.asString
        fiberUnit = nutritionObject.get("fiber_unit")?.asString
        saltPer100g = nutritionObject.get("salt_100g")?.asString
        saltUnit = nutritionObject.get("salt_unit")?.asString
    }
}
