package com.firebase.ui.auth

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.mainThreadTask
import java.io.Serializable

/**
 * Stands in for FirebaseUI Auth (firebase-ui-auth), a sign-in UI service built on firebase-auth,
 * which is not served: the sign-in intent opens SignInActivity, which signs in through the
 * FirebaseAuth stand-in; with Smart Lock on, the account it signs in is saved for silentSignIn
 * until signOut.
 */
class AuthUI private constructor() {
    internal var savedCredential: AuthCredential? = null

    fun createSignInIntentBuilder(): SignInIntentBuilder = SignInIntentBuilder()

    /** Signs in the saved account when one of the providers is its provider, else fails. */
    fun silentSignIn(context: Context, providers: List<IdpConfig>): Task<AuthResult> {
        val credential = savedCredential?.takeIf { saved -> providers.any { it.providerId == saved.provider } }
            ?: return Tasks.forException(IllegalStateException("No saved account to sign in"))
        return FirebaseAuth.getInstance().signInWithCredential(credential)
    }

    fun signOut(context: Context): Task<Void> = mainThreadTask {
        savedCredential = null
        FirebaseAuth.getInstance().signOut()
        null
    }

    class IdpConfig internal constructor(internal val providerId: String) : Serializable {
        class EmailBuilder {
            fun build() = IdpConfig(EMAIL)
        }

        class GoogleBuilder {
            fun build() = IdpConfig(GOOGLE)
        }

        class PhoneBuilder {
            fun build() = IdpConfig(PHONE)
        }

        class AnonymousBuilder {
            fun build() = IdpConfig(ANONYMOUS)
        }
    }

    class SignInIntentBuilder internal constructor() {
        private var theme = 0
        private var layout: AuthMethodPickerLayout? = null
        private var autoUpgrade = false
        private var providers: List<IdpConfig> = emptyList()
        private var smartLock = false

        fun setTheme(theme: Int) = apply { this.theme = theme }

        fun setAuthMethodPickerLayout(layout: AuthMethodPickerLayout) = apply { this.layout = layout }

        /** An anonymous user who picks an account is given that account, keeping its uid. */
        fun enableAnonymousUsersAutoUpgrade() = apply { autoUpgrade = true }

        fun setAvailableProviders(providers: List<IdpConfig>) = apply { this.providers = providers }

        /**
         * enableHints is ignored, unlike FirebaseUI, which uses it for hint prompts.
         */
        fun setIsSmartLockEnabled(enableCredentials: Boolean, enableHints: Boolean) = apply { smartLock = enableCredentials }

        fun build(): Intent = Intent(FirebaseApp.getInstance().context, SignInActivity::class.java)
            .putExtra(SignInActivity.THEME, theme)
            .putExtra(SignInActivity.LAYOUT, layout)
            .putExtra(SignInActivity.AUTO_UPGRADE, autoUpgrade)
            .putExtra(SignInActivity.PROVIDERS, ArrayList(providers.map { it.providerId }))
            .putExtra(SignInActivity.SMART_LOCK, smartLock)
    }

    companion object {
        internal const val EMAIL = "password"
        internal const val GOOGLE = "google.com"
        internal const val PHONE = "phone"
        internal const val ANONYMOUS = "anonymous"
        private val instance = AuthUI()

        @JvmStatic
        fun getInstance(): AuthUI = instance
    }
}
