package io.ralbevex.foodless.util

import android.app.Application
import android.os.Looper
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.PropertyName
import com.google.firebase.firestore.ktx.toObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirestoreRoundTripTest {
    // Shaped like model/Group.kt, whose own model classes are not in the build yet: a renamed
    // field, a field stored but not read back, one never stored, nested objects and a map.
    data class Label(var name: String = "", var daysLeft: Int = 0, var since: Timestamp? = null)
    data class Team(
        @get:PropertyName("group_name") @set:PropertyName("group_name") var name: String = "",
        @set:Exclude var admins: ArrayList<String>? = null,
        @get:Exclude var selected: Boolean = false,
        var allUsers: ArrayList<String>? = null,
        var labels: ArrayList<Label>? = ArrayList(),
        var languages: HashMap<String, String>? = null
    )

    private val db = FirebaseFirestore.getInstance()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun groupsOfAUserComeBackInOrderAndListenersFollowUpdates() {
        val since = Timestamp.now()
        val groups = db.collection("groups")
        val second = groups.document()
        second.set(Team("Work", arrayListOf("me"), true, arrayListOf("me", "you"), arrayListOf(Label("soon", 7, since)), hashMapOf("en" to "English")))
        groups.document().set(Team("Away", allUsers = arrayListOf("you")))
        val first = groups.document()
        first.set(Team("Home", allUsers = arrayListOf("me")))

        var found: List<DocumentSnapshot> = emptyList()
        groups.whereArrayContains("allUsers", "me").orderBy("group_name").get().addOnSuccessListener { found = it.documents }
        idle()
        assertEquals(listOf(first.id, second.id), found.map { it.id })
        val work = found[1].toObject<Team>()!!
        assertEquals(Team("Work", null, false, arrayListOf("me", "you"), arrayListOf(Label("soon", 7, since)), hashMapOf("en" to "English")), work)
        assertEquals(listOf("me"), found[1].get("admins"))
        assertNull(found[1].get("selected"))

        val names = ArrayList<String?>()
        val registration = second.addSnapshotListener { value, _ -> names.add(value?.getString("group_name")) }
        idle()
        second.update(mapOf("group_name" to "Office"))
        idle()
        registration.remove()
        second.update(mapOf("group_name" to "Later"))
        idle()
        assertEquals(listOf("Work", "Office"), names)

        var missing: DocumentSnapshot? = null
        db.document("users/nobody").get().addOnSuccessListener { missing = it }
        idle()
        assertFalse(missing!!.exists())
        assertNull(missing!!.toObject<Team>())
    }
}
