/*
 * Requests a single runtime permission through the Permissions library, with an optional rationale
 * message and dialog title given as string resource ids, and forwards the outcome to the caller's
 * lambdas.
 */
package io.ralbevex.foodless.util

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions

object PermissionsUtil {
    fun launchRequestPermission(
        activity: Activity,
        @StringRes rationaleResId: Int?,
        permission: String,
        @StringRes rationaleTitleResId: Int?,
        onGranted: () -> Unit,
        onDenied: (Context?, ArrayList<String>?) -> Unit
    ) {
        val rationale = getPermissionRationale(activity, rationaleResId)
        // Stays null when no title resource is given, so the library's default options apply.
        var options: Permissions.Options? = null
        if (rationaleTitleResId != null)
            options = Permissions.Options().apply {
                setRationaleDialogTitle(
                    getPermissionRationale(activity, rationaleTitleResId)
                )
            }
        // Wraps the single permission in an array, because the library checks a set of
        // permissions.
        Permissions.check(
            activity,
            arrayOf(permission),
            rationale,
            options,
            object : PermissionHandler() {
                override fun onGranted() {
                    onGranted.invoke()
                }

                override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
                    onDenied.invoke(context, deniedPermissions)
                }
            }
        )
    }

    /**
     * A null resource id yields a null string rather than a lookup.
     */
    private fun getPermissionRationale(activity: Activity, @StringRes stringResId: Int?): String? =
        if (stringResId != null) activity.getString(stringResId) else null
}
