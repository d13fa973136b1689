/*
 * Shows a form for adding a new product to the current group or editing an existing one, and saves
 * it through the shared view models. onViewCreated reads the fragment arguments to pick edit or
 * new mode. In edit mode it finds the product in the observed group and fills the fields; in both
 * modes it fills the category spinner behind a placeholder entry. The calendar field holds the
 * expiration date, set by a loaded product, the date picker dialog or a scan result. saveProduct,
 * reached from both the save button and the save menu item, copies it with the form values into
 * product.
 */
package io.ralbevex.foodless.fragments

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.common.base.Strings
import com.google.firebase.Timestamp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.adapters.CategorySpinnerAdapter
import io.ralbevex.foodless.databinding.FragmentSecondBinding
import io.ralbevex.foodless.fragments.pickers.DatePickerFragment
import io.ralbevex.foodless.listeners.setOnSingleClickListener
import io.ralbevex.foodless.model.Category
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import io.ralbevex.foodless.util.UIUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import javax.inject.Named

@AndroidEntryPoint
class SecondFragment : Hilt_SecondFragment() {

    private val SCAN_ACTIVITY = 33
    val uid = FirebaseAuth.getInstance().uid
    /**
     * Starts as an empty Product for new entries; in edit mode observeProductForEdit replaces it
     * with the group's own instance, and saveProduct changes that object in place.
     */
    var product: Product? = Product()
    /**
     * Defaults to the current moment, so a date typed by no picker or scan still saves today's
     * date.
     */
    var calendar: Calendar? = Calendar.getInstance()
    private var newFragment: DatePickerFragment? = null
    lateinit var placeholderCategory: Category
    /**
     * Index of the product's category in the group's category list, or -1 for none; spinner
     * positions are one higher because of the placeholder.
     */
    var categoryIndex = -1
    var isProductEdit = true

    val viewModel: GroupViewModel by activityViewModels()
    val offViewModel: OpenFoodFactsViewModel by activityViewModels()
    private var _binding: FragmentSecondBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; outside that span _binding is null and
     * the !! throws NullPointerException.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var simpleDateFormat: SimpleDateFormat
    @Inject @Named("settingsPrefs") lateinit var settingsPrefs: SharedPreferences
    @Inject @Named("groupID") lateinit var groupID: String
    lateinit var adapter: CategorySpinnerAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this, onCreateOptionsMenu is not called and the save item never appears.
        setHasOptionsMenu(true)
        _binding = FragmentSecondBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.showToolbar(true)
        
        // Both missing arguments and a missing key give edit mode, so only an explicit false opens
        // the form for a new product.
        isProductEdit = arguments?.getBoolean("is_product_edit", true) ?: true

        // Prefills the name from a shopping-list entry; in edit mode loadProductData may later
        // overwrite it with the stored name.
        arguments?.getString("shopping_list_name", null)?.let {
            binding.productName.setText(it)
        }

        if (isProductEdit) {
            observeProductForEdit(arguments?.getString("productId"))
        } else {
            binding.infoText.visibility = View.VISIBLE
        }
        
        loadCategories()

        binding.chooseDate.setOnSingleClickListener { datePicker() }
        binding.validUntil.setOnSingleClickListener { datePicker() }

        binding.btnScan.setOnClickListener {
        }

