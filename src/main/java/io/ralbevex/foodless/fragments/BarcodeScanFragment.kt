package io.ralbevex.foodless.fragments

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraXConfig
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.adapters.ReusableRecyclerAdapter
import io.ralbevex.foodless.analyzers.BarcodeAndTextAnalyzer
import io.ralbevex.foodless.databinding.DialogMultipleTextLinesBinding
import io.ralbevex.foodless.databinding.FragmentScanBarcodeBinding
import io.ralbevex.foodless.databinding.RowDialogFilterCategoryBinding
import io.ralbevex.foodless.fragments.viewpagers.BarcodeBottomSheetFragment
import io.ralbevex.foodless.helpers.popBackStackSafely
import io.ralbevex.foodless.listeners.setOnSingleClickListener
import io.ralbevex.foodless.model.Category
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.retrofit.Barcode
import io.ralbevex.foodless.model.retrofit.KotlinResponse
import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository
import io.ralbevex.foodless.mvvm.viewmodels.BarcodeAnalyzerViewModel
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import io.ralbevex.foodless.mvvm.viewmodels.ViewPagerViewModel
import io.ralbevex.foodless.retrofit.OpenFoodFactsService
import io.ralbevex.foodless.transformers.ZoomOutPageTransformer
import io.ralbevex.foodless.util.CameraUtil
import io.ralbevex.foodless.util.LocaleUtil
import io.ralbevex.foodless.util.UIUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Named

/**
 * Shows a camera preview whose analyzer reports barcodes and text through BarcodeAnalyzerViewModel
 * events. A scanned barcode goes to findExistingOrDownload and then processBarcodeResponse, which
 * builds a Product and hands it to OpenFoodFactsViewModel. That view model's products LiveData
 * then drives the bottom-sheet pager. In shopping-list mode each scan fills in the barcode of the
 * next list product that has none; in the normal mode each scan adds a product to a queue.
 */
@AndroidEntryPoint
class BarcodeScanFragment : Hilt_BarcodeScanFragment(), CameraXConfig.Provider {

    /**
     * Hilt injects this controller. setupCamera binds it to the view lifecycle, and the analyzer
     * and CameraUtil share it for analysis and lens switching.
     */
    @Inject
    lateinit var cameraController: LifecycleCameraController
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentScanBarcodeBinding? = null
    /**
     * Throws once the view is destroyed, so delayed callbacks check _binding before they touch
     * views.
     */
    private val binding get() = _binding!!
    private val bottomSheetBinding get() = _binding!!.bottomSheetBinding
    private val previewBinding get() = _binding!!.previewBinding
    /**
     * Assigned in bottomSheet(). The observers in initViewModels read it, and they only receive
     * values once the view lifecycle is STARTED, which is after bottomSheet() has run.
     */
    lateinit var behaviour: BottomSheetBehavior<View>

    // Selects correct camera by default
    private var cameraLensFacing: Int = CameraSelector.LENS_FACING_BACK
    /**
     * Created in setupCamera and shut down in onDestroyView.
     */
    private var cameraExecutor: ExecutorService? = null
    /**
     * Switches the whole screen into shopping-list mode: the pager is filtered, actions are
     * hidden, and scans edit existing products instead of adding new ones.
     */
    private var fromShoppingList: Boolean = false
    private var fromHistory: Boolean = false
    /**
     * Id of the first shopping-list product still without a barcode. saveScannedItemToViewModel
     * requires it to be set in shopping-list mode.
     */
    private var currentProductId: String? = null
    /**
     * Once a category is chosen for all products, it is copied onto every product scanned
     * afterwards by setCategoryIfSelected.
     */
    private var selectedCategoryForAll: Category? = null

    private val spaceWidth = 0.8f
    private val spaceHeight = 0.3f

