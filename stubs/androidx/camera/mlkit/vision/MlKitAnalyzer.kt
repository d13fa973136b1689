package androidx.camera.mlkit.vision

import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.core.util.Consumer
import com.google.mlkit.vision.interfaces.Detector
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/**
 * Stands in for CameraX's camera-mlkit-vision MlKitAnalyzer (not served): runs the detectors on
 * each frame of the stand-in camera, off the caller's thread, and hands the Result to the consumer
 * on the given executor. The stand-in detectors give no coordinates, so the coordinate system is
 * not used.
 */
class MlKitAnalyzer(
    private val detectors: List<Detector<*>>,
    targetCoordinateSystem: Int,
    private val executor: Executor,
    private val consumer: Consumer<Result>
) : ImageAnalysis.Analyzer {

    override fun analyze(image: ImageProxy) {
        worker.execute {
            val values = HashMap<Detector<*>, Any?>()
            image.use {
                val frame = ImageIO.read(it.file)
                for (detector in detectors) {
                    values[detector] = try {
                        detector.detect(frame)
                    } catch (e: Throwable) {
                        // A failing detector gives null, unlike CameraX, which also keeps its
                        // exception.
                        Log.w("MlKitAnalyzer", "Detector failed on ${it.file}", e)
                        null
                    }
                }
            }
            executor.execute { consumer.accept(Result(values)) }
        }
    }

    /** Each detector's result for one frame; null where it failed. */
    class Result internal constructor(private val values: Map<Detector<*>, Any?>) {
        @Suppress("UNCHECKED_CAST")
        fun <T> getValue(detector: Detector<T>): T? = values[detector] as T?
    }

    private companion object {
        val worker: Executor = Executors.newSingleThreadExecutor { Thread(it, "mlkit-analyzer").apply { isDaemon = true } }
    }
}
