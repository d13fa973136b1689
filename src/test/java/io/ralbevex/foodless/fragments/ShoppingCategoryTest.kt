/*
 * Robolectric tests that drive the shopping list and category screens of a freshly signed-in user
 * through their views, then check both what the rows show and what Firestore holds on the group
 * document. Each test gets the activity and its group id from Screens.start. AppDriver.idle
 * follows each user step so that queued main-thread work and Firestore callbacks finish before the
 * next step or assertion. Rows are read from the recycler's current children, so a row kept in a
 * variable is the view as it was captured, even after later rebinds move its position.
 */
package io.ralbevex.foodless.fragments

import android.content.DialogInterface
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import io.ralbevex.foodless.AppDriver
import io.ralbevex.foodless.MainActivity
import io.ralbevex.foodless.R
import io.ralbevex.foodless.fragments.Screens.product
import io.ralbevex.foodless.fragments.Screens.shown
import io.ralbevex.foodless.fragments.Screens.storedGroup
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowViewRootImpl

@RunWith(RobolectricTestRunner::class)
class ShoppingCategoryTest {

    /**
     * Returns only the rows the RecyclerView has laid out right now, in screen order, so tests
     * index them as list positions and not as the adapter's full data.
     */
    private fun rows(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recycler).children.toList()

    /**
     * Reads a row's text from productName by default; category rows pass categoryName instead.
     */
    private fun name(row: View, id: Int = R.id.productName) = row.findViewById<TextView>(id).text.toString()

    private fun openShoppingList(main: MainActivity) {
        // Setting selectedItemId switches screens as a tap on the bottom navigation would, and the
        // idle lets the navigation and the list's load finish.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.shoppingListFragment
        AppDriver.idle()
    }

