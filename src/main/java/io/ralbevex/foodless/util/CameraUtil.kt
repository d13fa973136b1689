/*
 * Holds stateless camera helpers that request the CAMERA runtime permission through the
 * Permissions library and pass the outcome to one of two callbacks. It also checks for and selects
 * front or back lenses on a CameraX LifecycleCameraController and converts dp to pixels. The
 * controller is passed in on each call, not stored.
 */
package io.ralbevex.foodless.util

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.view.LifecycleCameraController
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import io.ralbevex.foodless.R

object CameraUtil {

///////////////////////////////////
//CAMERA PREVIEW
///////////////////////////////////
    fun getPermission(context: Context, onGranted:()->Unit,onDenied:()->Unit) {

        // Adapts the library's callbacks to the two lambdas; the list of denied permissions is
        // dropped, so onDenied cannot tell which permission was refused.
        val permissionHandler = object: PermissionHandler() {
            override fun onGranted() {
                onGranted.invoke()
            }

            override fun onDenied(context: Context, deniedPermissions: ArrayList<String>) {
                onDenied.invoke()
            }
        }
        val rationale = context.getString(R.string.camera_permission_rationale)
        Permissions.check(context, arrayOf(Manifest.permission.CAMERA), rationale, null, permissionHandler)
    }

    fun hasFrontCamera(cameraController: LifecycleCameraController): Boolean {
        return cameraController.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
    }

    fun hasBackCamera(cameraController: LifecycleCameraController): Boolean {
        return cameraController.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
    }

    fun dip2px(dpValue: Int, activity: Activity): Int {
        val scale: Float = activity.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * cameraLensFacing should be a CameraSelector lens constant; the selector is built even when
     * the controller is null, and then nothing is applied.
     */
    fun setLensFacing(cameraLensFacing: Int, cameraController: LifecycleCameraController?){
        val cameraSelector = CameraSelector.Builder().requireLensFacing(cameraLensFacing).build()
        cameraController?.run {
            this.cameraSelector = cameraSelector
        }
    }
}
