/*
 * Scans desktop images with ZXing, using the scanner's formats and its try-harder mode as hints.
 */
package com.google.mlkit.vision.barcode

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.awt.image.BufferedImage

/**
 * Stands in for ML Kit's BarcodeScanning (ML Kit needs Android's native libraries): its scanners
 * hand the decoding on to ZXing.
 */
object BarcodeScanning {
    private val zxingFormats = mapOf(
        Barcode.FORMAT_CODE_128 to BarcodeFormat.CODE_128,
        Barcode.FORMAT_CODE_39 to BarcodeFormat.CODE_39,
        Barcode.FORMAT_CODE_93 to BarcodeFormat.CODE_93,
        Barcode.FORMAT_CODABAR to BarcodeFormat.CODABAR,
        Barcode.FORMAT_EAN_13 to BarcodeFormat.EAN_13,
        Barcode.FORMAT_EAN_8 to BarcodeFormat.EAN_8,
        Barcode.FORMAT_ITF to BarcodeFormat.ITF,
        Barcode.FORMAT_UPC_A to BarcodeFormat.UPC_A,
        Barcode.FORMAT_UPC_E to BarcodeFormat.UPC_E
    )

    @JvmStatic
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = object : BarcodeScanner {
        private val hints = mapOf(
            DecodeHintType.POSSIBLE_FORMATS to options.formats.toList().mapNotNull { zxingFormats[it] },
            DecodeHintType.TRY_HARDER to true
        )

        override fun detect(frame: BufferedImage): MutableList<Barcode> {
            val pixels = frame.getRGB(0, 0, frame.width, frame.height, null, 0, frame.width)
            val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, pixels)))
            return try {
                // This yields at most one barcode per frame, while ML Kit returns every barcode it
                // finds.
                mutableListOf(Barcode(MultiFormatReader().decode(bitmap, hints).text))
            } catch (e: NotFoundException) {
                mutableListOf()
            }
        }

        override fun close() {}
    }
}