    /**
     * Adds one item with the keyboard's done action and one with the field's end icon, then tries
     * a blank one. It checks one item, leaves the screen and comes back, and expects both the rows
     * and the stored list to hold exactly the two named items.
     */
    @Test
    fun itemsAddedAndCheckedSurviveLeavingTheScreenAndABlankOneIsRefused() {
        val (main, groupId) = Screens.start()
        openShoppingList(main)
        val field = main.findViewById<AutoCompleteTextView>(R.id.auto_complete_product_name)
        field.setText("Eggs")
        // IME_ACTION_DONE adds the field's text as the keyboard's done key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        field.setText("Flour")
        // The end icon inside the TextInputLayout acts as the add button; it must be shown, or the
        // click below would test nothing.
        val add = main.findViewById<TextInputLayout>(R.id.textInputLayout).findViewById<View>(com.google.android.material.R.id.text_input_end_icon)
        assertTrue(add.isShown)
        add.performClick()
        // Whitespace only; the two-row result below shows it is refused.
        field.setText("  ")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppDriver.idle()
        // Row 1 is Flour, so this checks Flour and leaves Eggs unchecked.
        rows(main)[1].findViewById<View>(R.id.checkBox).performClick()
        AppDriver.idle()

        // Going to the products screen and back makes the list rebuild from stored state, not from
        // views still on screen.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.productsFragment
        AppDriver.idle()
        openShoppingList(main)
        assertEquals(listOf("Eggs false", "Flour true"), rows(main).map { "${name(it)} ${it.findViewById<CheckBox>(R.id.checkBox).isChecked}" })
        assertTrue(rows(main)[1].findViewById<TextView>(R.id.productName).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        // Items typed by hand carry a null productId, because they are linked to no stored
        // product.
        assertEquals(
            listOf(mapOf("name" to "Eggs", "productId" to null, "checked" to false), mapOf("name" to "Flour", "productId" to null, "checked" to true)),
            storedGroup(groupId).get("shoppingList")
        )
    }

    @Test
    fun rowsTappedRightAfterADeleteChangeTheirOwnItems() {
        val (main, groupId) = Screens.start()
        openShoppingList(main)
        val field = main.findViewById<AutoCompleteTextView>(R.id.auto_complete_product_name)
        listOf("Eggs", "Flour", "Milk", "Salt").forEach { field.setText(it); field.onEditorAction(EditorInfo.IME_ACTION_DONE) }
        AppDriver.idle()
        // Destructuring keeps the third and fourth row views, so the later taps hit the views that
        // showed Milk and Salt even after the first delete shifts positions.
        val (_, _, milk, salt) = rows(main)
        // Taps in quick succession, before the saved list comes back and the rows are bound again.
        rows(main)[0].findViewById<View>(R.id.deleteButton).performClick()
        milk.findViewById<View>(R.id.checkBox).performClick()
        salt.findViewById<View>(R.id.deleteButton).performClick()
        AppDriver.idle()
        // Eggs and Salt are gone and Milk is checked, so each tap acted on the item its row
        // showed, not on whatever now sits at that position.
        assertEquals(listOf("Flour false", "Milk true"), rows(main).map { "${name(it)} ${it.findViewById<CheckBox>(R.id.checkBox).isChecked}" })
        assertEquals(listOf("Flour" to false, "Milk" to true), (storedGroup(groupId).get("shoppingList") as List<*>).map { (it as Map<*, *>)["name"] to it["checked"] })
    }

    @Test
    fun aProductSelectedOnTheProductsScreenShowsInTheList() {
        val (_, groupId) = Screens.start()
        // Start creates the group first; restartWith then stores Milk and starts the app again so
        // the products screen loads it.
        val main = Screens.restartWith(groupId, product("Milk"))
        val products = shown(main) as ProductsFragment
        // The long-click starts a selection holding the single product, which opens the action
        // mode that selectionAction needs.
        products.productLongClickAction(products.products.single())
        Screens.selectionAction(products, R.id.action_add_to_shopping_list)
        openShoppingList(main)
        assertEquals(listOf("Milk"), rows(main).map { name(it) })
    }

    @Test
    fun aProductFoundByItsNameKeepsItsRowAndGoesStraightToTheExpirationScanAsACopy() {
        val (main, groupId) = Screens.start()
        // Store returns one document id per product; single() takes the only one.
        val milkId = Screens.store(groupId, product("Milk", barcode = "0012345678905")).single()
        openShoppingList(main)
        // The window is shown and has the focus, as on a device, so the suggestions drop down.
        val root = main.window.decorView.viewRootImpl
        root.dispatchAppVisibility(true)
        Shadow.extract<ShadowViewRootImpl>(root).callWindowFocusChanged(true)
        val field = main.findViewById<AutoCompleteTextView>(R.id.auto_complete_product_name)
        field.requestFocus()
        AppDriver.idle()
        // Lowercase partial text is enough to offer Milk as a suggestion.
        field.setText("mil")
        AppDriver.idle()
        assertTrue(field.isPopupShowing)
        // Selecting position 0 and calling performCompletion picks the first suggestion, as a tap
        // on it would.
        field.listSelection = 0
        field.performCompletion()
        AppDriver.idle()
        // Still there once the saved list has come back from Firestore.
        assertEquals(listOf("Milk"), rows(main).map { name(it) })
        // A row picked from suggestions is stored with productId set to the stored product's
        // document id.
        assertEquals(milkId, (storedGroup(groupId).get("shoppingList") as List<*>).map { (it as Map<*, *>)["productId"] }.single())

        main.findViewById<View>(R.id.exportButton).performClick()
        AppDriver.idle()
        assertTrue(shown(main) is ExpirationScanFragment)
        // ViewModelProvider(main) returns the activity-scoped OpenFoodFactsViewModel, whose queue
        // holds what the export sent to the scan screen.
        val copy = ViewModelProvider(main)[OpenFoodFactsViewModel::class.java].products.value!!.single()
        assertEquals("Milk" to "0012345678905", copy.name to copy.barcode)
        // Same name and barcode but a different id, so the queued product is a copy and not the
        // stored document.
        assertNotEquals(milkId, copy.id)
    }

    @Test
    fun aRenamedCategoryCarriesItsProductsAndAnEmptyNameIsRefused() {
        val (main, groupId) = Screens.start()
        Screens.store(groupId, product("Milk", category = "Dairy goods"))
        // performIdentifierAction opens the categories screen as the drawer item would.
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.categoryFragment, 0)
        AppDriver.idle()
        assertEquals("Dairy goods", name(rows(main)[0], R.id.categoryName))
        rows(main)[0].findViewById<View>(R.id.categoryEdit).performClick()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(R.id.categoryName)!!.text = "Milk products"
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        assertEquals("Milk products", name(rows(main)[0], R.id.categoryName))
        assertEquals("Milk products", (storedGroup(groupId).get("categories") as List<*>)[0])
        // Renaming a category also rewrites the category field of the products stored under it.
        assertEquals("Milk products", Screens.storedProducts(groupId)["Milk"]!!.category)

        main.findViewById<View>(R.id.floatingActionButton).performClick()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirms with the name left empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        assertEquals(main.getString(R.string.name_this_category), dialog.findViewById<TextInputLayout>(R.id.categoryNameLayout)!!.error)
        // The stored list's size is read after the refused add, so an empty name must not be
        // appended.
        assertEquals(19, (storedGroup(groupId).get("categories") as List<*>).size)
    }

    @Test
    fun categoriesDeletedOneRightAfterTheOtherAreTheOnesTapped() {
        val (main, groupId) = Screens.start()
        // The test relies on rows showing categories in the stored list's order; the comparison
        // further down checks it.
        val before = storedGroup(groupId).get("categories") as List<*>
        Screens.store(groupId, product("Carrot", category = before[1] as String), product("Apple", category = before[2] as String))
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.categoryFragment, 0)
        AppDriver.idle()
        // Kept before the first delete, so the second delete targets the view that showed
        // before[2] even though it would then sit at position 1.
        val third = rows(main)[2]
        fun delete(row: View) {
            row.findViewById<View>(R.id.categoryDelete).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The dialog's own click and dismissal: the rows are bound again from the store only after them.
            while (dialog.isShowing) shadowOf(Looper.getMainLooper()).runOneTask()
        }
        delete(rows(main)[0])
        delete(third)
        AppDriver.idle()
        // List minus a value drops its first occurrence; with before as [a, b, c, d, …], after is
        // [b, d, …].
        val after = before - before[0] - before[2]
        assertEquals(after, storedGroup(groupId).get("categories"))
        assertEquals(after.take(3), rows(main).take(3).map { name(it, R.id.categoryName) })
        // A deleted category's products are left without one; the others keep theirs.
        assertEquals(mapOf("Carrot" to before[1], "Apple" to ""), Screens.storedProducts(groupId).mapValues { it.value.category })
    }
}
