package com.firebase.ui.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth

/**
 * Part of the FirebaseUI stand-in (a sign-in UI service): shows the app's picker layout and, on a
 * provider's button, signs in through the FirebaseAuth stand-in with that provider's one account
 * in this process (or anonymously), then finishes with an IdpResponse. With auto-upgrade on, an
 * anonymous user is given the account, unless another user already holds it: then it finishes
 * with ANONYMOUS_UPGRADE_MERGE_CONFLICT and the account's credential for the app to sign in with.
 */
class SignInActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getIntExtra(THEME, 0).takeIf { it != 0 }?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val layout = intent.getSerializableExtra(LAYOUT) as AuthMethodPickerLayout
        setContentView(layout.layoutId)
        for (provider in intent.getStringArrayListExtra(PROVIDERS).orEmpty()) {
            layout.buttonIds[provider]?.let { id -> findViewById<View>(id)?.setOnClickListener { signIn(provider) } }
        }
    }

    private fun signIn(provider: String) {
        val auth = FirebaseAuth.getInstance()
        if (provider == AuthUI.ANONYMOUS) {
            return finish(RESULT_OK, IdpResponse(auth.signInAnonymouslyNow().isNewUser))
        }
        val credential = AuthCredential(provider, NAMES.getValue(provider))
        val upgrade = intent.getBooleanExtra(AUTO_UPGRADE, false) && auth.currentUser?.isAnonymous == true
        val result = (if (upgrade) auth.linkNow(credential) else auth.signInNow(credential))
            ?: return finish(RESULT_CANCELED, IdpResponse(false, FirebaseUiException(
                ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT, "The account belongs to another user"), credential))
        if (intent.getBooleanExtra(SMART_LOCK, false)) AuthUI.getInstance().savedCredential = credential
        finish(RESULT_OK, IdpResponse(result.isNewUser))
    }

    private fun finish(resultCode: Int, response: IdpResponse) {
        setResult(resultCode, Intent().putExtra(IdpResponse.EXTRA, response))
        finish()
    }

    internal companion object {
        const val THEME = "theme"
        const val LAYOUT = "layout"
        const val AUTO_UPGRADE = "autoUpgrade"
        const val PROVIDERS = "providers"
        const val SMART_LOCK = "smartLock"
        private val NAMES = mapOf(AuthUI.EMAIL to "Email user", AuthUI.GOOGLE to "Google user", AuthUI.PHONE to "Phone user")
    }
}
