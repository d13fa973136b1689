/*
 * Frames come from image files, not from a device, and neither imageCaptureMode nor the selected
 * lens changes what is shown or saved.
 */
package androidx.camera.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import javax.imageio.ImageIO

/**
 * Stands in for CameraX's CameraController (no machine here has a camera). The camera is a folder
 * of PNG or JPEG files named by the Java system property `camera.frames`: while it runs, it shows
 * them in name order on its PreviewView, one every FRAME_INTERVAL_MS ms and over again, and hands
 * each to the image analyzer, waiting until the analyzer closes it. takePicture writes the current
 * frame to the requested file. Without frames there is no camera. It has one lens, the back one.
 */
abstract class CameraController internal constructor(context: Context) {
    var imageCaptureMode = 0
    var enabledUseCases = IMAGE_CAPTURE or IMAGE_ANALYSIS
    var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    internal var preview: PreviewView? = null
    private var analyzer: Pair<Executor, ImageAnalysis.Analyzer>? = null
    @Volatile private var currentFrame: File? = null
    private var thread: Thread? = null
    private val main = Handler(Looper.getMainLooper())

    private fun frames(): List<File> = System.getProperty("camera.frames")?.let { folder ->
        File(folder).listFiles { f -> f.extension.lowercase() in setOf("png", "jpg", "jpeg") }?.sortedBy { it.name }
    } ?: emptyList()

    /**
     * CameraX asks the device; here only the back lens counts, and only while the camera.frames
     * folder holds images.
     */
    fun hasCamera(cameraSelector: CameraSelector) =
        cameraSelector.lensFacing == CameraSelector.LENS_FACING_BACK && frames().isNotEmpty()

    fun setImageAnalysisAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
        this.analyzer = executor to analyzer
    }

    fun clearImageAnalysisAnalyzer() {
        analyzer = null
    }

    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
        val frame = currentFrame
        executor.execute {
            try {
                // CameraX throws an IllegalStateException from takePicture when image capture is
                // disabled; here the error reaches onError instead.
                if (enabledUseCases and IMAGE_CAPTURE == 0 || frame == null) {
                    throw ImageCaptureException("The camera is not taking pictures")
                }
                val image = ImageIO.read(frame)
                val png = options.file.extension.lowercase() == "png"
                val rgb = BufferedImage(image.width, image.height, if (png) BufferedImage.TYPE_INT_ARGB else BufferedImage.TYPE_INT_RGB)
                rgb.graphics.apply { drawImage(image, 0, 0, null); dispose() }
                if (!ImageIO.write(rgb, if (png) "png" else "jpg", options.file)) throw ImageCaptureException("Cannot write ${options.file}")
                callback.onImageSaved(ImageCapture.OutputFileResults())
            } catch (e: ImageCaptureException) {
                callback.onError(e)
            } catch (e: Exception) {
                callback.onError(ImageCaptureException("Cannot save the frame", e))
            }
        }
    }

    internal fun start() {
        if (thread != null) return
        thread = Thread(::showFrames, "stand-in camera").apply { isDaemon = true; start() }
    }

    internal fun stop() {
        thread?.interrupt()
        thread = null
        currentFrame = null
    }

    private fun showFrames() {
        val frames = frames()
        if (frames.isEmpty()) {
            Log.w("CameraController", "No camera: camera.frames names no folder of images")
            return
        }
        try {
            var index = 0
            while (!Thread.currentThread().isInterrupted) {
                val frame = frames[index++ % frames.size]
                currentFrame = frame
                preview?.let { view -> main.post { view.show(frame) } }
                val (executor, frameAnalyzer) = analyzer ?: (null to null)
                // By default, CameraX drops frames while the analyzer holds one; this loop waits
                // for close, so every frame is analysed.
                if (frameAnalyzer != null && enabledUseCases and IMAGE_ANALYSIS != 0) {
                    val closed = CountDownLatch(1)
                    executor!!.execute { frameAnalyzer.analyze(ImageProxy(frame) { closed.countDown() }) }
                    closed.await()
                }
                Thread.sleep(FRAME_INTERVAL_MS)
            }
        } catch (e: InterruptedException) {
            // stopped
        }
    }

    companion object {
        const val IMAGE_CAPTURE = 1
        private const val IMAGE_ANALYSIS = 2
        const val COORDINATE_SYSTEM_VIEW_REFERENCED = ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED
        private const val FRAME_INTERVAL_MS = 200L
    }
}
