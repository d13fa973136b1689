package com.google.mlkit.vision.text

import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import java.awt.image.BufferedImage
import java.awt.image.DataBufferByte

/**
 * Stands in for ML Kit's TextRecognition (ML Kit needs Android's native libraries): its
 * recognisers hand the work on to Tesseract, Debian's libtesseract5 with tesseract-ocr-eng, through
 * JNA and Tesseract's C API. Tesseract's output has a line per line and a blank line between
 * blocks, which become the Text's blocks and lines.
 */
object TextRecognition {
    @Suppress("FunctionName")
    private interface TessApi : Library {
        fun TessBaseAPICreate(): Pointer
        fun TessBaseAPIInit3(handle: Pointer, datapath: String?, language: String): Int
        fun TessBaseAPISetImage(handle: Pointer, data: ByteArray, width: Int, height: Int, bytesPerPixel: Int, bytesPerLine: Int)
        fun TessBaseAPIGetUTF8Text(handle: Pointer): Pointer?
        fun TessDeleteText(text: Pointer)
        fun TessBaseAPIDelete(handle: Pointer)
    }

    private val tesseract by lazy { Native.load("tesseract", TessApi::class.java) }

    @JvmStatic
    fun getClient(options: TextRecognizerOptions): TextRecognizer = object : TextRecognizer {
        private var handle: Pointer? = null

        @Synchronized
        override fun detect(frame: BufferedImage): Text {
            val api = handle ?: tesseract.TessBaseAPICreate().also {
                // Only English data is loaded, where ML Kit's Latin recogniser reads any language
                // in Latin script.
                check(tesseract.TessBaseAPIInit3(it, null, "eng") == 0) { "Tesseract has no eng data" }
                handle = it
            }
            val gray = BufferedImage(frame.width, frame.height, BufferedImage.TYPE_BYTE_GRAY)
            gray.graphics.apply { drawImage(frame, 0, 0, null); dispose() }
            val pixels = (gray.raster.dataBuffer as DataBufferByte).data
            tesseract.TessBaseAPISetImage(api, pixels, gray.width, gray.height, 1, gray.width)
            val utf8 = tesseract.TessBaseAPIGetUTF8Text(api) ?: return Text(emptyList())
            val recognised = utf8.getString(0, "UTF-8")
            tesseract.TessDeleteText(utf8)
            return Text(recognised.split(Regex("\n\\s*\n")).map { block ->
                Text.TextBlock(block.lines().filter { it.isNotBlank() }.map { Text.Line(it) })
            }.filter { it.lines.isNotEmpty() })
        }

        @Synchronized
        override fun close() {
            handle?.let { tesseract.TessBaseAPIDelete(it) }
            handle = null
        }
    }
}
