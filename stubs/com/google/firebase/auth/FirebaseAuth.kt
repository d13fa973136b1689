package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.firebase.mainThreadTask
import java.io.Serializable
import java.util.UUID

/**
 * Stands in for Firebase Authentication (firebase-auth), a sign-in service: one current user per
 * process, anonymous accounts, and one account per credential, kept in memory.
 */
class FirebaseAuth private constructor() {
    private val accounts = HashMap<AuthCredential, FirebaseUser>()

    var currentUser: FirebaseUser? = null
        private set

    val uid: String?
        get() = currentUser?.uid

    /** Keeps a signed-in anonymous user, else starts a new anonymous account. */
    fun signInAnonymously(): Task<AuthResult> = mainThreadTask { signInAnonymouslyNow() }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        mainThreadTask { signInNow(credential) }

    fun signOut() {
        currentUser = null
    }

    internal fun signInAnonymouslyNow(): AuthResult {
        currentUser?.takeIf { it.isAnonymous }?.let { return AuthResult(it, false) }
        return AuthResult(FirebaseUser(null).also { currentUser = it }, true)
    }

    /** Signs in the account that holds the credential, creating it on first use. */
    internal fun signInNow(credential: AuthCredential): AuthResult {
        val existing = accounts[credential]
        val user = existing?.also { it.metadata.signedIn() }
            ?: FirebaseUser(credential.name).also { accounts[credential] = it }
        currentUser = user
        return AuthResult(user, existing == null)
    }

    /** Gives the current anonymous user the credential; null when another account holds it. */
    internal fun linkNow(credential: AuthCredential): AuthResult? {
        if (accounts.containsKey(credential)) return null
        val user = currentUser!!
        user.isAnonymous = false
        user.displayName = credential.name
        accounts[credential] = user
        return AuthResult(user, false)
    }

    internal fun deleteNow(user: FirebaseUser) {
        accounts.values.remove(user)
        if (currentUser == user) currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class FirebaseUser internal constructor(displayName: String?) {
    val uid: String = UUID.randomUUID().toString().replace("-", "").take(28)
    var isAnonymous: Boolean = displayName == null
        internal set
    var displayName: String? = displayName
        internal set
    /**
     * Always null here; real users may have a provider photo.
     */
    val photoUrl: Uri? = null
    val metadata: FirebaseUserMetadata = FirebaseUserMetadata()

    fun delete(): Task<Void> = mainThreadTask {
        FirebaseAuth.getInstance().deleteNow(this)
        null
    }
}

/** Both times are equal until the account signs in again. */
class FirebaseUserMetadata internal constructor() {
    val creationTimestamp: Long = System.currentTimeMillis()
    var lastSignInTimestamp: Long = creationTimestamp
        private set

    internal fun signedIn() {
        lastSignInTimestamp = maxOf(System.currentTimeMillis(), lastSignInTimestamp + 1)
    }
}

class AuthResult internal constructor(val user: FirebaseUser?, internal val isNewUser: Boolean)

/** An account of a sign-in provider: the provider's id and the account's display name. */
data class AuthCredential(val provider: String, internal val name: String) : Serializable
