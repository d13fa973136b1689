package io.ralbevex.foodless.util

import android.app.Application
import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudFunctionsUtilTest {
    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseFirestore.getInstance()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun signInNewUser(): String {
        auth.signOut()
        auth.signInAnonymously()
        idle()
        return auth.uid!!
    }

    private fun read(path: String): DocumentSnapshot {
        var snapshot: DocumentSnapshot? = null
        db.document(path).get().addOnSuccessListener { snapshot = it }
        idle()
        return snapshot!!
    }

    @Test
    fun aJoinedUserBecomesAMemberButCannotKickTheAdmin() {
        val admin = signInNewUser()
        val group = db.collection("groups").document()
        group.set(hashMapOf("group_name" to "Home", "admins" to listOf(admin), "allUsers" to listOf(admin),
            "users" to listOf<String>(), "managers" to listOf<String>()))
        val joiner = signInNewUser()
        val util = CloudFunctionsUtil().apply { init("europe-west2") }
        val outcomes = ArrayList<String>()

        util.joinGroup(group.id, "Home", { outcomes.add("joined") }, { outcomes.add("join failed") })
        idle()
        util.call("kickUserInGroup", hashMapOf("groupID" to group.id, "userToKick" to admin), { outcomes.add("kicked") }, { outcomes.add("kick refused") })
        idle()

        assertEquals(listOf("joined", "kick refused"), outcomes)
        assertEquals(listOf(admin, joiner), read(group.path).get("allUsers"))
        assertEquals(listOf(joiner), read(group.path).get("users"))
        assertEquals(group.id, read("users/$joiner").getString("current_group_id"))
    }
}
