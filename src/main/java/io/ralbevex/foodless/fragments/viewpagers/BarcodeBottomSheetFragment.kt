/*
 * Shows one product as a page in a pager and lets the user edit its amount, expiry date and
 * category. Edits are written straight into that Product. It finds the product by its "productId"
 * argument in the product list of the activity-scoped OpenFoodFactsViewModel, then fills the
 * image, name, barcode, amount and nutrition table, and lists the selected group's products that
 * share its barcode. The category-for-all choice goes through a ViewPagerViewModel owned by the
 * parent fragment, so every page that observes it gets the same category and disables its own
 * dropdown. The dropdown selection is applied by whichever arrives last: the product's category or
 * the category list.
 */
package io.ralbevex.foodless.fragments.viewpagers

import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.common.base.Strings
import com.google.firebase.Timestamp
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.adapters.ReusableMaterialSpinnerAdapter
import io.ralbevex.foodless.adapters.ReusableRecyclerAdapter
import io.ralbevex.foodless.databinding.FragmentBarcodeBottomSheetBinding
import io.ralbevex.foodless.databinding.RowDialogFilterCategoryBinding
import io.ralbevex.foodless.databinding.RowProductsBinding
import io.ralbevex.foodless.fragments.pickers.DatePickerFragment
import io.ralbevex.foodless.helpers.copyToClipboard
import io.ralbevex.foodless.model.Category
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import io.ralbevex.foodless.mvvm.viewmodels.ViewPagerViewModel
import io.ralbevex.foodless.util.GroupUtil
import javax.inject.Inject
import javax.inject.Named
import org.joda.time.LocalDate

@AndroidEntryPoint
class BarcodeBottomSheetFragment : Hilt_BarcodeBottomSheetFragment() {
    private var _binding: FragmentBarcodeBottomSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!
    private val nutritionTableBinding get() = binding.nutritionTableBinding

    /**
     * Name of the category to show in the dropdown. It is set from the found product, from a
     * dropdown pick or from the category-for-all value.
     */
    var selectedCategory: String? = null
    var position = 0
    var totalProducts = 0
    var product: Product? = null
    lateinit var adapter: ReusableRecyclerAdapter<RowProductsBinding, Product>

    var categoryAdapter: ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, Category>? = null
    var productId: String? = null

    @Inject
    @Named("settingsPrefs")
    lateinit var settingsPrefs: SharedPreferences
    val viewModel: OpenFoodFactsViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so all pages hosted by the same parent share one instance and
     * one categoryForAll value.
     */
    val pagerViewModel: ViewPagerViewModel by viewModels(ownerProducer = { requireParentFragment() })
    val groupViewModel: GroupViewModel by activityViewModels()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBarcodeBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A "productId" string argument is required; if it is missing, the assertion throws here.
        productId = arguments?.getString("productId")!!

        // Must run before the observers below, because LiveData can deliver an existing value as
        // soon as observe is called, and the categories observer writes into categoryAdapter.
        initSpinnerCategoryForAll()

        binding.recycler.layoutManager = LinearLayoutManager(requireActivity())
        adapter = getRecyclerAdapter()
        binding.recycler.adapter = adapter

        binding.pickDateLayout.setEndIconOnClickListener {
            datePicker()
        }

        binding.pickDate.setOnClickListener {
            datePicker()
        }

        // Every emission searches for the product by id again and refills the views, which also
        // resets the amount field from product.amount. If the id is not in the list, nothing
        // changes.
        viewModel.products.observe(viewLifecycleOwner) { list ->
            if (list != null) {
                totalProducts = list.size

                product = list.find { product -> product.id == productId }
                product?.let { found ->
                    position = list.indexOf(found)
                    initProduct(found)
                    selectedCategory = found.category
                    updateSpinnerCategory()
                }
            }
        }

        // Read once when the view is created, with a default of true, so a later change to the
        // setting only shows on the next view.
        val listDatesOfAProduct = settingsPrefs.getBoolean("list_dates_of_product", true)

        // Keeps only group products with the same barcode as this product. For example, five group
        // items of which two share the barcode give a two-row list. The section stays hidden when
        // no item matches or when the setting is off.
        groupViewModel.currentlySelectedGroupProducts.observe(viewLifecycleOwner) { productList ->
            if (productList != null) {
                adapter.items = productList.filter { it.barcode == product!!.barcode } as ArrayList<Product>
                _binding?.let {
                    it.datesOfAProduct.visibility = if (adapter.items.size > 0 && listDatesOfAProduct) View.VISIBLE else View.GONE
                    it.recycler.visibility = if (adapter.items.size > 0 && listDatesOfAProduct) View.VISIBLE else View.GONE
                }
            }
        }

