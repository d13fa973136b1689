package androidx.camera.view

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Stands in for CameraX's LifecycleCameraController (no machine here has a camera): the stand-in
 * camera runs while the bound lifecycle is started.
 */
class LifecycleCameraController(context: Context) : CameraController(context) {
    private var owner: LifecycleOwner? = null
    private val observer: LifecycleEventObserver = LifecycleEventObserver { source, event ->
        when (event) {
            Lifecycle.Event.ON_START -> start()
            Lifecycle.Event.ON_STOP -> stop()
            Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(observer)
            else -> {}
        }
    }

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner) {
        owner?.lifecycle?.removeObserver(observer)
        stop()
        owner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(observer)
    }
}
