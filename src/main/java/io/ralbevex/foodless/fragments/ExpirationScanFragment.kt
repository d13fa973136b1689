/*
 * Reads a best-until date for each product in a list, either from camera frames run through ML Kit
 * text recognition or from a manual date picker, then saves it and goes back to the products
 * screen. Each analyzed frame's lines are reshaped in several ways and parsed against pattern
 * lists from scanningDates; hits inside the allowed year range are gathered in currentDate. After
 * maxFrameCount frames one date is chosen, possibly by asking the user, and saveClicked writes it
 * to the product at progressIndex, or to all products when scanForAll is on. It then moves to the
 * next product or finishes. Scanning is gated by stopScanning, which starts true, so no frame is
 * analyzed until the scan-again button is tapped.
 */
package io.ralbevex.foodless.fragments

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraXConfig
import androidx.camera.mlkit.vision.MlKitAnalyzer
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.common.base.Strings
import com.google.firebase.Timestamp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.squareup.picasso.Picasso

import dagger.hilt.android.AndroidEntryPoint

import io.ralbevex.foodless.R
import io.ralbevex.foodless.databinding.FragmentExpirationScanBinding
import io.ralbevex.foodless.databinding.IncludePreviewBinding
import io.ralbevex.foodless.fragments.pickers.DatePickerFragment
import io.ralbevex.foodless.listeners.setOnSingleClickListener
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.ScanningDates
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.mvvm.viewmodels.NotificationPermissionViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import io.ralbevex.foodless.util.CameraUtil
import io.ralbevex.foodless.util.UIUtil

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Named

import kotlin.math.log10

import org.apache.commons.lang3.time.DateUtils

@AndroidEntryPoint
class ExpirationScanFragment : Hilt_ExpirationScanFragment(), CameraXConfig.Provider {

    /**
     * Created in setTextAnalyzer and closed in onDestroyView. analyzeText also uses it as the key
     * to pull this detector's output out of an MlKitAnalyzer.Result.
     */
    private var textRecognizer: TextRecognizer? = null

    private var cameraController: LifecycleCameraController? = null
    val viewModel: OpenFoodFactsViewModel by activityViewModels()

    /**
     * Back stack entry of the screen that opened this one. EXPIRATION_SCAN_SUCCESS is written here
     * as the result: false on entry from history or the shopping list, true once all products are
     * saved.
     */
    private lateinit var previousSavedStateHandle: SavedStateHandle
    val groupViewModel: GroupViewModel by activityViewModels()
    val notificationPermissionViewModel: NotificationPermissionViewModel by activityViewModels()

    lateinit var allProducts: ArrayList<Product>

    @Inject
    @Named("groupID")
    lateinit var groupID: String

    /**
     * Products being dated, taken from viewModel.products. Code that indexes it with progressIndex
     * expects it to be set and non-empty.
     */
    lateinit var products: ArrayList<Product>

    @Inject
    @Named("settingsPrefs")
    lateinit var settingsPrefs: SharedPreferences

    /**
     * Used only to format dates for display. Parsing goes through the scanningDates patterns
     * instead. It is replaced whenever a new format is chosen in the format dialog.
     */
    @Inject
    lateinit var simpleDateFormat: SimpleDateFormat
    /**
     * The analyzer is given the main executor, not this one, so analyzer callbacks and the state
     * they change run on the main thread.
     */
    private var cameraExecutor: ExecutorService? = null
    /**
     * Distinct candidate dates collected over the frames of one scan. The scan-again button resets
     * it, and it is cleared after the user picks one of several dates.
     */
    var currentDate = ArrayList<Date>()
    /**
     * Date that saveClicked stores. When it is null, saving opens the date picker instead.
     */
    var finalDate: Date? = null
    var fromHistory: Boolean = false
    var fromShoppingList: Boolean = false
    private var group: Group? = null
    /**
     * Index into products of the product currently being dated. It only moves forward, in
     * scanNextProductDate.
     */
    var progressIndex = 0
    /**
     * When true, the next saved date goes to every product and the flow ends at once.
     */
    private var scanForAll: Boolean = false
    /**
     * Holds three groups of parse patterns (date1, date2, date3), each keyed by date format
     * string. Until it loads, every parse attempt returns null.
     */
    var scanningDates: ScanningDates? = null
    var dateFormat: String = ""
    /**
     * Years either side of the current year that foundDate accepts. With 5 and current year Y,
     * only years Y-5 to Y+5 are kept.
     */
    private var scanningRange: Int = 5
    /**
     * Starts true so the camera runs without analysis until the user starts a scan. Each analyzed
     * frame sets it true again, and it is cleared only while more frames are still needed.
     */
    private var stopScanning = true
    /**
     * Frames to analyze before deciding. setupChips overwrites this with the stored value, which
     * defaults to 15.
     */
    var maxFrameCount = 10
    var frameCount = 0