    /**
     * Activity-scoped, so the edit, camera and expiration screens see the same product list.
     */
    val openFoodFactsViewModel: OpenFoodFactsViewModel by activityViewModels()
    internal val groupViewModel: GroupViewModel by activityViewModels()
    /**
     * Fragment-scoped view models, recreated with this screen.
     */
    private val pagerViewModel: ViewPagerViewModel by viewModels()
    private val barcodeAnalyzerViewModel: BarcodeAnalyzerViewModel by viewModels()
    /**
     * Receives barcodeAnalyzerViewModel in onViewCreated. Its scanText and stopScanningBarcodes
     * flags are switched from here to control what it analyzes.
     */
    @Inject
    lateinit var barcodeAndTextAnalyzer: BarcodeAndTextAnalyzer
    /**
     * Keys used here are "camera_direction" and "barcodeCamera".
     */
    @Inject
    @Named("settingsPrefs")
    lateinit var settingsPrefs: SharedPreferences
    @Inject
    lateinit var openFoodFactsRepository: OpenFoodFactsRepository
    @Inject
    lateinit var openFoodFactsService: OpenFoodFactsService
    /**
     * Passed to addProduct and logged with each barcode scan.
     */
    @Inject @Named("groupID")
    lateinit var groupID: String

    private var offPassword: String? = ""
    private var viewPagerAdapter: BarcodeSlidePagerAdapter? = null
    private val scanRate = 500
    /**
     * Local mirror of the view model's list, replaced on every emission. It is used for duplicate
     * lookup, shopping-list counting and routing in the next button.
     */
    var products: ArrayList<Product> = arrayListOf()
    /**
     * Recomputed by countShoppingListScansLeft on every products emission in shopping-list mode.
     */
    private var shoppingListScansLeft = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Needed so onCreateOptionsMenu is called and menu_barcode appears.
        setHasOptionsMenu(true)
        _binding = FragmentScanBarcodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there are no arguments, both flags stay false.
        fromShoppingList = arguments?.getBoolean("fromShoppingList", false) ?: false
        fromHistory = arguments?.getBoolean("fromHistory", false) ?: false
        // Restores the lens last chosen with the switch-camera menu item.
        cameraLensFacing = settingsPrefs.getInt("camera_direction", CameraSelector.LENS_FACING_BACK)
        groupViewModel.showBottomNavigationBar(false)
        // Must be set before setupCamera attaches the analyzer, so results reach this screen's
        // view model.
        barcodeAndTextAnalyzer.barcodeAnalyzerViewModel = barcodeAnalyzerViewModel

        // All of this fragment's arguments are passed on unchanged to the expiration scan. It
        // forwards once: back from the expiration scan shows this screen.
        if (arguments?.getString("location", "") == "ExpirationScan") {
            findNavController().navigate(R.id.expirationScanFragment, Bundle().apply {
                // The copy is made before "location" is removed below, so the expiration scan
                // still receives it.
                arguments?.let { this.putAll(it) }
            })
            arguments?.remove("location")
        }

        // Observers first, then the sheet and pager. Both must exist before the camera can deliver
        // scans.
        initViewModels()
        bottomSheet()

        // The camera is only set up after permission is granted; if it is denied, this screen is
        // popped.
        CameraUtil.getPermission(requireContext(), onGranted = { setupCamera() },
                onDenied = {
                    findNavController().popBackStackSafely(R.id.barcodeScanFragment)
                }
        )

        // Starts one text scan. The button stays disabled until the stopScanningText event
        // re-enables it.
        binding.fabScanText.setOnSingleClickListener {
            barcodeAnalyzerViewModel.resetTextScanner()
            barcodeAndTextAnalyzer.scanText = true
            binding.fabScanText.isEnabled = false
            binding.fabScanText.text = getString(R.string.scanning)
        }

