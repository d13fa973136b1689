package androidx.camera.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView
import java.io.File

/**
 * Stands in for CameraX's PreviewView (no machine here has a camera): shows the frames of the
 * stand-in camera whose controller it is given.
 */
class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    enum class ImplementationMode { COMPATIBLE }

    /**
     * Only stored; it changes nothing here, unlike CameraX.
     */
    var implementationMode = ImplementationMode.COMPATIBLE

    var controller: CameraController? = null
        set(value) {
            field?.preview = null
            field = value
            value?.preview = this
        }

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    internal fun show(frame: File) {
        setImageBitmap(BitmapFactory.decodeFile(frame.path))
    }
}
