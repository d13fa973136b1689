/*
 * Gson-mapped holder for a barcode image reply; every field defaults to null when its JSON key is
 * absent.
 */
package io.ralbevex.foodless.model.retrofit

import com.google.gson.annotations.SerializedName

data class BarcodeImageResponse(
    @SerializedName("image")
    var barcodeImage: BarcodeImage? = null,

    @SerializedName("imagefield")
    var imageField: String? = null,

    @SerializedName("status")
    var status: String? = null
) {
    /**
     * Named companion holding two plain status strings, reachable as BarcodeImageResponse.OK or
     * Status.OK.
     */
    companion object Status {
        const val NOT_OK = "status not ok"
        const val OK = "status ok"
    }
}
