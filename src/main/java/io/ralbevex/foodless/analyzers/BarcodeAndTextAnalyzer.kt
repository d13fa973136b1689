/*
 * Feeds every camera analysis frame through one barcode scanner and one text recognizer together,
 * then reports a single result per frame to barcodeAnalyzerViewModel. That property must be
 * assigned before frames arrive, because both handlers call it. The scanText flag decides per
 * frame whether the text result or the barcode result is used. stopScanningBarcodes acts as a
 * latch: after a barcode is reported, later barcodes are ignored until something sets it back to
 * false.
 */
package io.ralbevex.foodless.analyzers

import android.content.Context
import androidx.camera.core.ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED
import androidx.camera.mlkit.vision.MlKitAnalyzer
import androidx.camera.view.LifecycleCameraController
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import io.ralbevex.foodless.mvvm.viewmodels.BarcodeAnalyzerViewModel
import javax.inject.Inject

class BarcodeAndTextAnalyzer @Inject constructor() {
    /**
     * Only the listed one-dimensional formats are decoded, so any other symbology in view is not
     * reported.
     */
    private val options = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(
            Barcode.FORMAT_EAN_13,
            Barcode.FORMAT_EAN_8,
            Barcode.FORMAT_UPC_A,
            Barcode.FORMAT_UPC_E,
            Barcode.FORMAT_CODE_93,
            Barcode.FORMAT_CODE_39,
            Barcode.FORMAT_CODE_128,
            Barcode.FORMAT_CODABAR,
            Barcode.FORMAT_ITF
        )
        .build()
    private val barcodeScanner = BarcodeScanning.getClient(options)
    private val textRecognizer =
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
    lateinit var barcodeAnalyzerViewModel: BarcodeAnalyzerViewModel
    /**
     * analyzeBarcode sets this to true before it forwards a value, and it stays true until it is
     * set back to false from outside this class.
     */
    var stopScanningBarcodes = false
    var scanText = false

    /**
     * Wall-clock milliseconds of the last barcode check that passed the throttle in
     * analyzeBarcode.
     */
    private var lastBarcodeAnalysis = 0L

    fun setAnalyzers(context: Context, cameraController: LifecycleCameraController) {
        // Clearing first means repeated calls leave only this one analyzer attached to the
        // controller.
        cameraController.clearImageAnalysisAnalyzer()
        cameraController.setImageAnalysisAnalyzer(
            ContextCompat.getMainExecutor(context),
            MlKitAnalyzer(
                listOf(barcodeScanner, textRecognizer),
                COORDINATE_SYSTEM_VIEW_REFERENCED,
                ContextCompat.getMainExecutor(context)
            ) { result: MlKitAnalyzer.Result ->
                val barcodeResults = result.getValue(barcodeScanner)
                val textResults = result.getValue(textRecognizer)
                // Both detectors run on every frame, but only one of their results is used;
                // getValue can return null when that detector produced nothing.
                if (scanText) analyzeText(textResults) else analyzeBarcode(barcodeResults)
            }
        )
    }

    private fun analyzeBarcode(barcodes: MutableList<Barcode>?) {
        // Throttles checks to at most one per 100 ms: after a check at t=1000, a frame at 1050 is
        // skipped and one at 1100 is checked.
        if (System.currentTimeMillis() - lastBarcodeAnalysis >= 100 && !stopScanningBarcodes) {
            lastBarcodeAnalysis = System.currentTimeMillis()
            // The latch is set before the result is inspected and is reopened in the else branch
            // when the frame has no readable barcode, so scanning continues.
            stopScanningBarcodes = true
            // Only the first detected barcode in the list is forwarded.
            if (barcodes?.getOrNull(0)?.rawValue != null) barcodeAnalyzerViewModel.setBarcodeScanned(
                barcodes[0].rawValue!!
            ) else stopScanningBarcodes = false
        }
    }

    private fun analyzeText(textResult: Text?) {
        if (scanText) {
            if (textResult != null) {
                // Lines from all blocks are flattened in block order and sent as one list of
                // strings per frame; a frame with no blocks sends an empty list.
                textResult.textBlocks?.let { blocks ->
                    val lines = mutableListOf<Text.Line>()
                    for (block in blocks) lines.addAll(block.lines)
                    barcodeAnalyzerViewModel.addTextScanned(lines.map { it.text })
                }
            }
        }
    }
}
