/*
 * Drives the app's barcode-scan flow end to end under Robolectric. It runs against a local
 * OpenFoodFactsServer built from a JSON file, and against a camera fed from a temporary frames
 * folder that show writes images into. Each test starts the app signed out. It then uses scan to
 * show an EAN-13 image and press the scan button or +1, and waits until the queue in
 * OpenFoodFactsViewModel grows. From there it moves through the edit page, the camera screen and
 * the expiration scan by clicks and toolbar menu actions. Checks read that queue, the group's
 * Firestore products and the server's product JSON. Waiting is by polling: waitFor advances the
 * main looper and sleeps in turns, so both posted UI work and real background threads get to run.
 */
package io.ralbevex.foodless

import android.Manifest
import android.app.DatePickerDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.camera.view.PreviewView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import com.sun.net.httpserver.HttpServer
import io.ralbevex.foodless.fragments.BarcodeEditFragment
import io.ralbevex.foodless.fragments.BarcodeScanFragment
import io.ralbevex.foodless.fragments.CameraFragment
import io.ralbevex.foodless.fragments.ExpirationScanFragment
import io.ralbevex.foodless.fragments.HistoryFragment
import io.ralbevex.foodless.fragments.ProductsFragment
import io.ralbevex.foodless.fragments.Screens
import io.ralbevex.foodless.fragments.pickers.DatePickerFragment
import io.ralbevex.foodless.fragments.viewpagers.BarcodeBottomSheetFragment
import io.ralbevex.foodless.fragments.viewpagers.BarcodeEditPagerFragment
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CountDownLatch
import javax.imageio.ImageIO
import openfoodfacts.OpenFoodFactsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The scan flow from the products screen's scan button, with the stand-in camera and OFF server. */
@RunWith(RobolectricTestRunner::class)
class ScanTest {
    /**
     * Product data the OFF server is built from; the path is relative, so it resolves against the
     * test's working directory.
     */
    private val products = File("stubs/openfoodfacts/products.json")
    /**
     * The offline test replaces this with a new server on the same port; stopServer stops
     * whichever one is current when the test ends.
     */
    private lateinit var server: OpenFoodFactsServer
    /**
     * Base URL from server.start(); the request helpers append paths right after it with no
     * separator, so it must end in a slash, like the address later given to the failing server.
     */
    private lateinit var offUrl: String
    /**
     * Reassigned whenever a test starts or recreates the activity, so screen, queue and menu act
     * on the newest one.
     */
    private lateinit var main: MainActivity
    /**
     * Temporary folder handed to the app through the camera.frames property; show replaces
     * frame.png inside it.
     */
    private val frames = Files.createTempDirectory("frames").toFile()

    @Before
    fun startApp() {
        // Each test begins from a signed-out state before the app is started.
        FirebaseAuth.getInstance().signOut()
        server = OpenFoodFactsServer(products)
        offUrl = server.start()
        // Both properties are set before AppDriver.startApp, so they are in place when the app
        // starts; the offline test changes off.url later, between restarts.
        System.setProperty("off.url", offUrl)
        System.setProperty("camera.frames", frames.path)
        // Granted ahead of time, so the camera screen is not held up by a permission request; the
        // skip test denies it again on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        main = AppDriver.startApp() as MainActivity
    }

    /**
     * Runs after every test; in the offline test this stops the replacement server, the first one
     * having been stopped already.
     */
    @After
    fun stopServer() = server.stop()

    /** The camera's one frame from now on. */
    private fun show(image: BufferedImage) {
        // Written under another name first and then moved with ATOMIC_MOVE, so a reader of
        // frame.png sees either the old image or the whole new one, never a half-written file.
        val file = File(frames, "next.png")
        ImageIO.write(image, "png", file)
        Files.move(file.toPath(), File(frames, "frame.png").toPath(), StandardCopyOption.ATOMIC_MOVE)
    }

