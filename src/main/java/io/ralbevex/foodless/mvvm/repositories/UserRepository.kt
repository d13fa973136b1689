/*
 * Keeps the signed-in account's Firestore document at users/{uid} in step with the app.
 * downloadUser listens to that document and posts each parsed User to a LiveData. When the
 * document is missing, it first creates it from the Firebase Auth profile and then listens again.
 * Every helper builds the path from the current auth uid, so a signed-in user is required.
 */
package io.ralbevex.foodless.mvvm.repositories

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import io.ralbevex.foodless.model.User
import java.util.Date
import java.util.HashMap

class UserRepository {
    companion object {
        private var repository: UserRepository? = null
        /**
         * Builds the shared instance on the first call, and later calls return that same object.
         */
        fun getInstance(): UserRepository {
            if (repository == null) repository = UserRepository()
            return repository!!
        }
    }

    val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    private var userSnapshotListener: ListenerRegistration? = null
    /**
     * Holds the last User parsed by the snapshot listener, and stays null until the document has
     * been read once.
     */
    var user: User? = null

    fun setEmptyCurrentGroupId() {
        val update = hashMapOf<String, Any>("current_group_id" to "")
        updateUserData(update)
    }


    fun downloadUser(user: MutableLiveData<User>) {

        // The registration is kept so that removeSnapshotListener or the create branch below can
        // detach it. Each new call replaces it.
        userSnapshotListener = db.document("users/${FirebaseAuth.getInstance().uid!!}")
            .addSnapshotListener { value, error ->

                if (error != null) {
                    Log.e("error groupsReflistener", error.localizedMessage, error)
                }

                // A snapshot of a missing document is not null either; it goes on to create it.
                if (value != null && value.exists()) {
                    // A null conversion ends the callback without posting, so observers keep their
                    // previous value.
                    this.user = value.toObject(User::class.java) ?: return@addSnapshotListener
                    user.postValue(this.user)
                } else {
                    // no user document yet: create it, then listen again
                    userSnapshotListener?.remove()
                    // A new listener is registered only after the merge write succeeds, so the
                    // next snapshot finds the document. createUser returns null without a
                    // signed-in user, and then nothing more happens.
                    createUser()?.addOnSuccessListener { downloadUser(user) }
                        ?.addOnFailureListener { Log.e("debug", it.localizedMessage, it) }
                }
            }
    }

    fun removeSnapshotListener() {
        userSnapshotListener?.remove()
    }

    fun createUser(): Task<Void>? {
        val authUser = FirebaseAuth.getInstance().currentUser
        return if (authUser != null) {
            val authUserMetadata = authUser.metadata
            val uid = authUser.uid
            val userData = hashMapOf<String, Any?>(
                "name" to if (authUser.isAnonymous) "Anonymous user" else authUser.displayName
            )
            if (authUserMetadata != null) {
                userData["accountCreatedTimestamp"] =
                    Timestamp(Date(authUserMetadata.creationTimestamp))
                userData["lastSignInTimestamp"] =
                    Timestamp(Date(authUserMetadata.lastSignInTimestamp))
            }
            userData["photoUrl"] = authUser.photoUrl?.toString() ?: null
            // The merge keeps stored fields that userData does not name.
            return db.collection("users").document(uid)
                .set(userData, SetOptions.merge())
        } else {
            null
        }
    }

    /**
     * Firestore update fails when the document does not exist yet, unlike the merge set in
     * setUserData, which creates it.
     */
    fun updateUserData(data: Map<String, Any?>) {
        db.collection("users").document(FirebaseAuth.getInstance().uid!!)
            .update(data)
    }

    fun setUserData(data: Map<String, Any?>) {
        db.collection("users").document(FirebaseAuth.getInstance().uid!!)
            .set(data, SetOptions.merge())
    }

}
