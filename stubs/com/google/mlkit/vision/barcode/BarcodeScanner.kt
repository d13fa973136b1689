package com.google.mlkit.vision.barcode

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.interfaces.Detector

/** Stands in for ML Kit's BarcodeScanner: a detector of the barcodes in a frame. */
interface BarcodeScanner : Detector<MutableList<Barcode>>