    /** Returns once the camera has shown the frame that was current when called, and one more. */
    private fun awaitFrames() {
        val preview = screen.requireView().findViewById<PreviewView>(R.id.previewView)
        // Compares drawable identity with !==, so any new drawable object counts as a new frame
        // even if it shows the same picture. The first wait may end on a frame that was already
        // under way; the second makes sure one was produced after the call.
        repeat(2) {
            val shown = preview.drawable
            waitFor("the next frame") { preview.drawable !== shown }
        }
    }

    private fun barcode(code: String): BufferedImage {
        // The BitMatrix is 380 by 160; a set bit becomes a black pixel (0) and a clear one white
        // (0xFFFFFF), giving a plain black-on-white EAN-13 image.
        val bars = EAN13Writer().encode(code, BarcodeFormat.EAN_13, 380, 160)
        return BufferedImage(bars.width, bars.height, BufferedImage.TYPE_INT_RGB).apply {
            for (x in 0 until width) for (y in 0 until height) setRGB(x, y, if (bars[x, y]) 0 else 0xFFFFFF)
        }
    }

    /**
     * A 900 by 200 white image with the line in bold 64-point sans-serif, its baseline at y 120
     * from x 40, used for frames read as text or as showing no barcode.
     */
    private fun text(line: String) = BufferedImage(900, 200, BufferedImage.TYPE_INT_RGB).apply {
        createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, width, height)
            color = Color.BLACK
            font = Font(Font.SANS_SERIF, Font.BOLD, 64)
            drawString(line, 40, 120)
            // Releases the Graphics2D; what was drawn stays in the image.
            dispose()
        }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Gives up after 60 seconds of wall-clock time with an IllegalStateException naming what
        // was awaited; a condition that is already true returns at once without idling.
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Waited in vain for $what" }
            // Each round moves the paused main looper's clock on by 50 ms, running posted and
            // delayed work that is due by then. It also sleeps 50 ms of real time, so the server,
            // the camera and other real threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    /**
     * Re-read on every access: the nav host's primary navigation fragment, which is the screen
     * shown; the !! fails when the nav host has none.
     */
    private val screen: Fragment
        get() = (main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private inline fun <reified T : Fragment> screen(): T {
        // Polls until the shown screen is a T whose view has been created; the class's simple name
        // appears in the timeout message.
        waitFor(T::class.java.simpleName) { screen is T && screen.view != null }
        return screen as T
    }

    /** A click a second after the last: the app takes quicker clicks on a view as one. */
    private fun click(id: Int) {
        // Besides spacing the clicks, the one-second idle also runs any main-thread work that
        // falls due in that time before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.requireView().findViewById<View>(id).performClick()
        AppDriver.idle()
    }

    private fun menu(id: Int) {
        // Goes through the toolbar's menu, so an id not in it does nothing;
        // performIdentifierAction then reports false, which is ignored.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        AppDriver.idle()
    }

    /**
     * The scan queue of the activity-scoped OpenFoodFactsViewModel, read fresh each time; it is
     * empty while the LiveData has no value yet.
     */
    private val queue: List<Product>
        get() = ViewModelProvider(main)[OpenFoodFactsViewModel::class.java].products.value.orEmpty()

    /**
     * Collects the text of visible TextViews depth-first. A view that is not VISIBLE hides its
     * whole subtree, and views that are neither TextView nor ViewGroup add nothing. Buttons and
     * EditTexts count, being TextViews.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Sets a field of the product on the OFF server. */
    private fun offSave(code: String, field: String, value: String) =
        (URL("${offUrl}cgi/product_jqm2.pl").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("code=$code&$field=$value".toByteArray()) }
            // Reading responseCode sends the request and waits for the answer; the status code is
            // what offSave returns.
            responseCode
        }

    /**
     * The body of an error status is read from errorStream, because HttpURLConnection's
     * inputStream throws for such codes; so a missing product yields its error body rather than an
     * exception.
     */
    private fun offProduct(code: String) = (URL("${offUrl}api/v2/product/$code.json").openConnection() as HttpURLConnection)
        .run { (if (responseCode == 200) inputStream else errorStream).reader().readText() }

    /** Shows the code to the camera: opens the scan screen from the products screen, or scans on after +1. */
    private fun scan(code: String) {
        // The barcode is on the frames before any click, so a freshly opened scan screen finds it
        // from its first frames.
        show(barcode(code))
        // From the products screen the expected queue size is 1; otherwise it is one more than
        // now. Example: with two items queued on the scan screen, count is 3 and the +1 path is
        // taken.
        val count = if (screen is ProductsFragment) 1 else queue.size + 1
        if (count == 1) click(R.id.fabScanBarcode) else {
            // Makes sure the preview has moved on to the new image before +1 is pressed.
            awaitFrames()
            click(R.id.plusOneButton)
        }
        // Ends only once the lookup has added the item; a lookup that adds nothing times out here.
        waitFor("the lookup of $code") { queue.size == count }
    }

    private fun groupProducts(): List<Product> {
        var saved: List<Product> = emptyList()
        // The result arrives through the listener, so AppDriver.idle runs before returning; the
        // list stays empty if the listener has not run by then.
        FirebaseFirestore.getInstance().collection("groups/${main.prefs.getString("group_id", null)}/products").get()
            .addOnSuccessListener { snapshot -> saved = snapshot.documents.map { it.toObject(Product::class.java)!! } }
        AppDriver.idle()
        return saved
    }

    /**
     * Reduces a date to its calendar day in the default time zone, so two times on the same day
     * compare equal.
     */
    private fun day(date: Date) = SimpleDateFormat("yyyy-MM-dd").format(date)

    private fun takePicture() {
        // Waits for the camera screen and a fresh frame first, so the picture is taken of the
        // current image.
        screen<CameraFragment>()
        awaitFrames()
        click(R.id.cameraButton)
    }

    /** Picks the day in the expiration scan's date picker, as its dialog reports it. */
    private fun pickDate(year: Int, month: Int, day: Int) {
        click(R.id.chooseDate)
        // The picker is found in the activity's fragment manager by the tag datePicker, so
        // chooseDate must have shown it there.
        val picker = main.supportFragmentManager.findFragmentByTag("datePicker") as DatePickerFragment
        // Calls onDateSet directly with the dialog's own DatePicker instead of turning the wheels.
        // The month is zero-based as in DatePickerDialog, so 1 means the second month.
        picker.onDateSet((picker.dialog as DatePickerDialog).datePicker, year, month, day)
        AppDriver.idle()
    }

    @Test
    fun aFoundProductShowsInTheSheetAndAnUnknownOneIsSavedThroughBarcodeEdit() {
        // Its English name is empty, its generic name is not.
        offSave("2001234000017", "product_name_en", "")
        scan("2001234000017")
        // single() requires exactly one page in the sheet after one scan.
        val sheet = (screen as BarcodeScanFragment).childFragmentManager.fragments.single() as BarcodeBottomSheetFragment
        assertEquals("Whole milk", sheet.requireView().findViewById<TextView>(R.id.productName).text)

        // From the scan screen this goes through +1, so the unknown product becomes the second
        // item in the queue.
        scan("2001234000055")
        // The lookup found nothing for this code, so its status in the queue is not_exists.
        assertEquals("not_exists", queue[1].barcodeStatus)
        // With an item that has no server data, Next leads to the edit screen first.
        click(R.id.nextButton)
        val page = screen<BarcodeEditFragment>().childFragmentManager.fragments.single() as BarcodeEditPagerFragment
        page.requireView().findViewById<EditText>(R.id.productName).setText("Oat drink")
        page.requireView().findViewById<EditText>(R.id.brand).setText("Field Mill")
        menu(R.id.action_save)
        // The save reaches the server asynchronously, so the product JSON is polled until the new
        // name appears in it.
        waitFor("the save on the OFF server") { offProduct("2001234000055").contains("Oat drink") }
        // The brand comes back in the lowercase, hyphenated form that this assertion matches.
        assertTrue(offProduct("2001234000055").contains("field-mill"))
        // The product has no picture yet, so the camera comes next.
        screen<CameraFragment>()
        // Back on the edit page, its languages are still offered.
        main.onBackPressedDispatcher.onBackPressed()
        val edit = screen<BarcodeEditFragment>()
        // The pager's page fragment is attached only after the edit screen's view exists, so this
        // wait covers the gap before single() below.
        waitFor("the edit page") { edit.childFragmentManager.fragments.isNotEmpty() }
        val again = edit.childFragmentManager.fragments.single() as BarcodeEditPagerFragment
        // A non-empty adapter on the language field shows the languages are still there after
        // coming back.
        assertTrue(again.requireView().findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).adapter.count > 0)
    }

    @Test
    fun aDeletedItemLeavesTheSheetAndTheCameraStepCanBeSkippedWithoutTheCamera() {
        scan("2001234000017")
        scan("2001234000024")
        val scanScreen = screen as BarcodeScanFragment
        val pager = scanScreen.requireView().findViewById<ViewPager2>(R.id.pager)
        // With two items the pager moves to the newest one, at index 1; the delete below acts on
        // the first.
        waitFor("the newest page") { pager.currentItem == 1 }
        // The camera sees no barcode when the delete lets it scan again.
        show(text("No code"))
        awaitFrames()
        // Jumps to the first page, the first scan's item, without animation, so the delete removes
        // that item.
        pager.setCurrentItem(0, false)
        click(R.id.buttonDelete)
        // Both the queue and the sheet's child pages must shrink to one before the remaining page
        // is read.
        waitFor("one page") { queue.size == 1 && scanScreen.childFragmentManager.fragments.size == 1 }
        val page = scanScreen.childFragmentManager.fragments.single() as BarcodeBottomSheetFragment
        // Spaghetti is the second scan's product, left over after the first item was deleted.
        assertEquals("Spaghetti", page.requireView().findViewById<TextView>(R.id.productName).text)

        // Taken away before Next, so the camera screen has to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        click(R.id.nextButton)
        screen<CameraFragment>()
        // Robolectric recorded the activity's permission request; the answer is passed back as
        // denied, under the request's own code.
        val request = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        AppDriver.idle()
        // Both menu actions must still work without a camera; the skip then leads on to the
        // expiration scan.
        menu(R.id.action_switch_camera)
        menu(R.id.action_skip)
        screen<ExpirationScanFragment>()
    }

    @Test
    fun theExpirationScanComesBackWhenAndroidRestartsTheAppThere() {
        scan("2001234000048")
        click(R.id.nextButton)
        screen<CameraFragment>()
        // Skipping the camera reaches the expiration scan without taking a picture.
        menu(R.id.action_skip)
        screen<ExpirationScanFragment>()
        // Android ends the app in the background and starts it again from its saved state.
        val state = Bundle()
        // Saves the live activity's state, as Android does before ending it in the background.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state)
        // A new activity with the same intent is created, started and resumed from that state;
        // main now points at it, so screen reads the new fragment tree.
        main = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup(state).get()
        AppDriver.idle()
        screen<ExpirationScanFragment>()
    }

    @Test
    fun aProductRecreatedFromHistoryGoesToItsDateAndBackShowsItInTheSheetWithItsCategory() {
        // A product marked deleted, with a deletion time, stored directly into the user's group so
        // the history screen lists it.
        val deleted = Screens.product("Cream", "2001234000017", "Dairy goods")
            .apply { productStatus = "deleted"; deletedAtTimestamp = Timestamp.now() }
        Screens.store(main.prefs.getString("group_id", null)!!, deleted)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.historyFragment
        AppDriver.idle()
        // The first history row is this product; the click selects it for the recreate action.
        main.findViewById<RecyclerView>(R.id.recycler).getChildAt(0).performClick()
        Screens.selectionAction(screen as HistoryFragment, R.id.action_recreate)
        screen<ExpirationScanFragment>()
        // Back from the expiration scan leads to the scan screen, where the recreated item sits in
        // the sheet.
        main.onBackPressedDispatcher.onBackPressed()
        AppDriver.idle()
        val scanScreen = screen
        assertTrue(scanScreen is BarcodeScanFragment)
        // The sheet's page is added after the screen's view exists, hence the wait.
        waitFor("the sheet's page") { scanScreen.childFragmentManager.fragments.isNotEmpty() }
        val page = scanScreen.childFragmentManager.fragments.single() as BarcodeBottomSheetFragment
        // The category of the stored product shows in the page's category field.
        assertEquals("Dairy goods", page.requireView().findViewById<TextView>(R.id.autoCompleteTextView).text.toString())
        // It was never looked up, so there is nothing to edit: its picture comes next.
        click(R.id.nextButton)
        screen<CameraFragment>()
    }

    /**
     * Runs on a 1000dp-tall screen, so more of the products list is laid out as RecyclerView
     * children, the only rows the later lookups can see.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    fun twoItemsGetTheirDatesFromAnImageAndByHandAndShowOnTheProductsScreen() {
        scan("2001234000017")
        scan("2001234000024")
        click(R.id.nextButton)
        // Neither has a picture: the camera comes next, and its Skip goes on.
        screen<CameraFragment>()
        menu(R.id.action_skip)
        val expirationScan = screen<ExpirationScanFragment>()
        // The date format is asked for while none is set.
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        AppDriver.idle()
        // Two frames to read, through the number picker.
        click(R.id.scanningFrameCount)
        val numberDialog = ShadowDialog.getLatestDialog() as AlertDialog
        val numberPicker = numberDialog.findViewById<NumberPicker>(R.id.numberPicker)!!
        // Calls the picker's change listener as if the wheel had turned to 2; the OK button then
        // applies that value, as the assertion below confirms.
        shadowOf(numberPicker).onValueChangeListener.onValueChange(numberPicker, 15, 2)
        numberDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        assertEquals(2, expirationScan.maxFrameCount)
        // Picking the range without turning the wheel keeps the shown one.
        click(R.id.scanningRangeChip)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        // With the wheel untouched, the chip shows the five-year label built from the
        // scanning_range_years string.
        assertEquals(main.getString(R.string.scanning_range_years, 5),
            expirationScan.requireView().findViewById<TextView>(R.id.scanningRangeChip).text)

        // Three days from today, written as dd/MM/yyyy after EXP, for the camera to read as the
        // first item's date.
        val scanned = Calendar.getInstance().apply { add(Calendar.DATE, 3) }
        show(text("EXP " + SimpleDateFormat("dd/MM/yyyy").format(scanned.time)))
        awaitFrames()
        click(R.id.buttonScanAgain)
        // progressIndex 1 means the first item's date was taken and the second item is now up.
        waitFor("the second item") { expirationScan.progressIndex == 1 }
        val picked = Calendar.getInstance().apply { add(Calendar.DATE, 5) }
        // Calendar.MONTH is zero-based too, which matches what pickDate hands to the dialog.
        pickDate(picked[Calendar.YEAR], picked[Calendar.MONTH], picked[Calendar.DAY_OF_MONTH])

        // Dating the last item ends the flow on the products screen.
        screen<ProductsFragment>()
        // Expected day for each product name: Whole milk from the image, Spaghetti from the
        // picker.
        val days = mapOf("Whole milk" to scanned, "Spaghetti" to picked).mapValues { day(it.value.time) }
        // Compares by day only, so the time of day the app stores does not matter; the !! requires
        // every stored product to have a date.
        assertEquals(days, groupProducts().associate { it.name to day(it.expirationTimestamp!!.toDate()) })
        // Both are in the products screen's "Expiring soon" section, shown once it is opened.
        val sections = screen.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The first list child whose texts include Expiring soon is clicked to open that section;
        // first throws if no child matches.
        sections.children.first { "Expiring soon" in texts(it) }.performClick()
        AppDriver.idle()
        // Each name must begin some visible text in the opened list.
        assertTrue(days.keys.all { name -> texts(sections).any { it.startsWith(name) } })
    }

    @Test
    fun aProductWithoutAPictureGetsOneFromTheCamera() {
        scan("2001234000031")
        click(R.id.nextButton)
        // The product has no picture, so Next leads to the camera.
        takePicture()
        // imageOff is set on the queued item once the picture is on the server.
        waitFor("the upload") { queue.single().imageOff != null }
        assertTrue(offProduct("2001234000031").contains("image_url"))
        screen<ExpirationScanFragment>()
        // Any date finishes the item; month 1 is the second month.
        pickDate(2027, 1, 1)
        screen<ProductsFragment>()
        // The stored product carries the same server image reference as the queued one.
        assertEquals(queue.single().imageOff, groupProducts().single().imageOff)
    }

    @Test
    fun anItemScannedOfflineIsUploadedOnTheNextGroupDownload() {
        // With the server down before the scan, the lookup fails and the app shows its offline
        // text.
        server.stop()
        scan("2001234000062")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.offlineText).visibility)
        // Offline, Next goes to the edit page, just as for an unknown product.
        click(R.id.nextButton)
        val page = screen<BarcodeEditFragment>().childFragmentManager.fragments.single() as BarcodeEditPagerFragment
        page.requireView().findViewById<EditText>(R.id.productName).setText("Rye bread")
        menu(R.id.action_save)
        takePicture()
        screen<ExpirationScanFragment>()
        pickDate(2027, 2, 3)
        screen<ProductsFragment>()
        val offline = groupProducts().single()
        // Unsent edits are kept on the stored product under the server's field names, here
        // product_name_en.
        assertEquals("Rye bread", offline.offlineBarcodeDataToBeUploaded!!["product_name_en"])
        // The picture taken offline is kept in a local file that exists on disk.
        assertTrue(File(offline.localImageFileUri!!).exists())

        // A fresh server on the old port, so offUrl is valid again.
        server = OpenFoodFactsServer(products)
        server.start(URL(offUrl).port)
        // First the lookup finds the server but the save (its address read at each call) fails.
        val saveTried = CountDownLatch(1)
        // Port 0 lets the system pick a free port. Every request gets a 503 with no body, and any
        // request to the save path opens the latch.
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") {
                if (it.requestURI.path.endsWith("product_jqm2.pl")) saveTried.countDown()
                it.sendResponseHeaders(503, -1)
                it.close()
            }
            start()
        }
        // The next app start sends its server calls to the failing server.
        System.setProperty("off.url", "http://127.0.0.1:${failing.address.port}/")
        main = AppDriver.startApp() as MainActivity
        // The latch is counted down on the server's thread; a count of zero shows the app tried
        // the save at least once.
        waitFor("the failed save") { saveTried.count == 0L }
        // stop(0) closes it at once; off.url then points back to the working server for one more
        // start.
        failing.stop(0)
        System.setProperty("off.url", offUrl)
        main = AppDriver.startApp() as MainActivity
        // Both parts must be uploaded: the map of pending edits is empty and imageOff is set.
        waitFor("the upload of the data and the picture") {
            val product = groupProducts().single()
            product.offlineBarcodeDataToBeUploaded!!.isEmpty() && product.imageOff != null
        }
        assertTrue(offProduct("2001234000062").let { it.contains("Rye bread") && it.contains("image_url") })
    }
}
