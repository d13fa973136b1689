/*
 * Starts the app under Robolectric while signed out and checks what the first start sets up: a
 * signed-in user, the products screen as the first screen, and a single group named Home, both in
 * Firestore and in the header. A second start with the user still signed in keeps the same uid and
 * group and shows Anonymous user, even after the user's document was deleted in between. The other
 * test checks that injection filled in the activity's date format, both view models and the
 * products screen's fields.
 */
package io.ralbevex.foodless

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import androidx.lifecycle.ViewModelProvider
import io.ralbevex.foodless.fragments.ProductsFragment
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Finds the groups whose allUsers array holds the uid and returns their names. The result
     * comes through the listener, so the list is empty if it has not run by the time
     * AppDriver.idle returns.
     */
    private fun groupsOf(uid: String): List<String> {
        var names: List<String> = emptyList()
        FirebaseFirestore.getInstance().collection("groups").whereArrayContains("allUsers", uid).get()
            .addOnSuccessListener { snapshot -> names = snapshot.documents.map { it.getString("group_name")!! } }
        AppDriver.idle()
        return names
    }

    @Test
    fun firstStartCreatesTheHomeGroupAndASecondStartKeepsIt() {
        FirebaseAuth.getInstance().signOut()
        val main = AppDriver.startApp() as FragmentActivity
        assertTrue(main is MainActivity)
        val navHost = main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        assertTrue(navHost.childFragmentManager.primaryNavigationFragment is ProductsFragment)
        val uid = FirebaseAuth.getInstance().uid!!
        // Exactly one group, named Home, after the first start.
        assertEquals(listOf("Home"), groupsOf(uid))
        assertEquals("Home", main.findViewById<TextView>(R.id.headerSubtitle).text)

        // The user is still signed in: the second start goes straight to the products screen. A
        // user document gone meanwhile is made again.
        FirebaseFirestore.getInstance().document("users/$uid").delete()
        val second = AppDriver.startApp()
        assertTrue(second is MainActivity)
        // The same uid shows that the second start made no new sign-in.
        assertEquals(uid, FirebaseAuth.getInstance().uid)
        assertEquals(listOf("Home"), groupsOf(uid))
        assertEquals("Anonymous user", second.findViewById<TextView>(R.id.headerTitle).text)
    }

    @Test
    fun hiltInjectsTheActivityItsViewModelsAndTheFragments() {
        FirebaseAuth.getInstance().signOut()
        val main = AppDriver.startApp() as MainActivity
        // @Named("dateFormat") falls back to the default format while none is set.
        assertEquals("dd/MM/yyyy", main.dateFormat)
        // View models come from Hilt's factory: one through member injection, one through its
        // constructor.
        val provider = ViewModelProvider(main)
        assertTrue(provider[GroupViewModel::class.java].groupRepository.cloudFunctionsUtil != null)
        // Only obtained: this passes as long as creating the view model does not throw.
        provider[OpenFoodFactsViewModel::class.java]
        val navHost = main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        val products = navHost.childFragmentManager.primaryNavigationFragment as ProductsFragment
        assertEquals(main.prefs.getString("group_id", null), products.groupId)
        assertTrue(products.groupId.isNotEmpty())
        assertTrue(products.settingsPreferences != main.prefs)
    }
}
