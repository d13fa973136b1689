package com.google.mlkit.vision.barcode

/** Stands in for ML Kit's BarcodeScannerOptions: the barcode formats to look for. */
class BarcodeScannerOptions private constructor(val formats: IntArray) {
    class Builder {
        private var formats = IntArray(0)

        fun setBarcodeFormats(vararg formats: Int): Builder {
            this.formats = formats
            return this
        }

        fun build() = BarcodeScannerOptions(formats)
    }
}
