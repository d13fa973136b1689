package io.ralbevex.foodless.fragments

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import io.ralbevex.foodless.AppDriver
import io.ralbevex.foodless.MainActivity
import io.ralbevex.foodless.R
import io.ralbevex.foodless.model.Product
import java.time.Duration
import java.util.Date
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: a fresh user's app with products stored as the app stores them, the screen shown,
 * and what Firestore holds.
 */
object Screens {

    /** Signs in a new user, which gets a new "Home" group. */
    fun start(): Pair<MainActivity, String> {
        // Signs out first so the app starts with no current user and signs a new one in, rather
        // than reusing the previous test's user and group.
        FirebaseAuth.getInstance().signOut()
        val main = AppDriver.startApp() as MainActivity
        // The `!!` fails the test if the app has not stored a group id by the time startApp
        // returns.
        return main to main.prefs.getString("group_id", null)!!
    }

    /** Stores the products in the group and starts the app again, which loads them. */
    fun restartWith(groupId: String, vararg products: Product): MainActivity {
        store(groupId, *products)
        return AppDriver.startApp() as MainActivity
    }

    /** Returns the products' document ids. */
    fun store(groupId: String, vararg products: Product): List<String> = products.map {
        // document() with no path makes a new random id, so every product becomes its own new
        // document; the idle below lets the writes finish.
        FirebaseFirestore.getInstance().collection("groups/$groupId/products").document().apply { set(it) }.id
    }.also { AppDriver.idle() }

    /** An active product that expires in five days. */
    fun product(name: String, barcode: String? = null, category: String = "") = Product(
        name = name, nameLowercase = name.lowercase(), barcode = barcode, category = category,
        productStatus = Product.ACTIVE, createdAtTimestamp = Timestamp.now(),
        expirationTimestamp = Timestamp(Date(System.currentTimeMillis() + 5 * 86_400_000L))
    )

    fun shown(main: MainActivity): Fragment =
        (main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /** Runs an action of the products screen's selection, as its contextual bar does. */
    fun selectionAction(fragment: BaseProductFragment, itemId: Int) {
        fragment.actionModeCallback.onActionItemClicked(fragment.actionMode, fragment.actionMode!!.menu.findItem(itemId))
        AppDriver.idle()
    }

    /** Lets a snackbar with undo time out, as when the user leaves it alone. */
    fun snackbarTimesOut() {
        // Runs the main looper's tasks that fall due within five seconds of its fake clock, which
        // is taken here as long enough for the snackbar's undo to expire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        AppDriver.idle()
    }

    /**
     * Products are keyed by name, so products sharing a name overwrite each other. Only success is
     * handled, so a failed query returns an empty map.
     */
    fun storedProducts(groupId: String): Map<String, Product> {
        var products = mapOf<String, Product>()
        FirebaseFirestore.getInstance().collection("groups/$groupId/products").get().addOnSuccessListener { snapshot ->
            products = snapshot.documents.associate { it.getString("name")!! to it.toObject(Product::class.java)!! }
        }
        // The success listener runs only during this idle; without it the map would still be
        // empty.
        AppDriver.idle()
        return products
    }

    fun storedGroup(groupId: String): DocumentSnapshot {
        var group: DocumentSnapshot? = null
        FirebaseFirestore.getInstance().collection("groups").document(groupId).get().addOnSuccessListener { group = it }
        AppDriver.idle()
        // Fails the test if the read failed or had not finished by the idle above.
        return group!!
    }
}
