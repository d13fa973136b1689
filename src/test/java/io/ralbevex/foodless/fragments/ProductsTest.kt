/*
 * Drives the products screens of a Robolectric-started MainActivity, covering adding through the
 * camera flow, the sectioned list and its layouts, and delete with and without undo. It also
 * covers search with category filters, editing, the product info page and the spreadsheet export.
 * startWith signs out and starts the app; when products are given, it writes them through
 * FirestoreUtil.updateProduct and starts again so they load. The main field is reassigned at every
 * restart. The fragment, products, recycler and groupId getters read through it on each use, so
 * they follow the current activity and screen. After each action the helpers idle AppDriver or the
 * main looper before reading views or Firestore.
 */
package io.ralbevex.foodless.fragments

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.ralbevex.foodless.AppDriver
import io.ralbevex.foodless.MainActivity
import io.ralbevex.foodless.R
import io.ralbevex.foodless.fragments.pickers.DatePickerFragment
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.retrofit.Nutrition
import io.ralbevex.foodless.util.FirestoreUtil
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.time.Duration
import java.util.Calendar
import javax.imageio.ImageIO
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProductsTest {
    /**
     * Set by startWith and replaced at every restart; nothing below may be used before startWith
     * has run.
     */
    private lateinit var main: MainActivity
    /**
     * Looked up on every access because navigation and restarts replace the fragment; the cast
     * getters below throw if another screen is on show.
     */
    private val fragment: Fragment
        get() = (main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
    private val products get() = fragment as ProductsFragment
    /**
     * The current group, read from the activity's prefs; throws if group_id is not set.
     */
    private val groupId get() = main.prefs.getString("group_id", null)!!
    /**
     * The seven section titles in screen order; with every section closed, the list shows exactly
     * these.
     */
    private val sections = listOf("Gone bad", "Expires today", "Expires tomorrow", "Expiring soon",
        "Expiring later", "Good products", "Great products")

    /**
     * A Calendar shifted by days from now, with negative values going into the past; the time of
     * day is kept.
     */
    private fun inDays(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }

    /**
     * An ACTIVE product expiring the given number of days from now, with nameLowercase filled in
     * from name. A null barcode is what the export shows as Added manually.
     */
    private fun product(id: String, name: String, days: Int, barcode: String? = null) = Product(
        id = id, name = name, nameLowercase = name.lowercase(), barcode = barcode,
        expirationTimestamp = Timestamp(inDays(days).time), productStatus = Product.ACTIVE,
        createdAtTimestamp = Timestamp.now()
    )

    /**
     * Starts the app for a fresh user; given products are stored as the scan flow saves them and
     * the app is started again, which loads them.
     */
    private fun startWith(vararg stored: Product) {
        FirebaseAuth.getInstance().signOut()
        main = AppDriver.startApp() as MainActivity
        if (stored.isNotEmpty()) {
            // Written straight through the app's Firestore helper; only the second start shows
            // them on the screen.
            stored.forEach { FirestoreUtil.updateProduct(groupId, it) }
            main = AppDriver.startApp() as MainActivity
        }
    }

    /**
     * Every product document of the current group, keyed by document id and read synchronously by
     * idling; the map stays empty if the query has not succeeded.
     */
    private fun stored(): Map<String, Product> {
        var result = emptyMap<String, Product>()
        FirebaseFirestore.getInstance().collection("groups/$groupId/products").get()
            .addOnSuccessListener { snapshot -> result = snapshot.documents.associate { it.id to it.toObject(Product::class.java)!! } }
        AppDriver.idle()
        return result
    }

    /** Taps the view, then waits a second as a user does, past the app's double-tap guard. */
    private fun click(id: Int) {
        fragment.requireView().findViewById<View>(id).performClick()
        AppDriver.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * A getter, so it always refers to the list of the fragment currently on show.
     */
    private val recycler get() = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)

    /** The products list scrolled through: section titles, and "- name" for each product shown. */
    private fun shown(): List<String> = (0 until recycler.adapter!!.itemCount).map {
        itemView(it).let { view ->
            view.findViewById<TextView>(R.id.groupTitle)?.text?.toString()
                ?: ("- " + view.findViewById<TextView>(R.id.productName).text)
        }
    }

    private fun itemView(position: Int): View {
        // Scrolling and idling lays the row out so its view holder exists; the !! fails if it
        // still does not.
        recycler.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps a section's header, which opens or closes it. */
    private fun tapSection(title: String) {
        // A missing title gives indexOf -1, and itemView then fails.
        itemView(shown().indexOf(title)).performClick()
        AppDriver.idle()
    }

    private fun productRow(name: String) = itemView(shown().indexOf("- $name"))

    private fun pickDate(days: Int) {
        // Opens the date dialog by tapping chooseDate; then onDateSet is called directly with the
        // target date, as a user choosing it would, and the dialog is dismissed.
        click(R.id.chooseDate)
        val picker = main.supportFragmentManager.findFragmentByTag("datePicker") as DatePickerFragment
        val date = inDays(days)
        // Calendar.MONTH is zero-based, which is also what onDateSet takes, so the value passes
        // through unchanged.
        picker.onDateSet(DatePicker(main), date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        picker.dismiss()
        AppDriver.idle()
    }

    private fun actionModeItem(id: Int) {
        // Calls the action mode callback as a menu tap would; this needs an active action mode,
        // which a long press on a row starts.
        products.actionModeCallback.onActionItemClicked(products.actionMode, products.actionMode!!.menu.findItem(id))
        AppDriver.idle()
    }

    /**
     * Searches depth first from the window's decor view for the first Snackbar layout; returns
     * null when none is showing.
     */
    private fun snackbar(view: View = main.window.decorView): Snackbar.SnackbarLayout? = when (view) {
        is Snackbar.SnackbarLayout -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { snackbar(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The texts that the products screen's Compose view shows, laid out first as a drawn frame
     * would (Robolectric draws none).
     */
    private fun composed(): List<String> {
        // Collects the text of a node and then of all its children, depth first, in tree order.
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + node.children.flatMap { texts(it) }
        val compose = fragment.requireView().findViewById<ViewGroup>(R.id.composeView)
        // measureAndLayoutForTest runs the layout that drawing would, so the semantics tree
        // reflects the current content.
        return (0 until compose.childCount).map { compose.getChildAt(it) }.filterIsInstance<RootForTest>()
            .flatMap { it.measureAndLayoutForTest(); texts(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Ticks the named category in the screen's filter dialog and filters. */
    private fun filterBy(category: String) {
        shadowOf(main).clickMenuItem(R.id.action_filter_category)
        AppDriver.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val rows = dialog.findViewById<RecyclerView>(R.id.recycler)!!
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.categoryName).text == category }.performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
    }

    private fun waitOutSnackbar() {
        // Five seconds of looper time let the snackbar time out, and the idle after it finishes
        // the work its dismissal starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        AppDriver.idle()
    }

    @Test
    fun addingTwoProductsShowsThemInTheirSectionsInEachLayoutAndTheLayoutIsKept() {
        val app = RuntimeEnvironment.getApplication()
        // Enables the regular add button that the loop below taps.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showFabAddRegular", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A folder holding a single blank 8×8 PNG is named in the camera.frames system property,
        // which is set only while products are added and cleared after.
        val frames = Files.createTempDirectory("frames").toFile()
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", File(frames, "frame.png"))
        System.setProperty("camera.frames", frames.path)
        startWith()

        // Milk at 3 days and Rice at 20 days end up under Expiring soon and Good products below.
        for ((name, days) in listOf("Milk" to 3, "Rice" to 20)) {
            click(R.id.fabAddRegular)
            fragment.requireView().findViewById<TextView>(R.id.productName).text = name
            // Without a valid-until date the product is refused.
            click(R.id.saveButton)
            assertTrue(fragment is SecondFragment)
            assertEquals("Required", fragment.requireView().findViewById<TextInputLayout>(R.id.validUntilLayout).error)
            // The refused save stays on the form, marks the date field Required and stores
            // nothing.
            assertTrue(stored().values.none { it.name == name })

            pickDate(days)
            click(R.id.saveButton)
            // Then its photo; the camera's picture takes the app back to the products.
            assertTrue(fragment is CameraFragment)
            // Thread.sleep lets real time pass around the shutter tap, which looper idling does
            // not.
            Thread.sleep(500)
            click(R.id.cameraButton)
            Thread.sleep(500)
            AppDriver.idle()
            assertTrue(fragment is ProductsFragment)
        }
        System.clearProperty("camera.frames")
        val saved = stored().values.sortedBy { it.name }
        assertEquals(listOf("Milk", "Rice"), saved.map { it.name })
        // Both saved products are ACTIVE and have a local image URI from the camera step.
        assertTrue(saved.all { it.productStatus == Product.ACTIVE && it.localImageFileUri != null })

        // Sections start closed and show their counts; tapping them shows their products.
        assertEquals(sections, shown())
        tapSection("Expiring soon")
        tapSection("Good products")
        val expected = listOf("Gone bad", "Expires today", "Expires tomorrow", "Expiring soon", "- Milk",
            "Expiring later", "Good products", "- Rice", "Great products")
        // The starting layout is the grid; the list button switches the same items to a linear
        // layout.
        assertTrue(recycler.layoutManager is GridLayoutManager)
        assertEquals(expected, shown())

        click(R.id.buttonList)
        assertFalse(recycler.layoutManager is GridLayoutManager)
        assertEquals(expected, shown())
        assertEquals("Milk", productRow("Milk").findViewById<TextView>(R.id.productName).text)
        // In the list layout each product row also shows its date.
        assertTrue(productRow("Milk").findViewById<View>(R.id.productDate).isShown)

        // The calendar and the none views are kept for the next start too.
        click(R.id.buttonCalendar)
        assertTrue(composed().containsAll(listOf("Milk", "Rice")))
        main = AppDriver.startApp() as MainActivity
        assertTrue(composed().containsAll(listOf("Milk", "Rice")))
        click(R.id.buttonNone)
        // The none view shows NONE (0) for these two products.
        assertTrue(composed().contains("NONE (0)"))
        main = AppDriver.startApp() as MainActivity
        assertTrue(composed().contains("NONE (0)"))
        click(R.id.buttonList)
        // Back in the list layout, every section is closed again.
        assertEquals(sections, shown())
    }

    @Test
    fun deletingWithUndoKeepsTheProductAndWithoutUndoTrashesIt() {
        startWith(product("p1", "Milk", 3), product("p2", "Rice", 20))
        tapSection("Expiring soon")
        // A long press selects the product and starts the action mode.
        productRow("Milk").performLongClick()
        AppDriver.idle()
        assertEquals(listOf("Milk"), products.selectedProducts.map { it.name })

        actionModeItem(R.id.action_delete)
        val bar = snackbar()!!
        // The delete is not written at once: the snackbar offers an undo first.
        assertEquals("Deleting…", bar.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)
        bar.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitOutSnackbar()
        // After undo and the timeout, the product is still ACTIVE and still listed.
        assertEquals(Product.ACTIVE, stored().getValue("p1").productStatus)
        assertTrue(shown().contains("- Milk"))

        // Without the undo, the product is marked DELETED rather than removed, the other product
        // is untouched, and the action mode ends.
        actionModeItem(R.id.action_delete)
        waitOutSnackbar()
        assertEquals(Product.DELETED, stored().getValue("p1").productStatus)
        assertEquals(Product.ACTIVE, stored().getValue("p2").productStatus)
        assertFalse(shown().contains("- Milk"))
        assertNull(products.actionMode)
        var trashed: Any? = null
        FirebaseFirestore.getInstance().collection("groups").document(groupId).get()
            .addOnSuccessListener { trashed = it.get("trashedCounter") }
        AppDriver.idle()
        // The counter is read as a Number because Firestore returns whole numbers as Long.
        assertEquals(1L, (trashed as Number).toLong())
    }

    @Test
    fun searchFindsByNamePrefixAndByBarcodeAndOpensTheProductInfo() {
        startWith(product("p1", "Milk", 3, "5901234").apply { category = "Dairy goods" },
            product("p2", "Millet", 10).apply { category = "Vegetables" }, product("p3", "Rice", 20, "4001"))
        // Reads only the rows that are laid out.
        val names = { fragment.requireView().findViewById<RecyclerView>(R.id.recycler).let { list ->
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.productName).text.toString() }
        } }

        // Submitting a query opens SearchFragment; Mil matches Milk and Millet by name prefix but
        // not Rice.
        products.searchView.setQuery("Mil", true)
        AppDriver.idle()
        assertTrue(fragment is SearchFragment)
        assertEquals(listOf("Milk", "Millet"), names().sorted())
        assertEquals("2 products found", fragment.requireView().findViewById<TextView>(R.id.itemsFound).text)
        // Filtering by Dairy goods keeps Milk; adding Vegetables brings Millet back.
        filterBy("Dairy goods")
        assertEquals(listOf("Milk"), names())
        filterBy("Vegetables")
        assertEquals(listOf("Milk", "Millet"), names().sorted())
        main.onBackPressedDispatcher.onBackPressed()
        AppDriver.idle()

        // The scan sheet's search opens the products graph with the scanned barcode.
        products.findNavController().navigate(R.id.nav_graph_products, Bundle().apply {
            putString("barcode", "4001")
            putBoolean("toSearch", true)
        })
        AppDriver.idle()
        assertTrue(fragment is SearchFragment)
        assertEquals(listOf("Rice"), names())
        assertEquals("4001", main.supportActionBar!!.title)

        // Tapping the only result opens its product info.
        fragment.requireView().findViewById<RecyclerView>(R.id.recycler).getChildAt(0).performClick()
        AppDriver.idle()
        assertEquals("Rice", (fragment as ProductInfoFragment).product!!.name)
        // The activity's toolbar, put back as the product info is left, keeps the searched text.
        main.onBackPressedDispatcher.onBackPressed()
        AppDriver.idle()
        assertEquals("4001", main.supportActionBar!!.title)
    }

    @Test
    fun aShoppingItemWhoseProductWasRemovedDoesNotStopTheNextStart() {
        startWith(product("p1", "Milk", 3), product("p2", "Rice", 20))
        tapSection("Expiring soon")
        productRow("Milk").performLongClick()
        AppDriver.idle()
        // Puts the selected product on the shopping list before its product document disappears.
        actionModeItem(R.id.action_add_to_shopping_list)
        // The product's document is then removed from the store, away from this app.
        FirebaseFirestore.getInstance().collection("groups/$groupId/products").document("p1").delete()
        main = AppDriver.startApp() as MainActivity
        // After the restart, products holds only Rice: the list loads without the missing product.
        assertEquals(listOf("Rice"), products.products.map { it.name })
    }

    @Test
    fun editingAProductChangesItInTheList() {
        startWith(product("p1", "Milk", 3))
        tapSection("Expiring soon")
        productRow("Milk").performClick()
        AppDriver.idle()
        // The info screen's floating button opens the edit form, filled with the product's name.
        click(R.id.floatingActionButton)
        assertEquals("Milk", fragment.requireView().findViewById<TextView>(R.id.productName).text.toString())

        fragment.requireView().findViewById<TextView>(R.id.productName).text = "Oat milk"
        // A new date 20 days ahead moves the product from Expiring soon to Good products.
        pickDate(20)
        click(R.id.saveButton)
        assertTrue(fragment is ProductsFragment)
        // The rename also updates the stored lowercase name.
        assertEquals("oat milk", stored().getValue("p1").nameLowercase)
        tapSection("Good products")
        assertEquals(listOf("Gone bad", "Expires today", "Expires tomorrow", "Expiring soon", "Expiring later",
            "Good products", "- Oat milk", "Great products"), shown())

        // Without the 30-day label, 20 days lie past the last but one label (14) and come under the last.
        val labels = (Screens.storedGroup(groupId).get("expirationLabels") as List<Map<String, Any?>>)
            .filter { it["name"] != "Good products" }
        FirebaseFirestore.getInstance().collection("groups").document(groupId).update(mapOf("expirationLabels" to labels))
        main = AppDriver.startApp() as MainActivity
        tapSection("Great products")
        assertEquals("- Oat milk", shown().last())
    }

    @Test
    fun productInfoShowsTheProductCopiesItsBarcodeAndStoresTheDiscountedSwitch() {
        startWith(product("p1", "Milk", 3, "5901234").apply {
            notes = "Keep cold"
            // Nutrition is given as text; 4.75 is shown rounded to one decimal, as 4.8 g.
            nutrition = Nutrition(carbohydratesPer100g = "4.75", carbohydratesUnit = "g")
        })
        tapSection("Expiring soon")
        productRow("Milk").performClick()
        AppDriver.idle()
        val info = fragment as ProductInfoFragment
        val body = info.requireView()
        assertEquals("Keep cold", body.findViewById<TextView>(R.id.productNotes).text)
        assertEquals("4.8 g", body.findViewById<TextView>(R.id.carbohydrates).text)

        val details = body.findViewById<RecyclerView>(R.id.horizontalRecyclerView)
        // The details row whose text is the barcode; tapping it copies the barcode to the
        // clipboard.
        val barcodeRow = (0 until details.childCount).map { details.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text).text == "5901234" }
        barcodeRow.performClick()
        val clipboard = main.getSystemService(ClipboardManager::class.java)
        assertEquals("5901234", clipboard.primaryClip!!.getItemAt(0).text)

        // The discounted switch is saved straight to the product's document.
        body.findViewById<CompoundButton>(R.id.markDiscountedSwitch).performClick()
        AppDriver.idle()
        assertTrue(stored().getValue("p1").isDiscounted)
    }

    @Test
    fun exportWritesAWorkbookWhoseRowsMatchTheProducts() {
        startWith(product("p1", "Milk", 3, "5901234"), product("p2", "Rice", 20))
        // The export menu item asks for a document to create; the request is captured instead of
        // being answered by a picker.
        shadowOf(main).clickMenuItem(R.id.action_export_xls)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)

        // The content URI is backed by a file in the cache, and the overridden close records that
        // the app closed its stream.
        val file = File(main.cacheDir, "export.xls")
        val document = Uri.parse("content://documents/export.xls")
        var closed = false
        shadowOf(main.contentResolver).registerOutputStream(document, object : FileOutputStream(file) {
            override fun close() { closed = true; super.close() }
        })
        // Returning RESULT_OK with the URI is what starts the write.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document))
        AppDriver.idle()
        assertTrue(closed)
        // All Products lists every product; each label with products gets its own sheet named with
        // its days. Milk at 3 days falls under Expiring soon 7d and Rice at 20 under Good products
        // 30d.
        val milk = listOf("Milk", "5901234", "Expiring soon 7d")
        val rice = listOf("Rice", "Added manually", "Good products 30d")
        val expected = mapOf("All Products" to listOf(milk, rice), "Expiring soon (7d)" to listOf(milk),
            "Good products (30d)" to listOf(rice))
        assertEquals(expected, sheetRows(file))

        // A file URI has no registered stream: the resolver opens and closes a ParcelFileDescriptor.
        shadowOf(main).clickMenuItem(R.id.action_export_xls)
        val fileRequest = shadowOf(main).nextStartedActivityForResult
        val chosen = File(main.cacheDir, "my-pantry.xls")
        shadowOf(main).receiveResult(fileRequest.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(chosen)))
        AppDriver.idle()
        // The file URI produces the same sheets as the content URI.
        assertEquals(expected, sheetRows(chosen))
    }

    /**
     * Maps each sheet name to its rows from index 1 on, skipping row 0, and keeps only cells 0, 2
     * and 4 as strings; a missing cell throws.
     */
    private fun sheetRows(file: File) = HSSFWorkbook(file.inputStream()).use { workbook ->
        (0 until workbook.numberOfSheets).associate { index ->
            val sheet = workbook.getSheetAt(index)
            sheet.sheetName to (1..sheet.lastRowNum).map { row ->
                sheet.getRow(row).let { listOf(0, 2, 4).map { cell -> it.getCell(cell).stringCellValue } }
            }
        }
    }
}
