package com.google.mlkit.vision.barcode.common

/** Stands in for ML Kit's Barcode: one decoded barcode and the format constants. */
class Barcode(val rawValue: String?) {
    companion object {
        const val FORMAT_CODE_128 = 1
        const val FORMAT_CODE_39 = 2
        const val FORMAT_CODE_93 = 4
        const val FORMAT_CODABAR = 8
        const val FORMAT_EAN_13 = 32
        const val FORMAT_EAN_8 = 64
        const val FORMAT_ITF = 128
        const val FORMAT_UPC_A = 512
        const val FORMAT_UPC_E = 1024
    }
}
