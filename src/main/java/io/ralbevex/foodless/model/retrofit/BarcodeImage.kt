/*
 * Holds the thumb_url and crop_url values that Gson reads from JSON.
 */
package io.ralbevex.foodless.model.retrofit

import com.google.gson.annotations.SerializedName

data class BarcodeImage(@SerializedName("thumb_url") var thumbUrlEnding: String? = null,
                        @SerializedName("crop_url") var cropUrlEnding: String? = null)