        groupViewModel.currentlySelectedGroupCategories.observe(viewLifecycleOwner) {
            if (it != null) {
                categoryAdapter?.items = it
                updateSpinnerCategory()
            }
        }

        // Once a category applies to all pages, this dropdown and its button are disabled and the
        // button is hidden. Nothing shown here enables them again.
        pagerViewModel.categoryForAll.observe(viewLifecycleOwner) { category ->
            if (category != null) {
                selectedCategory = category.name
                updateSpinnerCategory()
                binding.exposedDropdownMenu.isEnabled = false
                binding.setCategoryForAllButton.isEnabled = false
                binding.setCategoryForAllButton.visibility = View.GONE
                binding.exposedDropdownMenu.hint = "Category"
            }
        }

        binding.amount.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Empty text keeps the previous amount. Non-empty text goes through toInt, which
            // throws on text that is not a number or does not fit in an Int, such as
            // "99999999999".
            override fun afterTextChanged(p0: Editable?) {
                if (p0.toString().isNotEmpty()) {
                    product?.amount = p0.toString().toInt()
                }
            }
        })

        // Clears the default "1" on focus so that typing replaces it. The watcher ignores empty
        // text, so product.amount stays 1 until digits are entered.
        binding.amount.setOnFocusChangeListener { _, focused ->
            if (focused) {
                if (binding.amount.text.toString() == "1") {
                    binding.amount.setText("")
                }
            }
        }
    }

    /**
     * The picked date is stored as a Timestamp and then shown by turning its whole seconds back
     * into milliseconds for a Joda LocalDate, which prints as year-month-day in the default time
     * zone.
     */
    private fun datePicker() {
        val datePicker = DatePickerFragment()
        datePicker.onDatePickedListener = {
            product?.expirationTimestamp = Timestamp(it.time)
            binding.pickDate.setText(LocalDate(product?.expirationTimestamp?.seconds?.times(1000)).toString())
        }
        datePicker.show(requireActivity().supportFragmentManager, "datePicker")
    }

    /**
     * Rows reuse the product row layout with date and amount hidden, and the daysLeft view shows
     * the expiration date. A null timestamp passes null to LocalDate, which Joda treats as the
     * current date.
     */
    private fun getRecyclerAdapter(): ReusableRecyclerAdapter<RowProductsBinding, Product> {
        return object : ReusableRecyclerAdapter<RowProductsBinding, Product>() {
            override fun getBinding(parent: ViewGroup, viewType: Int): RowProductsBinding {
                return RowProductsBinding.inflate(requireActivity().layoutInflater, parent, false)
            }

            override fun getViewHolder(binding: RowProductsBinding): ReusableViewHolder {
                return object : ReusableViewHolder(binding) {
                    override fun bind(item: Product, position: Int) {
                        binding.productDate.visibility = View.GONE
                        binding.amount.visibility = View.GONE

                        if (!Strings.isNullOrEmpty(item.imageThumbOff)) {
                            binding.productImage.visibility = View.VISIBLE
                            Picasso.get()
                                .load(item.imageThumbOff)
                                .placeholder(R.drawable.ic_food_fork_drink)
                                .into(binding.productImage)
                        } else {
                            binding.productImage.visibility = View.GONE
                        }

                        binding.productName.text = item.name
                        binding.daysLeft.text = LocalDate(item.expirationTimestamp?.seconds?.times(1000)).toString()
                    }
                }
            }
        }
    }

    /**
     * The image is loaded first, so a "no picture" message can be added to errorText. A
     * "not_exists" barcode status then replaces errorText completely with the not-found text. A
     * null amount is shown as 1.
     */
    private fun initProduct(product: Product) {
        loadProductImage(product.imageOff)

        if (product.barcodeStatus == "not_exists"){
            binding.errorText.text = getString(R.string.barcode_not_found_text)
        }

        val textColor = ContextCompat.getColor(requireContext(), R.color.red)

        binding.productName.text =
                if (Strings.isNullOrEmpty(product.name)) getString(R.string.no_name)
                else product.name
        binding.barcodeCode.text = product.barcode

        binding.barcodeCode.setOnClickListener {
            copyToClipboard(requireContext(), binding.barcodeCode.text)
        }
        binding.amount.setText((product.amount ?: 1).toString())

        // The nutrition table is filled only when its status is exactly "exists". A missing
        // nutrition object or any other status hides the table.
        if (product.nutrition?.nutritionStatus == "exists") {
            GroupUtil.initNutritionTable(nutritionTableBinding, product.nutrition!!)
        } else {
            nutritionTableBinding.root.visibility = View.GONE
        }
    }

    /**
     * Picking an item writes the category name into the product and into selectedCategory. Passing
     * false to setText stops the new text from filtering the list and reopening it.
     */
    private fun initSpinnerCategoryForAll() {
        categoryAdapter = getReusableSpinnerAdapter()

        binding.autoCompleteTextView.setAdapter(categoryAdapter)

        binding.autoCompleteTextView.setOnItemClickListener { _, _, pos, _ ->
            val category = categoryAdapter?.getItem(pos)
            if (category != null) {
                product?.category = category.name
                selectedCategory = category.name
                binding.autoCompleteTextView.setText(category.name, false)
            }
        }

        // The typed or picked text is matched by exact name against the adapter's categories. With
        // no match, nothing is shared.
        binding.setCategoryForAllButton.setOnClickListener {
            val categoryName = binding.autoCompleteTextView.text.toString()
            categoryAdapter?.items?.find { it.name == categoryName }?.let {
                pagerViewModel.setCategoryForAll(it)
            }
        }
    }

    /**
     * An existing row view is rebound rather than inflated again.
     */
    private fun getReusableSpinnerAdapter(): ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, Category> {
        return object : ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, Category>() {
            override fun getViewBinding(convertView: View?, parent: ViewGroup?): RowDialogFilterCategoryBinding {
                return if (convertView != null) {
                    RowDialogFilterCategoryBinding.bind(convertView)
                } else {
                    RowDialogFilterCategoryBinding.inflate(requireActivity().layoutInflater, parent, false)
                }
            }

            override fun bind(binding: RowDialogFilterCategoryBinding, item: Category, position: Int) {
                binding.categoryCheckBox.visibility = View.GONE
                binding.categoryName.text = item.name

                // The drawable is looked up by resource name at runtime, and the icon is drawn at
                // alpha 128 out of 255, so about half opaque. getIdentifier returns 0 when no
                // drawable has that name.
                if (item.drawable != null) {
                    val resources = binding.categoryImage.context.resources
                    val id = resources.getIdentifier(item.drawable!!, "drawable", binding.categoryImage.context.packageName)
                    val drawable = ContextCompat.getDrawable(requireContext(), id)
                    binding.categoryImage.setImageDrawable(drawable)
                    binding.categoryImage.imageAlpha = 128
                }
            }
        }
    }

    private fun updateSpinnerCategory() {
        // Does nothing until a category is known. It also needs the category list to be loaded, so
        // whichever of the two arrives last applies the selection.
        if (selectedCategory == null) return
        // The first category whose name equals selectedCategory is shown. Without a match, or
        // before the adapter has items, the field keeps its current text.
        categoryAdapter?.items?.find { it.name == selectedCategory }?.let { category ->
            categoryAdapter!!.items.indexOf(category)
            binding.autoCompleteTextView.setText(category.name, false)
        }
    }

    private fun barcodeNotFound(rawValue: String) {
        Firebase.analytics.logEvent("barcode_scan_not_found") {
            param("value", rawValue)
        }
        binding.productImage.setImageResource(R.drawable.ic_food_fork_drink_full)
        nutritionTableBinding.cardViewNutrition.visibility = View.GONE
        val message = getString(R.string.barcode_not_found_text)
        addToError(message)
    }

    /**
     * Picasso shows the placeholder while loading and also when the URL is null. A null URL also
     * adds the no-picture message to errorText.
     */
    private fun loadProductImage(imageUrl: String?) {
        Picasso.get()
                .load(imageUrl)
                .placeholder(R.drawable.ic_food_fork_drink_full)
                .into(binding.productImage)
        if (imageUrl == null) {
            val message = getString(R.string.barcode_no_picture)
            addToError(message)
        }
    }

    /**
     * The new message goes in front and earlier text is kept, so calls add up. Starting from
     * empty, "A" gives "A  ", and then "B" gives "B A   ".
     */
    fun addToError(message: String) {
        binding.errorText.text = message + " " + binding.errorText.text + " "
    }

    /**
     * Dropping the binding lets the destroyed views be released. From here on, the binding getter
     * throws until onCreateView runs again.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