    var showNotificationPermission = false

    private var cameraLensFacing = 0
    private var dateWasScanned = false

    private var _binding: FragmentExpirationScanBinding? = null
    private val binding get() = _binding!!
    private val previewBinding get() = binding.previewBinding

    /**
     * Set by whichever chip last opened the number picker, so the picked number updates that one
     * setting.
     */
    var onNumberPickedListener: ((Int) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Needed for onCreateOptionsMenu to be called, which provides the save and switch-camera
        // actions.
        setHasOptionsMenu(true)
        _binding = FragmentExpirationScanBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Order matters here: initDateFormat must run before clickListeners, because setupChips shows
     * dateFormat on its chip. The camera is set up only after permission is granted; a denial
     * leaves the preview empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fromHistory = arguments?.getBoolean("fromHistory", false) ?: false
        fromShoppingList = arguments?.getBoolean("fromShoppingList", false) ?: false
        cameraLensFacing = settingsPrefs.getInt("camera_direction", CameraSelector.LENS_FACING_BACK)
        // The !! means this fragment must be reached by navigation with a previous entry on the
        // back stack.
        previousSavedStateHandle = findNavController().previousBackStackEntry!!.savedStateHandle
        // Marks the result as not yet successful, so going back without finishing reads as false
        // for these two callers.
        if (fromHistory || fromShoppingList) previousSavedStateHandle[EXPIRATION_SCAN_SUCCESS] = false
        initViewModels()
        initDateFormat()
        clickListeners()
        observeNumberPickerLiveData()
        initLabelAnimation()
        CameraUtil.getPermission(requireContext(), {
            setupCamera()
        }, {})
    }

    private fun observeNumberPickerLiveData() {
        // The number picker leaves its result under "numberValue" on this entry's saved state.
        // Each value is handed to the listener that is current at that moment.
        val savedStateHandle = findNavController().currentBackStackEntry?.savedStateHandle
        savedStateHandle?.getLiveData<Int>("numberValue")?.observe(viewLifecycleOwner) {
            onNumberPickedListener?.invoke(it)
        }
    }

    private fun initLabelAnimation() {
        val inAnimation = AnimationUtils.loadAnimation(requireContext(), android.R.anim.slide_in_left)
        val outAnimation = AnimationUtils.loadAnimation(requireContext(), android.R.anim.slide_out_right)
        // setCurrentText swaps the text without the slide animation. setText, used in
        // scanNextProductDate, plays the in and out animations.
        binding.label.setFactory {
            val t = TextView(requireActivity())
            t.gravity = Gravity.CENTER_HORIZONTAL
            t.textSize = 24f
            t.setTypeface(null, Typeface.BOLD)
            t
        }
        binding.label.inAnimation = inAnimation
        binding.label.outAnimation = outAnimation
        binding.label.setCurrentText(getString(R.string.best_until_date, "0/0/0000"))
    }

