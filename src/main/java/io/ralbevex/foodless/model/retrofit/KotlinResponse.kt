/*
 * Gson maps status_verbose to status and status to statusCode; product stays an untyped
 * JsonObject, null when absent.
 */
package io.ralbevex.foodless.model.retrofit

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class KotlinResponse(

    @SerializedName("status_verbose")
    var status: String,

    @SerializedName("status")
    var statusCode: String,

    @SerializedName("product")
    var product: JsonObject? = null
)