        binding.saveButton.setOnSingleClickListener {
            saveProduct()
        }

    }

    private fun observeProductForEdit(productId: String?) {
        // Runs again on every group emission, so each update reloads the fields from the stored
        // product.
        viewModel.currentlySelectedGroup.observe(viewLifecycleOwner) { group ->
            if(group != null) {
                // When no product matches productId, nothing is loaded and product stays the empty
                // Product.
                group.products?.firstOrNull { it.id == productId }?.let { product ->
                    this.product = product
                    loadProductData()
                    // Compares the product's category with each group category; a null list or no
                    // match both give -1, which leaves the spinner on the placeholder.
                    categoryIndex = group.categories?.indexOfFirst { product.category == it } ?: -1
                }
            }

        }
    }

    private fun loadProductData() {
        this.product?.let {
            binding.productName.setText(it.name)
            binding.netWeight.setText(it.netWeight ?: "")
            // A missing amount is shown as 1, matching the default saveProduct uses for an empty
            // field.
            binding.amount.setText((it.amount ?: 1).toString())
            binding.notes.setText(it.notes)
            it.expirationTimestamp?.let { timestamp ->
                binding.validUntil.setText(simpleDateFormat.format(timestamp.toDate()))
                // Keeps calendar in step with the shown date, so saving without picking a new date
                // keeps the stored expiration.
                calendar?.time = timestamp.toDate()
            }
        }
    }

    private fun loadCategories() {
        adapter = CategorySpinnerAdapter(requireActivity())
        placeholderCategory = Category(getString(R.string.select_category), "ic_folder_black_24dp")
        binding.spinnerCategories.adapter = adapter

        viewModel.currentlySelectedGroupCategories.observe(viewLifecycleOwner) { categories ->
            categories?.apply {
                // Puts the placeholder at position 0, which is why setSelection adds one: a
                // category at index 2 is selected at spinner position 3.
                add(0, placeholderCategory)
                adapter.categories = this
                if(categoryIndex != -1) binding.spinnerCategories.setSelection(categoryIndex+1)
            }
        }
    }

    private fun saveProduct() {
        // The expiration date is the only required field; every other field may be left empty.
        if (binding.validUntil.text.isNullOrEmpty()) {
            binding.validUntilLayout.error = getString(R.string.required)
        } else {
            val spinnerCategory = binding.spinnerCategories.selectedItem as Category
            val netWeight = binding.netWeight.text.toString()
            // An empty field saves an amount of 1; otherwise the text is parsed as an Int.
            val amount = binding.amount.text.toString()
                .run { if (isEmpty()) 1 else toInt() }

            val product = this.product!!
            product.apply {
                expirationTimestamp = Timestamp(calendar!!.time)
                UIUtil.hideKeyboard(requireActivity())

                // Name and nameLowercase change only when the text differs, and Locale.ROOT keeps
                // the lowercase form independent of the device language.
                if (binding.productName.text.toString() != name) {
                    name = binding.productName.text.toString()
                    nameLowercase = name?.lowercase(Locale.ROOT)
                }
                notes = binding.notes.text.toString()
                // The placeholder entry is stored as an empty category string.
                category = if(spinnerCategory == placeholderCategory) "" else spinnerCategory.name
                this.netWeight = netWeight
                this.amount = amount
                // Sets the creator only when none is recorded, so an edit by another user keeps
                // the original creator.
                if (Strings.isNullOrEmpty(product.createdByUserId))
                    createdByUserId = FirebaseAuth.getInstance().uid
            }

            if (isProductEdit) {
                product.updatedAtTimestamp = Timestamp.now()
                viewModel.editProductToGroup(groupID, product)
                // Pops two back-stack entries, leaving both this form and the screen below it.
                findNavController().apply {
                    popBackStack()
                    popBackStack()
                }
            } else {
                // A new product is active from now on, as the group's searches and lists read it.
                product.productStatus = Product.ACTIVE
                product.createdAtTimestamp = Timestamp.now()
                // Hands the new product and group ID to the Open Food Facts view model, then opens
                // the camera with a flag saying the product has no barcode.
                offViewModel.addProduct(product, groupID)
                findNavController().navigate(
                    R.id.cameraFragment,
                    bundleOf("product_with_no_barcode" to true)
                )
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        resultIntent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, resultIntent)
        // Reacts only to the SCAN_ACTIVITY request code with RESULT_OK; other results leave the
        // date unchanged.
        if (requestCode == SCAN_ACTIVITY && resultCode == RESULT_OK) {
            if (resultIntent != null) {
                try {
                    // -1 marks a missing extra, and the date is applied only when all three are
                    // present.
                    val day = resultIntent.getIntExtra("day", -1)
                    val month = resultIntent.getIntExtra("month", -1)
                    val year = resultIntent.getIntExtra("year", -1)
                    Log.d("debug", "dsadsa: $day $year $month")
                    if (day != -1 && month != -1 && year != -1) {
                        // A fresh Calendar keeps the current time of day; only year, month and day
                        // are replaced, and java.util.Calendar counts MONTH from 0.
                        Calendar.getInstance().let { calendar ->
                            calendar.set(Calendar.YEAR, year)
                            calendar.set(Calendar.MONTH, month)
                            calendar.set(Calendar.DAY_OF_MONTH, day)
                            this.calendar = calendar
                            simpleDateFormat.format(this.calendar!!.time).let { date ->
                                binding.validUntil.setText(date)
                                val bundle = Bundle().apply {
                                    putString("value", date)
                                }
                                // Logs the formatted date to Firebase Analytics as an "edit_scan"
                                // event.
                                FirebaseAnalytics.getInstance(requireContext())
                                    .logEvent("edit_scan", bundle)
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Grabs data from DatePickerFragment
     */
    private fun datePicker() {

        // A new dialog is built on each call; its listener replaces calendar with the picked date
        // and shows it formatted.
        newFragment = DatePickerFragment()
        newFragment?.onDatePickedListener = { calendar ->
            this.calendar = calendar
            binding.validUntil.setText(simpleDateFormat.format(calendar.time))
        }

        // Shown through the activity's fragment manager under the tag "datePicker".
        newFragment?.show(requireActivity().supportFragmentManager, "datePicker")
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Takes the same path as the save button, including the required-date check.
            R.id.action_save -> {
                saveProduct()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment holds no views once its view is destroyed.
        _binding = null
    }
}