    private fun clickListeners() {
        val helpText: Spanned
        // The flags overload of Html.fromHtml exists only from API 24, so older devices use the
        // deprecated single-argument form.
        helpText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                "Before scanning make sure you have the correct date format set otherwise it wont work properly.<br><br> Also make sure that the Best until date is seen clearly.<br><br>It might also not work if the font is not clear enough or the date is printed on a hard to see background (like dark letters on a dark background)<br><br>In some fonts '0' is crossed out, therefore the scanner thinks it is 8 instead of 0<br><br>Scanning Range - by default the scanner will look \u00b15 years (Example 2015\u20132025) to increase its accuracy.<br><br>Analyze frames - analyzes by default 15 different frames to search dates in.",
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml("Before scanning make sure you have the correct date format set otherwise it wont work properly.<br><br> Also make sure that the Best until date is seen clearly.<br><br>It might also not work if the font is not clear enough or the date is printed on a hard to see background (like dark letters on a dark background)<br><br>In some fonts '0' is crossed out, therefore the scanner thinks it is 8 instead of 0<br><br>Scanning Range - by default the scanner will look \u00b15 years (Example 2015\u20132025) to increase its accuracy.<br><br>Analyze frames - analyzes by default 15 different frames to search dates in.")
        }
        binding.buttonHelp.setOnClickListener {
            val popDialog = AlertDialog.Builder(requireActivity()).setMessage(helpText)
                .setPositiveButton("Ok") { _: DialogInterface?, _: Int -> }.create()
            popDialog.show()
        }
        binding.chooseDate.setOnSingleClickListener {
            datePicker()
        }
        binding.saveButton.setOnSingleClickListener {
            saveClicked()
        }
        setupChips()
    }


    private fun setupChips() {
        // Both settings are reread from preferences each time the view is created, with defaults
        // of 15 frames and 5 years.
        maxFrameCount = settingsPrefs.getInt("maxFrameCount", 15)
        scanningRange = settingsPrefs.getInt("scanningRange", 5)

        binding.scanningDateFormatChip.text =
            getString(R.string.date_format_colon, dateFormat)
        binding.scanningDateFormatChip.setOnSingleClickListener {
            showDateFormatDialog()
        }
        binding.scanningFrameCount.text = getString(R.string.analyze_frames, maxFrameCount)
        binding.scanningFrameCount.setOnSingleClickListener {
            val title = getString(R.string.pick_number_of_frames)
            val infoText = getString(R.string.set_frame_info)
            showNumberPickerDialog(title, infoText, maxFrameCount)
            // Assigned just after navigating. The picked value arrives later through the
            // saved-state LiveData, so it reaches this listener.
            onNumberPickedListener = { number ->
                maxFrameCount = number
                settingsPrefs.edit().putInt("maxFrameCount", maxFrameCount).apply()
                binding.scanningFrameCount.text =
                    getString(R.string.analyze_frames, maxFrameCount)
            }
        }

        binding.scanningRangeChip.text =
            getString(R.string.scanning_range_years, scanningRange)
        binding.scanningRangeChip.setOnSingleClickListener {
            val title = getString(R.string.pick_scanning_range)
            val infoText = getString(R.string.set_scanning_range_info)
            // "PICK_YEAR" is passed through unchanged as the picker's pickerType argument.
            showNumberPickerDialog(title, infoText, scanningRange, "PICK_YEAR")
            onNumberPickedListener = { number ->
                scanningRange = number
                settingsPrefs.edit().putInt("scanningRange", scanningRange).apply()
                binding.scanningRangeChip.text =
                    getString(R.string.scanning_range_years, scanningRange)
            }
        }

        // Not persisted; it only affects saves made after the chip changes.
        binding.scanForAllChip.setOnCheckedChangeListener { _, isChecked ->
            scanForAll = isChecked
        }
    }

    private fun showNumberPickerDialog(
        title: String, infoText: String,
        defaultNumber: Int,
        pickerType: String? = null
    ) {
        // The result is not returned here; it comes back through the "numberValue" LiveData
        // watched in observeNumberPickerLiveData.
        val controller = findNavController()
        val bundle = bundleOf(
            Pair("title", title),
            Pair("infoText", infoText),
            Pair("pickerType", pickerType),
            Pair("defaultValue", defaultNumber)
        )
        controller.navigate(R.id.numberPickerFragment, bundle)
    }

    private fun initDateFormat() {
        dateFormat = settingsPrefs.getString("dateFormat", "") ?: ""
        // An empty stored value means no format was ever chosen. The code scans with dd/MM/yyyy
        // and prompts the user. Nothing is stored until a choice is made, so dismissing the dialog
        // brings it back next time.
        if (dateFormat == "") {
            dateFormat = "dd/MM/yyyy"
            showDateFormatDialog()
        }
    }

    private fun showDateFormatDialog() {
        val dateFormatText: Array<CharSequence> = arrayOf(
            "${getString(R.string.day)}/" +
                    "${getString(R.string.month)}/" +
                    "${getString(R.string.year)}",

            "${getString(R.string.month)}/" +
                    "${getString(R.string.day)}/" +
                    "${getString(R.string.year)}",

            "${getString(R.string.year)}/" +
                    "${getString(R.string.month)}/" +
                    "${getString(R.string.day)}",

            "${getString(R.string.year)}/" +
                    "${getString(R.string.day)}/" +
                    "${getString(R.string.month)}"
        )

        // Parallel to dateFormatText: choice i selects dateFormatValue[i]. If dateFormat is not in
        // this list, indexOf gives -1 and nothing is preselected.
        val dateFormatValue = arrayOf("dd/MM/yyyy", "MM/dd/yyyy", "yyyy/MM/dd", "yyyy/dd/MM")
        val dialog = MaterialAlertDialogBuilder(requireContext())
        dialog.setTitle(getString(R.string.select_date_format))
        val index = dateFormatValue.indexOf(dateFormat)
        dialog.setSingleChoiceItems(dateFormatText, index) { choiceDialog, which ->
            dateFormat = dateFormatValue[which]
            // The dialog can outlive the view, so the binding is accessed through the nullable
            // field.
            _binding?.scanningDateFormatChip?.text =
                getString(R.string.date_format_colon, dateFormat)
            settingsPrefs.edit().putString("dateFormat", dateFormat).apply()
            choiceDialog.dismiss()
            // Changing dateFormat also changes which scanningDates pattern lists are tried,
            // because they are looked up by this string.
            simpleDateFormat = SimpleDateFormat(dateFormat)
        }
        dialog.show()
    }

    private fun initViewModels() {
        // A null emission keeps the previously loaded patterns.
        viewModel.scanningDates.observe(viewLifecycleOwner) { loadedDates: ScanningDates? ->
            if (loadedDates != null) {
                scanningDates = loadedDates
            }
        }
        viewModel.products.observe(viewLifecycleOwner) { productsToScan ->
            if (productsToScan != null) {
                // An empty list leaves the header image and text unchanged.
                products = productsToScan
                if (products.size != 0) {
                    setScanImage()
                    setScanInfoText()
                    // Called from both this observer and the group observer, because either the
                    // products or the group may arrive first.
                    manageEarlyExpirationSet()
                }
            }
        }
        groupViewModel.currentlySelectedGroupProducts.observe(viewLifecycleOwner) { products ->
            if (products != null) {
                allProducts = products
            }
        }
        groupViewModel.currentlySelectedGroup.observe(viewLifecycleOwner) { selectedGroup: Group? ->
            selectedGroup?.let {
                group = it
                manageEarlyExpirationSet()
            }
        }
        // On Android 13+, flags a notification-permission prompt when the group's product count is
        // 1 or a multiple of 5 (for example 10, but not 7) and permission is denied. The flag is
        // only acted on in navigateBackToProducts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            groupViewModel.currentlySelectedGroupProducts.observe(viewLifecycleOwner) {
                if (it != null && ((it.size > 0 && it.size % 5 == 0) || it.size == 1) &&
                    ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    showNotificationPermission = true
                }
            }
        }
    }

    private fun manageEarlyExpirationSet() {
        // Skips the scan entirely when every product already has an expiration: those dates are
        // saved as they are and the screen closes. group must be set because
        // setExpirationForProduct dereferences it.
        if (group != null && ::products.isInitialized && products.isNotEmpty()) {
            // Prevents navigating when this fragment is no longer the current destination.
            if (findNavController().currentDestination?.id != R.id.expirationScanFragment) return
            if (products.any { it.expirationTimestamp == null }) return

            for (product in products) {
                product.expirationTimestamp?.let { setExpirationForProduct(product, it) }
            }
            navigateBackToProducts()
        }
    }

    private fun setupCamera() {
        val previewView: PreviewView = previewBinding.previewView
        previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE

        cameraExecutor = Executors.newSingleThreadExecutor()
        cameraController = LifecycleCameraController(requireContext())
        // The analyzer and lens are configured before binding the controller to the view
        // lifecycle.
        setTextAnalyzer()
        CameraUtil.setLensFacing(cameraLensFacing, cameraController)
        cameraController?.bindToLifecycle(viewLifecycleOwner)
        previewBinding.previewView.controller = cameraController
    }

    private fun setTextAnalyzer() {
        val options = TextRecognizerOptions.Builder().build()
        textRecognizer = TextRecognition.getClient(options)
        scanAgainButtonListener()
        // Minimum gap in milliseconds between analyzed frames. Together with stopScanning, this
        // means fifteen frames take at least about 1.4 s.
        val interval = 100
        var lastAnalysis = 0L
        cameraController?.setImageAnalysisAnalyzer(
            ContextCompat.getMainExecutor(requireContext()),
            MlKitAnalyzer(
                listOf(textRecognizer!!),
                CameraController.COORDINATE_SYSTEM_VIEW_REFERENCED,
                ContextCompat.getMainExecutor(requireContext())
            ) { result: MlKitAnalyzer.Result? ->
                if (System.currentTimeMillis() - lastAnalysis >= interval && !stopScanning) {
                    lastAnalysis = System.currentTimeMillis()
                    // Counted even when the result is null, so a frame with nothing readable still
                    // uses up one of maxFrameCount.
                    frameCount++
                    stopScanning = true
                    result?.let {
                        analyzeText(it)
                    }
                    // The callback already runs on the main executor, so this block runs at once,
                    // before the next frame is considered. Once frameCount reaches the limit,
                    // stopScanning stays true and scanning halts until scan again resets it.
                    activity?.runOnUiThread {
                        if (frameCount >= maxFrameCount) {
                            // With at least one candidate, the date choice starts. With none, the
                            // button is re-enabled and the user is told no date was found.
                            if (currentDate.size > 0) {
                                dateWasScanned()
                            } else {
                                setScanButtonToActive()
                                activity?.let {
                                    UIUtil.snackbar(
                                        it,
                                        getString(R.string.no_expiration_dates_found)
                                    )
                                }
                            }
                        } else stopScanning = false
                    }
                }
            })
    }

    private fun analyzeText(result: MlKitAnalyzer.Result) {
        // Null when recognition produced no text for this frame. Lines from all blocks are then
        // examined in block order.
        val text = result.getValue(textRecognizer!!)
        text?.textBlocks?.let {
            val lines = ArrayList<Text.Line>()
            for (block in it) {
                lines.addAll(block.lines)
            }
            for (line in lines) {
                // Null or empty lines are skipped without parsing.
                if (!Strings.isNullOrEmpty(line.text)) {
                    val lineText = line.text
                    analyzeDatesFromText(lineText)
                }
            }
        }
    }

    private fun scanAgainButtonListener() {
        binding.buttonScanAgain.setOnSingleClickListener {
            // Resets all per-scan state and unblocks the analyzer. The button stays disabled until
            // setScanButtonToActive runs when the scan ends.
            currentDate = ArrayList()
            binding.buttonScanAgain.text = getString(R.string.scanning)
            dateWasScanned = false
            stopScanning = false
            finalDate = null
            frameCount = 0
            binding.buttonScanAgain.isEnabled = false
        }
    }

    private fun setScanImage() {
        // Needs progressIndex to be within products, which holds because this runs only for a
        // non-empty list.
        val product = products[progressIndex]
        val localImageFileUri = product.localImageFileUri
        // Image fallback order: the local file if it still exists, then the remote thumbnail, then
        // the placeholder icon.
        if (localImageFileUri != null) {
            val imgFile = File(localImageFileUri)
            if (imgFile.exists()) {
                Picasso.get().load("file:$localImageFileUri").placeholder(R.drawable.ic_food_fork_drink)
                    .into(binding.scanInfoImage)
            } else if (!Strings.isNullOrEmpty(product.imageThumbOff)) {
                Picasso.get().load(product.imageThumbOff).placeholder(R.drawable.ic_food_fork_drink)
                    .into(binding.scanInfoImage)
            } else {
                binding.scanInfoImage.setImageResource(R.drawable.ic_food_fork_drink)
            }
        } else if (!Strings.isNullOrEmpty(product.imageThumbOff)) {
            Picasso.get().load(product.imageThumbOff).placeholder(R.drawable.ic_food_fork_drink)
                .into(binding.scanInfoImage)
        } else {
            binding.scanInfoImage.setImageResource(R.drawable.ic_food_fork_drink)
        }
    }

    private fun datePicker() {
        val newFragment = DatePickerFragment()
        // Picking a date sets finalDate and saves right away through saveClicked, so a manual pick
        // both chooses and saves.
        newFragment.onDatePickedListener = { c ->
            val finalDateString = simpleDateFormat.format(c.time)
            finalDate = c.time
            _binding?.let {
                binding.label.setCurrentText(getString(R.string.best_until_date, finalDateString))
                binding.buttonScanAgain.isEnabled = true
            }
            saveClicked()
        }
        dateWasScanned = true
        newFragment.show(requireActivity().supportFragmentManager, "datePicker")
    }

    private fun dateWasScanned() {
        dateWasScanned = true
        setScanButtonToActive()
        // Defaults to the first candidate. With more than one the user is asked to choose; with
        // exactly one it is shown and saved at once.
        finalDate = currentDate.getOrNull(0)
        val size = currentDate.size
        if (size > 1) {
            multipleDatesFound()
        } else if (size == 1) {
            displayExpirationDate()
        }
    }

    private fun setScanButtonToActive() {
        binding.buttonScanAgain.isEnabled = true
        binding.buttonScanAgain.text = getString(R.string.scan_again)
    }

    private fun analyzeDatesFromText(lineText: String) {
        // Lines without any digit cannot hold a date and are dropped before the more costly
        // parsing.
        val hasDigit = Regex(".*\\d.*").matches(lineText)
        if (!hasDigit) {
            return
        }

        // Colons become spaces, then four passes run: the whole line in the chosen format, each
        // token containing a digit, the line in the reverse format, and a digits-only form. A date
        // found by several passes is kept once, because foundDate skips duplicates.
        val text = lineText.replace(":", " ")
        analyzeDatesFromThreeIndexes(text)
        analyzeSplitStringDates(text)
        analyzeReverseDates(text)
        analyzeNormalizedDates(text)
    }

    private fun analyzeSplitStringDates(lineText: String) {
        val regex = Regex(".*\\d.*")
        if (regex.matches(lineText)) {
            // Tokens are split on single spaces. Each token containing a digit gets the same three
            // passes as the whole line, except this split itself.
            for (s in lineText.split(" ")) {
                if (regex.matches(s)) {
                    analyzeDatesFromThreeIndexes(s)
                    analyzeReverseDates(s)
                    analyzeNormalizedDates(s)
                }
            }
        }
    }

    private fun analyzeReverseDates(lineText: String) {
        val reverseDateFormat = getReverseDateFormat()
        analyzeDatesFromThreeIndexes(lineText, reverseDateFormat)
    }

    /**
     * Maps each format to the one with the year at the opposite end: dd/MM/yyyy and yyyy/MM/dd
     * swap, as do MM/dd/yyyy and yyyy/dd/MM. An unknown format falls back to dd/MM/yyyy.
     */
    private fun getReverseDateFormat(): String {
        val reverseDateFormat: String

        if (dateFormat == "dd/MM/yyyy") {
            reverseDateFormat = "yyyy/MM/dd"
        } else if (dateFormat == "yyyy/MM/dd") {
            reverseDateFormat = "dd/MM/yyyy"
        } else if (dateFormat == "MM/dd/yyyy") {
            reverseDateFormat = "yyyy/dd/MM"
        } else if (dateFormat == "yyyy/dd/MM") {
            reverseDateFormat = "MM/dd/yyyy"
        } else {
            reverseDateFormat = "dd/MM/yyyy"
        }
        return reverseDateFormat
    }

    private fun analyzeNormalizedDates(lineText: String) {
        // Turns separators into spaces, removes everything except digits and spaces, then strips
        // outer spaces. For example, "AB 1.2.3-4" becomes "AB 1 2 3 4", then " 1 2 3 4", then "1 2
        // 3 4".
        var dotsToSpace = lineText.replace(".", " ")
        dotsToSpace = dotsToSpace.replace(":", " ")
        dotsToSpace = dotsToSpace.replace("/", " ")
        dotsToSpace = dotsToSpace.replace("\\", " ")
        dotsToSpace = dotsToSpace.replace("-", " ")
        val regex = Regex("[^0-9 ]")
        val filtered = regex.replace(dotsToSpace, "")
        if (filtered.isEmpty()) {
            return
        }
        var chars = filtered.toCharArray()
        var trimmed = filtered
        while (chars[chars.size - 1] == ' ') {
            trimmed = trimmed.substring(0, chars.size - 1)
            chars = trimmed.toCharArray()
        }
        while (chars[0] == ' ') {
            trimmed = trimmed.substring(1, chars.size)
            chars = trimmed.toCharArray()
        }
        analyzeDatesFromThreeIndexes(trimmed)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The analyzer is cleared before the recognizer is closed, so no later frame reaches a
        // closed detector. The binding is released last.
        cameraController?.clearImageAnalysisAnalyzer()
        cameraExecutor?.shutdown()
        cameraExecutor?.awaitTermination(3, TimeUnit.MINUTES)
        textRecognizer?.close()
        _binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The menu save follows the same path as the save button, including opening the picker
        // when no date is set.
        if (item.itemId == R.id.action_save) saveClicked()
        if (item.itemId == R.id.action_switch_camera) {
            // Switches from back to front only when the controller reports a front camera;
            // otherwise it stays on, or returns to, the back lens. The choice is stored for the
            // next visit.
            this.cameraLensFacing = if (cameraLensFacing == CameraSelector.LENS_FACING_BACK) {
                if (CameraUtil.hasFrontCamera(cameraController!!)) {
                    CameraSelector.LENS_FACING_FRONT
                } else {
                    CameraSelector.LENS_FACING_BACK
                }
            } else {
                CameraSelector.LENS_FACING_BACK
            }
            settingsPrefs.edit().putInt("camera_direction", cameraLensFacing).apply()
            CameraUtil.setLensFacing(cameraLensFacing, cameraController)
        }
        // Returns the superclass result rather than marking the item as handled here.
        return super.onOptionsItemSelected(item)
    }

    private fun saveClicked() {
        // Without a date, the picker opens, and its pick calls back into this method with
        // finalDate set.
        if (finalDate != null) {
            val c = Calendar.getInstance()
            c.timeInMillis = finalDate!!.time
            saveDateToProduct(Timestamp(c.time))
            val bundle = Bundle()
            // The analytics event records the saved date's default string form.
            bundle.putString(FirebaseAnalytics.Param.VALUE, c.time.toString())
            FirebaseAnalytics.getInstance(requireContext()).logEvent(
                "expiration_date_scan",
                bundle
            )
        } else {
            datePicker()
        }
    }

    private fun saveDateToProduct(expirationTimestamp: Timestamp) {
        // In scan-for-all mode one timestamp goes to every product and the flow always finishes.
        // Otherwise only the current product is written. For example, with 3 products, index 0 or
        // 1 moves on to the next product, and index 2 finishes.
        if (scanForAll) {
            for (product in products) {
                setExpirationForProduct(product, expirationTimestamp)
            }
        } else {
            setExpirationForProduct(products[progressIndex], expirationTimestamp)
        }
        if (progressIndex != products.size - 1 && !scanForAll) {
            scanNextProductDate()
        } else {
            clearShoppingList()
            // Finishing clears the shopping list if needed, reports success to the previous screen
            // and leaves.
            previousSavedStateHandle[EXPIRATION_SCAN_SUCCESS] = true
            navigateBackToProducts()
        }
    }

    private fun navigateBackToProducts() {
        // Pops the whole barcode graph, inclusive, before opening the products graph, so back does
        // not return to these scan screens.
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.nav_graph_barcode, true).build()
        findNavController().navigate(R.id.nav_graph_products, null, navOptions)
        groupViewModel.showBottomNavigationBar(true)
        if (showNotificationPermission) {
            notificationPermissionViewModel.showNotificationPermission(true)
        }
    }

    private fun setExpirationForProduct(
        product: Product,
        expirationTimestamp: Timestamp
    ) {
        // Stamps the product with the injected group id and the signed-in user before saving it
        // through both view models. group!! requires the group to be loaded.
        product.groupId = groupID
        product.expirationTimestamp = expirationTimestamp
        product.createdByUserId = Firebase.auth.uid
        groupViewModel.addProduct(groupID, product)
        viewModel.saveProductWithExpirationDate(product, group!!)
    }

    private fun scanNextProductDate() {
        // For the next product, finalDate is cleared so it cannot reuse the previous date. The
        // label resets with animation, and the image and info text are refreshed.
        if (progressIndex != products.size - 1) {
            ++progressIndex
            finalDate = null
            binding.label.setText(getString(R.string.best_until_date, "0/0/0000"))
            setScanImage()
            setScanInfoText()
            dateWasScanned = false
        }
    }

    private fun clearShoppingList() {
        // Only for entry from the shopping list: the group's "shoppingList" field is replaced with
        // an empty list.
        if (fromShoppingList) {
            val args = HashMap<String, Any>()
            args.put("shoppingList", arrayListOf<String>())
            groupViewModel.groupRepository.updateGroup(groupID, args)
        }
    }

    private fun setScanInfoText() {
        // Shows the 1-based position, the total, and the barcode, or an empty string when it is
        // null.
        binding.scanInfoText.text = getString(
            R.string.expiration_scan_info,
            progressIndex + 1,
            products.size,
            products[progressIndex].barcode ?: ""
        )
    }

    companion object {
        /**
         * Key under which the result flag is stored in the previous back stack entry's saved
         * state.
         */
        const val EXPIRATION_SCAN_SUCCESS = "EXPIRATION_SCAN_SUCCESS"
    }

    override fun getCameraXConfig(): CameraXConfig {
        // Supplies CameraX with the default Camera2 configuration.
        return Camera2Config.defaultConfig()
    }

    /**
     * Tries the three pattern groups in turn, and each one that parses adds a candidate, so one
     * text can give up to three dates. The index tells analyzeDate how to adjust the result.
     */
    private fun analyzeDatesFromThreeIndexes(
        text: String,
        dateFormatToUse: String = dateFormat
    ) {
        var dateDetected: Date?
        val dateFormat1: ArrayList<String>? = scanningDates?.date1?.get(dateFormatToUse)
        dateDetected = analyzeDate(text, 0, dateFormat1)
        dateDetected?.let { foundDate(it) }
        val dateFormat2: ArrayList<String>? = scanningDates?.date2?.get(dateFormatToUse)
        dateDetected = analyzeDate(text, 1, dateFormat2)
        dateDetected?.let { foundDate(it) }
        val dateFormat3: ArrayList<String>? = scanningDates?.date3?.get(dateFormatToUse)
        dateDetected = analyzeDate(text, 2, dateFormat3)
        dateDetected?.let { foundDate(it) }
    }

    private fun analyzeDate(lineText: String, dateIndex: Int, dates: ArrayList<String>?): Date? {
        // Returns null when there is no pattern list for this format, or when strict parsing fails
        // for every pattern. Strict parsing rejects out-of-range fields instead of rolling them
        // over.
        return dates?.toTypedArray()?.let {
            var pd: Date? = null
            try {
                pd = DateUtils.parseDateStrictly(
                    lineText, Locale.US,
                    *it
                )
            } catch (ignored: ParseException) {
            }
            if (pd != null) {
                val c = Calendar.getInstance()
                val year = c[Calendar.YEAR]
                // Index 2 replaces the parsed year with the current year. Index 1 moves the day to
                // the month's last day, for example 30 for a 30-day month. Index 0 keeps the date
                // as parsed.
                when (dateIndex) {
                    2 -> {
                        val parsedDate: Calendar = Calendar.getInstance()
                        parsedDate.timeInMillis = pd.time
                        parsedDate[Calendar.YEAR] = year
                        pd.time = parsedDate.timeInMillis
                    }
                    1 -> {
                        val parsedDate: Calendar = Calendar.getInstance()
                        parsedDate.timeInMillis = pd.time
                        parsedDate[Calendar.DATE] = parsedDate.getActualMaximum(Calendar.DAY_OF_MONTH)
                        pd.time = parsedDate.timeInMillis
                    }
                    0 -> {}
                }
            }
            pd
        }
    }

    private fun multipleDatesFound() {
        val array: MutableList<CharSequence> = ArrayList()
        for (date in currentDate) {
            // Choices appear in the order the candidates were found.
            array.add(simpleDateFormat.format(date))
        }
        // Nothing is preselected (-1). A pick stores that candidate, clears the list, then
        // displays and saves it; the bounds check ignores stale indexes.
        AlertDialog.Builder(requireActivity())
            .setTitle(getString(R.string.multiple_dates_found))
            .setSingleChoiceItems(
                array.toTypedArray(),
                -1
            ) { dialog: DialogInterface,
                which: Int ->
                if (currentDate.size - 1 >= which) {
                    finalDate = currentDate[which]
                    currentDate.clear()
                    displayExpirationDate()
                }
                dialog.dismiss()
            }.create().show()
    }

    private fun displayExpirationDate() {
        // Called only after finalDate has been set. It shows the date and then saves immediately.
        val date = simpleDateFormat.format(finalDate)
        _binding?.label?.setCurrentText(getString(R.string.best_until_date, date))
        saveClicked()
    }

    private fun foundDate(date: Date) {
        val c = Calendar.getInstance()
        c.timeInMillis = date.time
        // Special case where years are represented by 2 numbers only
        val year = c[Calendar.YEAR]
        // Counts the year's digits: for 27, log10 is about 1.43, plus 1 truncates to 2, so the
        // year becomes "20"+"27" = 2027. The passed Date is changed in place.
        if (year != 0 && ((log10(year.toDouble()) + 1).toInt() == 2)) {
            c[Calendar.YEAR] = ("20$year").toInt()
            date.time = c.timeInMillis
        }
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        // Keeps only years within scanningRange of the current year, and skips a Date equal to one
        // already collected (same millisecond value).
        if (c[Calendar.YEAR] >= currentYear - scanningRange &&
            c[Calendar.YEAR] <= currentYear + scanningRange &&
            !currentDate.contains(date)
        ) {
            currentDate.add(date)
        }
    }
}
