package com.google.mlkit.vision.text.latin

/** Stands in for ML Kit's Latin TextRecognizerOptions: recognition of Latin script. */
class TextRecognizerOptions private constructor() {
    class Builder {
        fun build() = TextRecognizerOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_OPTIONS = TextRecognizerOptions()
    }
}
