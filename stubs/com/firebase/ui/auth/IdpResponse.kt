package com.firebase.ui.auth

import android.content.Intent
import com.google.firebase.auth.AuthCredential
import java.io.Serializable

/**
 * Stands in for FirebaseUI's IdpResponse, ErrorCodes and FirebaseUiException (firebase-ui-auth):
 * the outcome that SignInActivity puts in its result intent.
 */
class IdpResponse internal constructor(
    val isNewUser: Boolean,
    val error: FirebaseUiException? = null,
    val credentialForLinking: AuthCredential? = null
) : Serializable {
    companion object {
        internal const val EXTRA = "com.firebase.ui.auth.IdpResponse"

        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromResultIntent(resultIntent: Intent?): IdpResponse? =
            resultIntent?.getSerializableExtra(EXTRA) as IdpResponse?
    }
}

class FirebaseUiException internal constructor(val errorCode: Int, message: String) : Exception(message)

object ErrorCodes {
    const val NO_NETWORK = 1
    const val ANONYMOUS_UPGRADE_MERGE_CONFLICT = 5
}