        bottomSheetBinding.offlineText.setOnSingleClickListener {
            UIUtil.showDialog(
                context = requireContext(),
                title = getString(R.string.offline_mode_title),
                message = getString(R.string.offline_mode_message),
                positiveButtonText = getString(android.R.string.ok),
                positiveCallback = { _, _ -> }
            )
        }
    }

    private fun initViewModels() {
        openFoodFactsViewModel.apply {
            // Only the password is kept from this data.
            offFirebaseData.observe(viewLifecycleOwner) { offFirebaseData->
                offFirebaseData?.let {
                    offPassword = offFirebaseData.password
                }
            }

            products.observe(viewLifecycleOwner) {
                it?.let {
                    this@BarcodeScanFragment.products = it
                    // Normal mode: the hidden sheet is shown collapsed once the queue has at least
                    // one product, and the counter text shows the queue size.
                    if (!fromShoppingList) {
                        if (this@BarcodeScanFragment.products.size > 0) {
                            if (behaviour.state == BottomSheetBehavior.STATE_HIDDEN) {
                                behaviour.state = BottomSheetBehavior.STATE_COLLAPSED
                            }
                        }
                        previewBinding.scan.text = getString(R.string.barcodes_scanned, this@BarcodeScanFragment.products.size)
                    }
                    if (!fromShoppingList) {
                        viewPagerAdapter?.setProducts(it)
                    } else {
                        // Shopping-list mode: the pager only shows products that already have a
                        // barcode. For example, with 3 list items and 1 scanned, the pager shows
                        // 1, scans left is 2, and the prompt names the first unscanned item.
                        viewPagerAdapter?.setProducts(
                                ArrayList(this@BarcodeScanFragment.products.filter { it.barcode != null })
                        )
                        countShoppingListScansLeft()
                        if (shoppingListScansLeft > 0) {
                            // Captured before the delay, because requireActivity inside the
                            // delayed callback would throw if the fragment were detached by then.
                            val activity = requireActivity()
                            currentProductId = this@BarcodeScanFragment.products.filter { it.barcode == null }.toMutableList().firstOrNull()?.id
                            previewBinding.scan.text = getString(R.string.scan_barcode_for, this@BarcodeScanFragment.products.filter { it.barcode == null }.toMutableList().firstOrNull()?.name)

                            // After a scan has paused the analyzer, scanning resumes 3000 ms
                            // later, which gives the user time to move to the next item.
                            if (barcodeAndTextAnalyzer.stopScanningBarcodes) {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    barcodeAndTextAnalyzer.stopScanningBarcodes = false
                                    UIUtil.snackbar(activity, "Scan the next Shopping List item")
                                }, 3000)
                            }
                        } else {
                            // No products left without a barcode, so the sheet is opened to show
                            // the finished list.
                            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
                    bottomSheetBinding.indicatorView.notifyDataChanged()
                }
            }
        }

        pagerViewModel.apply {
            // The chosen category is written onto products already queued; products scanned later
            // get it through setCategoryIfSelected.
            categoryForAll.observe(viewLifecycleOwner) {
                it?.let {
                    selectedCategoryForAll = it
                    products.forEach { prod -> prod.category = it.name }
                }
            }
        }

        barcodeAnalyzerViewModel.apply {
            expandBottomSheet.observe(viewLifecycleOwner) {
                // getContentIfNotHandled yields null when there is nothing to handle, and then the
                // event is ignored.
                it.getContentIfNotHandled()?.let {
                    this@BarcodeScanFragment.expandBottomSheet()
                }
            }

            barcodeResponseError.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandled()?.let {
                    // Treated like a not-found response, but flagged offline so later name edits
                    // are queued instead of uploaded.
                    processBarcodeResponse(null, it, true)
                    bottomSheetBinding.offlineText.visibility = View.VISIBLE
                }
            }
            barcodeResponse.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandled()?.let {
                    // first is the response and second is the scanned barcode string.
                    processBarcodeResponse(it.first, it.second)
                    bottomSheetBinding.offlineText.visibility = View.GONE
                }
            }

            barcodeScanned.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandled()?.let { findExistingOrDownload(it) }
            }

            stopScanningText.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandled()?.let {
                    binding.fabScanText.text = getString(R.string.scan_product_text)
                    binding.fabScanText.isEnabled = true
                    barcodeAndTextAnalyzer.scanText = false
                }
            }

            // The dialog expects an ArrayList, so the payload is cast to one.
            showMultipleTextLines.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandled()?.let {
                    showMultipleTextLinesDialog(it as ArrayList<String>)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navController = findNavController()

        val navBackStackEntry = navController.currentBackStackEntry

        // Registered in onCreate with the back-stack entry as owner, so it survives view
        // recreation. It fires when the expiration scan reports success, and then this screen is
        // popped as well.
        navBackStackEntry?.savedStateHandle?.getLiveData<Boolean>(ExpirationScanFragment.EXPIRATION_SCAN_SUCCESS)?.observe(
                navBackStackEntry,
            ) { success ->
            if (success == true) {
                navController.popBackStackSafely(R.id.barcodeScanFragment)
            }
        }
    }

    /**
     * A barcode already in the queue is copied locally with no network call. For example, scanning
     * the same code twice adds a duplicate of the first product and jumps to it. An unknown code
     * shows the loading sheet while it downloads.
     */
    private fun findExistingOrDownload(rawValue: String) {
        val existingProduct = products.firstOrNull { it.barcode == rawValue }
        if (existingProduct == null) {
            showLoadingBottomSheet(rawValue)
            barcodeAnalyzerViewModel.downloadBarcode(rawValue)
        } else {
            saveScannedItemToViewModel(existingProduct.duplicateProduct())
            expandBottomSheet()
            setCurrentPagerItem()
        }
    }

    private fun countShoppingListScansLeft() {
        // Products with a null barcode are the shopping-list items still waiting for a scan.
        shoppingListScansLeft = products.filter { it.barcode == null }.size
    }

    private fun setupCamera() {
        // COMPATIBLE mode makes the preview use a TextureView.
        previewBinding.previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        cameraExecutor = Executors.newSingleThreadExecutor()

        // Analyzers are attached before the controller is bound, so analysis starts together with
        // the preview.
        barcodeAndTextAnalyzer?.setAnalyzers(requireContext(), cameraController)
        CameraUtil.setLensFacing(cameraLensFacing, cameraController)
        cameraController?.bindToLifecycle(viewLifecycleOwner)
        previewBinding.previewView.controller = cameraController
    }

    private fun showMultipleTextLinesDialog(textLines: ArrayList<String>) {
        val dialogBinding = DialogMultipleTextLinesBinding.inflate(layoutInflater)

        // The text-line adapter calls this property, so it is repointed at this dialog's edit text
        // each time a dialog opens.
        onMultipleTextLineSelected = { isSelected, textLine ->
            // Handle selection of the text line
            updateProductNameEditText(dialogBinding.productName, isSelected, textLine)
        }

        dialogBinding.recycler.layoutManager = LinearLayoutManager(activity)
        dialogBinding.recycler.adapter = multipleTextLinesAdapter
        // Each text line is wrapped in a Category so the category-row adapter can display it.
        multipleTextLinesAdapter.items = textLines.map { Category(it, null) } as ArrayList<Category>

        val view = dialogBinding.root

        // Build the AlertDialog
        val alertDialogBuilder = MaterialAlertDialogBuilder(requireActivity())
        alertDialogBuilder.apply {
            setTitle(getString(R.string.multiple_text_lines_found))
            setPositiveButton(getString(R.string.set)) { _, _ ->
                // Handle the OK button click
                setMultipleTextLinesText(dialogBinding.productName)
            }
            setView(view)
        }
        val alertDialog = alertDialogBuilder.show()

        // Done saves the name and closes the dialog. Returning true consumes every editor action,
        // including ones other than Done.
        dialogBinding.productName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                setMultipleTextLinesText(dialogBinding.productName)
                alertDialog.dismiss()
            }
            true
        }
    }

    /**
     * An empty name only shows an error. Otherwise the name is applied to the product on the
     * current pager page and recorded in the barcode data.
     */
    private fun setMultipleTextLinesText(productName: TextInputEditText) {
        val enteredName = productName.text.toString()
        if (enteredName.isEmpty()) {
            productName.error = getString(R.string.enter_product_name)
        } else {
            val currentlySelectedProduct = viewPagerAdapter?.getCurrentlySelectedProduct()
            currentlySelectedProduct?.let {
                currentlySelectedProduct.name = enteredName
                // Propagates the new name to the other queued copies of this product.
                openFoodFactsViewModel.updateDuplicateProducts(currentlySelectedProduct)
                binding.fabScanText.visibility = View.GONE
                expandBottomSheet()

                // Update text result
                var map = HashMap<String, String>()
                // Products reaching this point are expected to carry barcode data. "en" is used
                // when no user language is set.
                val userLanguage = currentlySelectedProduct.barcodeObject!!.userLanguage ?: "en"
                // The generic product_name field is only filled when the product had no name at
                // all; the language-specific field below is always written.
                if (currentlySelectedProduct.barcodeObject!!.productName == null) {
                    map["product_name"] = enteredName
                    currentlySelectedProduct.barcodeObject!!.productName = enteredName
                }
                // For example, language "de" writes product_name_de and saves for country "de",
                // while "en" saves for "world".
                map["product_name_$userLanguage"] = enteredName
                currentlySelectedProduct.barcodeObject!!.productNames!![userLanguage] = enteredName
                val country = if (userLanguage == "en") "world" else userLanguage
                // Products created online are saved at once. Offline products carry an upload map,
                // and that map is replaced with this one so the name is uploaded later.
                if (currentlySelectedProduct.offlineBarcodeDataToBeUploaded == null) {
                    openFoodFactsRepository.saveBarcode(
                        currentlySelectedProduct.barcodeObject!!,
                        country,
                        map)
                } else {
                    currentlySelectedProduct.offlineBarcodeDataToBeUploaded = map
                }
                FirebaseAnalytics.getInstance(requireContext()).logEvent("product_text_scan") {
                    param(FirebaseAnalytics.Param.VALUE, enteredName)
                }
            }

        }
    }

    private fun initMultipleTextLinesAdapter(): ReusableRecyclerAdapter<RowDialogFilterCategoryBinding, Category> =
        MultipleTextLinesAdapter(this)

    /**
     * Created on first use, so the adapter exists only once a text-line dialog has been shown.
     */
    private val multipleTextLinesAdapter by lazy { initMultipleTextLinesAdapter() }

    /**
     * No-op until showMultipleTextLinesDialog assigns a handler.
     */
    internal var onMultipleTextLineSelected: (Boolean, String) -> Unit = { _: Boolean, _: String -> }

    /**
     * Selecting appends the line with a space: "Oat Milk" plus "Bio" gives "Oat Milk Bio".
     * Deselecting first removes " line". If that changed nothing, it removes "line " instead.
     * Deselecting "Oat" from "Oat Milk" finds no " Oat", so it removes "Oat " and leaves "Milk".
     * When the text is no longer than the line, the bare line is removed, so "Bio" becomes "".
     */
    private fun updateProductNameEditText(productName: TextInputEditText, isSelected: Boolean, selectedTextLine: String) {
        val productNameText = productName.text.toString()
        if (isSelected) {
            if (productNameText != "") {
                productName.setText("$productNameText $selectedTextLine")
            } else {
                productName.setText(selectedTextLine)
            }
        } else {
            val text = if (productNameText.length > selectedTextLine.length) {
                productNameText.replace(" $selectedTextLine", "")
            } else {
                productNameText.replace(selectedTextLine, "")
            }
            productName.setText(
                if (text.length == productNameText.length) {
                    productNameText.replace("$selectedTextLine ", "") } else { text })
        }
    }

    private fun processBarcodeResponse(response: KotlinResponse?, barcode: String, calledOffline: Boolean = false) {
        // Switches the sheet back from the loading view (child 1) to the pager (child 0).
        bottomSheetBinding.viewSwitcher.displayedChild = 0
        Firebase.analytics.logEvent("barcode_scan") {
            param(FirebaseAnalytics.Param.VALUE, barcode)
            param("group_id", groupID)
            // "null" is logged when no user is signed in.
            param("user_id", Firebase.auth.uid ?: "null")
        }

        // Any of these cases counts as an unknown product, and a placeholder product is built from
        // the barcode alone.
        if (response == null || response.statusCode == "404"
                || response.status == "product not found"
                || response.product == null || response.product?.size() == 0) {
            val barcodeObject = createEmptyBarcode(barcode)
            val product = Product()
            product.barcodeToProduct(barcodeObject)
            if (calledOffline) {
                // An empty, non-null upload map is what marks the product as offline for
                // setMultipleTextLinesText.
                product.offlineBarcodeDataToBeUploaded = HashMap()
            }
            setCategoryIfSelected(product)
            saveScannedItemToViewModel(product)
        } else {
            val product = Product()
            product.responseToProduct(response, requireContext())
            setCategoryIfSelected(product)
            saveScannedItemToViewModel(product)
        }
    }

    private fun createEmptyBarcode(barcode: String): Barcode {
        //For shopping list product name is already known
        val userLanguage = LocaleUtil.getUserLocales(requireContext()).elementAt(0).language
        val barcodeObject = Barcode(
                barcode = barcode,
                userLanguage = userLanguage,
                barcodeStatus = "not_exists"
        )
        // In shopping-list mode the name comes from the first product without a barcode, and that
        // product must have a name.
        if (fromShoppingList) {
            val product = products.firstOrNull { it.barcode == null }
            barcodeObject.productName = product?.name
            barcodeObject.productNames = hashMapOf(userLanguage to barcodeObject.productName!!)
        }
        return barcodeObject
    }

    /**
     * Normal mode appends the product; shopping-list mode writes the scan into the list item
     * selected by currentProductId. Either way the pager then moves to the last page.
     */
    private fun saveScannedItemToViewModel(product: Product) {
        if (!fromShoppingList) {
            openFoodFactsViewModel.addProduct(product, groupID)
        } else {
            openFoodFactsViewModel.editProductFromResponse(product, currentProductId!!)
        }
        setCurrentPagerItem()
    }

    private fun showBottomSheetError(rawBarcodeValue: String) {
        // Returns quietly if the view is already destroyed.
        _binding ?: return
        val bottomSheet = bottomSheetBinding
        with(bottomSheet) {
            behaviour.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            loadingBarcodeCode.text = getString(R.string.failed_loading_barcode, rawBarcodeValue)
            progressBar.visibility = View.GONE
            buttonRetry.visibility = View.VISIBLE
        }
    }

    /**
     * Child 1 of the view switcher is the loading view; processBarcodeResponse switches back to 0.
     */
    private fun showLoadingBottomSheet(rawBarcodeValue: String) {
        val bottomSheet = bottomSheetBinding
        with(bottomSheet) {
            behaviour.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            loadingBarcodeCode.text = rawBarcodeValue
            progressBar.visibility = View.VISIBLE
            buttonRetry.visibility = View.GONE
            viewSwitcher.displayedChild = 1
        }
    }

    /**
     * Does nothing until a category has been chosen for all products.
     */
    fun setCategoryIfSelected(prod: Product) = selectedCategoryForAll?.let { prod.category = it.name }

    private fun bottomSheet() {
        _binding ?: return
        val bottomSheet = BottomSheetBehavior.from(binding.bottomSheetLayout)
        behaviour = bottomSheet
        // A 56 dp peek height, converted with dp2px.
        behaviour.peekHeight = dp2px(requireActivity(), 56)
        // Starts hidden until the first product arrives.
        behaviour.state = BottomSheetBehavior.STATE_HIDDEN

        with(bottomSheetBinding) {
            behaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            bottomSheetBinding.collapseExpandButton.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_expand_less_24dp)
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            bottomSheetBinding.collapseExpandButton.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_expand_more24dp)
                        }
                        // The sheet can only stay hidden when the adapter holds no products.
                        // Otherwise it is forced back to collapsed, and also when the adapter is
                        // null, because null is not equal to 0.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            if (viewPagerAdapter?.products?.count() == 0) return
                            behaviour.state = BottomSheetBehavior.STATE_COLLAPSED
                        }
                    }
                }

                override fun onSlide(p0: View, sliding: Float) {
                }
            })

            // Pages are hosted by this fragment, so they follow its lifecycle.
            viewPagerAdapter = BarcodeSlidePagerAdapter(this@BarcodeScanFragment)
            pager.adapter = viewPagerAdapter
            pager.setPageTransformer(ZoomOutPageTransformer())
            with(indicatorView) {
                setSliderHeight(resources.getDimension(R.dimen.dp_5))
                setSliderWidth(resources.getDimension(R.dimen.dp_20))
                setupWithViewPager(pager)
            }

            // Set click listeners
            root.setOnSingleClickListener {
                behaviour.state = if (behaviour.state == BottomSheetBehavior.STATE_EXPANDED) {
                    BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    BottomSheetBehavior.STATE_EXPANDED
                }
            }
            collapseExpandButton.setOnSingleClickListener {
                behaviour.state = if (behaviour.state == BottomSheetBehavior.STATE_EXPANDED) {
                    BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    BottomSheetBehavior.STATE_EXPANDED
                }
            }
            searchButton.setOnSingleClickListener {
                val currentlySelectedProduct =
                    viewPagerAdapter?.getCurrentlySelectedProduct() ?: return@setOnSingleClickListener
                NavOptions.Builder().build()
                // Opens product search for the current page's barcode.
                findNavController().navigate(R.id.nav_graph_products, Bundle().apply {
                    putString("barcode", currentlySelectedProduct.barcode)
                    putBoolean("toSearch", true)
                })
            }
            plusOneButton.setOnSingleClickListener {
                UIUtil.snackbar(activity, getString(R.string.scan_another_barcode))
                // Re-enables the analyzer, which pauses after a scan.
                allowScanningBarcode()
            }
            buttonDelete.setOnSingleClickListener {
                // Removing the last product hides the sheet again.
                viewPagerAdapter?.removeCurrentlySelectedProduct()
                allowScanningBarcode()
                UIUtil.snackbar(activity, getString(R.string.product_removed_from_queue))
                if (viewPagerAdapter?.products?.count() == 0) {
                    behaviour.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
            // Shopping-list mode only allows scanning and continuing, so queue-editing actions are
            // hidden.
            if (fromShoppingList) {
                editButton.isVisible = false
                searchButton.isVisible = false
                plusOneButton.isVisible = false
                buttonDelete.isVisible = false
                buttonScanProductText.isVisible = false
            }
            editButton.setOnSingleClickListener {
                findNavController().navigate(R.id.action_barcodeScanFragment_to_barcodeEditFragment, Bundle().apply {
                    putBoolean("editAll", true)
                    // Offline mode is taken from whether the offline label is visible.
                    putBoolean("offlineMode", bottomSheetBinding.offlineText.visibility == View.VISIBLE)
                    arguments?.let { this.putAll(it) }
                })
            }
            buttonScanProductText.setOnSingleClickListener {
                _binding?.let {
                    it.fabScanText.visibility = View.VISIBLE
                    behaviour.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
            // Read once when the sheet is built, so a setting change takes effect the next time
            // this screen opens.
            val isBarcodeCameraEnabled = settingsPrefs.getBoolean("barcodeCamera", true)
            nextButton.setOnSingleClickListener {
                val bundle = Bundle().apply {
                    arguments?.let { this.putAll(it) }
                }
                // Guards against navigating twice when the current destination is already another
                // screen.
                if (findNavController().currentDestination?.id == R.id.barcodeScanFragment) {
                    bundle.putBoolean("offlineMode", bottomSheetBinding.offlineText.visibility == View.VISIBLE)
                    // The steps have a fixed order. Products looked up and unknown to the database
                    // go to the edit screen first (products from the group or history were never
                    // looked up). Products without an image go to the camera, if that setting is
                    // on. Only then does the flow continue to the expiration scan.
                    if (products.any { it.barcodeStatus == "not_exists" && it.barcodeObject != null }) {
                        // If any looked-up product is unknown to the database, the edit screen
                        // opens for those products only.
                        bundle.putBoolean("editAll", false)
                        findNavController().navigate(R.id.action_barcodeScanFragment_to_barcodeEditFragment, bundle)
                        return@setOnSingleClickListener
                    }
                    if (products.any { it.imageOff == null }) {
                        if (isBarcodeCameraEnabled) {
                            findNavController().navigate(R.id.action_fragment_to_cameraFragment, bundle)
                            return@setOnSingleClickListener
                        }
                    }
                    findNavController().navigate(R.id.action_barcodeScanFragment_to_expirationScanFragment, bundle)
                }
            }
            // Hides the error sheet and resumes the analyzer, so the code is scanned again from
            // the camera.
            buttonRetry.setOnClickListener {
                behaviour.state = BottomSheetBehavior.STATE_HIDDEN
                barcodeAndTextAnalyzer.stopScanningBarcodes = false
            }
        }
    }

    private fun allowScanningBarcode() {
        behaviour.state = BottomSheetBehavior.STATE_COLLAPSED
        barcodeAndTextAnalyzer.stopScanningBarcodes = false
    }

    /**
     * Uses vertical dpi against the default density of 160. For example, ydpi 320 gives a factor
     * of 2, so 56 dp becomes 112 px.
     */
    fun dp2px(activity: Activity, dp: Int): Int {
        val mDisplayMetrics = activity.resources.displayMetrics
        return Math.round(dp * (mDisplayMetrics.ydpi / DisplayMetrics.DENSITY_DEFAULT))
    }

    private fun expandBottomSheet() {
        // In shopping-list mode the sheet is left as it is; the products observer opens it when
        // the list is done.
        if (!fromShoppingList) {
            behaviour.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }

    private fun setCurrentPagerItem() {
        // Jumps to the last page 500 ms later, after the pager has had time to take the new list.
        // The _binding check skips this if the view was destroyed in between.
        val adapter = viewPagerAdapter ?: return
        bottomSheetBinding.pager.postDelayed({
            _binding?.let {
                bottomSheetBinding.pager.setCurrentItem(adapter.products.size - 1, true)
            }
        }, 500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the executor created in setupCamera when the view goes away.
        cameraExecutor?.shutdown()
        _binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_barcode, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add_product_without_barcode -> {
                // In shopping-list mode the first product's name is passed along.
                findNavController().navigate(R.id.secondFragment, Bundle().apply {
                    putBoolean("is_product_edit", false)
                    if (fromShoppingList) {
                        putString("shopping_list_name", products[0].name)
                    }
                })
            }
            R.id.action_switch_camera -> {
                // Toggles back and front, but only moves to front when the device has a front
                // camera. The choice is saved so the next visit opens with the same lens.
                cameraLensFacing = if (cameraLensFacing == CameraSelector.LENS_FACING_BACK &&
                    CameraUtil.hasFrontCamera(cameraController)
                ) {
                    CameraSelector.LENS_FACING_FRONT
                } else {
                    CameraSelector.LENS_FACING_BACK
                }
                settingsPrefs.edit().putInt("camera_direction", cameraLensFacing).apply()
                CameraUtil.setLensFacing(cameraLensFacing, cameraController)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pager adapter over a private copy of the products. It is refilled whenever the view model
     * emits.
     */
    private inner class BarcodeSlidePagerAdapter(
        fragment: Fragment
    ) : FragmentStateAdapter(fragment) {

        val products: ArrayList<Product> = ArrayList()

        fun setProducts(value: ArrayList<Product>) {
            products.clear()
            products.addAll(value)
            // A full refresh, since the whole list may have changed.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return products.size
        }

        // Pages are keyed by product id, so a removed product's page is not kept for the product
        // that moves into its position.
        override fun getItemId(position: Int): Long = products[position].id.hashCode().toLong()

        /**
         * Must use the same key as getItemId, so fragments of removed products are dropped.
         */
        override fun containsItem(itemId: Long): Boolean = products.any { it.id.hashCode().toLong() == itemId }

        fun getCurrentlySelectedProduct(): Product? {
            // Reads the pager's current page, so it returns null when the list is empty.
            return products.getOrNull(bottomSheetBinding.pager.currentItem)
        }

        /**
         * Removes by the same index here and in the view model. This relies on both lists having
         * the same order, which holds outside shopping-list mode, where the delete button is
         * visible.
         */
        fun removeCurrentlySelectedProduct() {
            getCurrentlySelectedProduct()?.let {
                val position = products.indexOf(it)
                products.removeAt(position)
                notifyItemRemoved(position)
                openFoodFactsViewModel.removeProductByIndex(position)
            }
        }

        /**
         * Only the product id is passed. The page fragment looks the product up itself.
         */
        override fun createFragment(position: Int): Fragment {
            val args = Bundle()
            val product = products[position]
            args.putString("productId", product.id)
            return BarcodeBottomSheetFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * CameraX reads this through CameraXConfig.Provider and uses the default Camera2 setup.
     */
    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }
}
