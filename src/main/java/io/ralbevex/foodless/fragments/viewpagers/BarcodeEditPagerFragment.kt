/*
 * Edits one scanned product's barcode data on a single pager page. It loads the product for the
 * "barcode" argument and fills the name and weight fields. It then builds a language dropdown
 * split into sections by header rows, and on a matching save event sends the changed fields to
 * either the product's pending offline map or the repository. The parent fragment's
 * BarcodeEditViewModel supplies the product and the save event, and the activity's
 * OpenFoodFactsViewModel supplies the language map. barcodeObject must be set before setup runs,
 * and initSpinners creates the adapter that the language observer then fills.
 */
package io.ralbevex.foodless.fragments.viewpagers

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.common.base.Strings
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.adapters.ReusableMaterialSpinnerAdapter
import io.ralbevex.foodless.databinding.FragmentBarcodeEditPagerBinding
import io.ralbevex.foodless.databinding.RowDialogFilterCategoryBinding
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.retrofit.Barcode
import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository
import io.ralbevex.foodless.mvvm.viewmodels.BarcodeEditViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import io.ralbevex.foodless.util.LocaleUtil
import io.ralbevex.foodless.util.UIUtil
import javax.inject.Inject

@AndroidEntryPoint
class BarcodeEditPagerFragment : Hilt_BarcodeEditPagerFragment() {

    /**
     * Activity-scoped, so every page reads the same language data and the same
     * updateDuplicateProducts target.
     */
    private val viewModel: OpenFoodFactsViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so all pages of the pager observe one shared save event and
     * one product source.
     */
    private val barcodeEditViewModel: BarcodeEditViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Keys are the labels shown in the dropdown and values are ISO codes; saveClicked turns the
     * selected text back into a code through this map.
     */
    private var languagesMap = HashMap<String, String>()
    private var languageAdapter: ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, String>? = null
    private var barcode = ""
    private var product: Product? = null
    /**
     * Set only when a non-null product arrives, so reading it earlier throws; the save observer
     * guards against that with isInitialized.
     */
    lateinit var barcodeObject: Barcode

    @Inject
    lateinit var openFoodFactsRepository: OpenFoodFactsRepository

    private var password: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentBarcodeEditPagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a barcode argument nothing is observed and the page stays empty.
        barcode = arguments?.getString("barcode") ?: return
        // Each non-null emission reruns setup, which replaces the adapter; the !! throws if the
        // product has no barcode object.
        barcodeEditViewModel.getProductToEdit(barcode).observe(viewLifecycleOwner) {
            if (it != null) {
                product = it
                barcodeObject = it.barcodeObject!!
                setup()
            }
        }
        barcodeEditViewModel.saveBarcodeEvent.observe(viewLifecycleOwner) { event ->
            // A held event may arrive before this page's product has loaded.
            if (::barcodeObject.isInitialized && event.peekContent()==barcodeObject) {
                // Only the page whose barcodeObject equals the event content consumes it, and
                // getContentIfNotHandled returns null once handled, so each event saves at most
                // once.
                if (event.getContentIfNotHandled() != null) {
                   saveClicked()
                }
            }
        }
    }

    private fun setup() {
        // userLanguage must be non-null; the name shown is the entry under that code.
        val language = barcodeObject.userLanguage!!
        barcodeObject.productNames?.let {
            binding.productName.setText(barcodeObject.productNames!![language])
        }
        binding.netWeight.setText(barcodeObject.netWeight)

        // The brand field is only made visible when the product has no brand.
        if (product?.brand.isNullOrEmpty()) {
            binding.brandLayout.visibility = View.VISIBLE
        }

        initSpinners()
    }

    private fun initSpinners() {
        // These labels must match the header strings inserted in observeOffFirebaseData, because
        // getItemViewType finds headers by string equality against this list.
        val labelList = arrayListOf("Available in:", "Your Languages:", "Other Languages:")
        languageAdapter = getLanguageAdapter(labelList)
        binding.autoCompleteTextView.setAdapter(languageAdapter)
        observeOffFirebaseData()
        binding.autoCompleteTextView.setOnItemClickListener { _, _, position, _ ->
            val item = languageAdapter?.getItem(position) ?: return@setOnItemClickListener
            // Only view type 0, a language row, is selectable; setText with false stops the
            // dropdown from filtering on the new text.
            if (languageAdapter!!.getItemViewType(position) == 0) {
                binding.autoCompleteTextView.setText(
                    item,
                    false
                )
                // A label missing from the map gives null, which clears the name field.
                val isoCode = languagesMap[item]
                setProductNameAndIngredientsByLanguage(isoCode)
            }
        }
    }

    private fun observeOffFirebaseData() {
        // One observer per view: setup runs again on each product update.
        viewModel.offFirebaseData.removeObservers(viewLifecycleOwner)
        viewModel.offFirebaseData.observe(viewLifecycleOwner) {
            if (it.languages != null) {
                // The language list is built once per adapter; later emissions of the shared
                // activity data are ignored once it is filled, so the spinner is not rebuilt under
                // the user's selection.
                if (!languageAdapter?.items.isNullOrEmpty()) {
                    return@observe
                }
                password = it.password
                languagesMap = it.languages!!
                val languages = java.util.ArrayList<String>()
                languages.addAll(it.languages!!.keys)
                // Other languages are sorted by plain string order, while user languages keep the
                // map's iteration order.
                languages.sort()
                val userIsoCodes =
                    LocaleUtil.getUserLocales(requireContext()).map { it.language }
                // A language counts as the user's when its code equals the language of one of the
                // device locales.
                val userLanguages = languagesMap.filter { it.value in userIsoCodes }.keys
                languages.removeAll(userLanguages.toSet())
                // The first label whose code equals userLanguage is preselected; if none matches,
                // the text is left as it was.
                val defaultLanguage =
                    languagesMap.filter { it.value == barcodeObject.userLanguage }.keys.firstOrNull()
                defaultLanguage?.let {
                    binding.autoCompleteTextView.setText(defaultLanguage, false)
                }
                val languagesList = java.util.ArrayList<String>()
                // Only codes with a non-blank name count as translated. For example, productNames
                // {en: "Milk", fr: ""} yields only "en", so just the English label goes under
                // "Available in:".
                if (barcodeObject.languageCodes != null) {
                    val translatedIsoCodes = ArrayList<String>()
                    if (barcodeObject.productNames != null) {
                        barcodeObject.productNames!!.forEach { (key, value) ->
                            if (value.isNotBlank())
                                translatedIsoCodes.add(key)
                        }
                    }
                    val translatedLanguages =
                        languagesMap.filter { it.value in translatedIsoCodes }.keys
                    if (translatedLanguages.isNotEmpty()) {

                        languages.removeAll(translatedLanguages.toSet())
                        languagesList.add("Available in:")
                        languagesList.addAll(translatedLanguages)
                    }
                }
                languagesList.add("Your Languages:")
                languagesList.addAll(userLanguages)
                languagesList.add("Other Languages:")
                languagesList.addAll(languages)
                languageAdapter?.items = languagesList
            }
        }
    }

    /**
     * A null code or a missing translation clears the field instead of keeping the previous
     * language's name.
     */
    private fun setProductNameAndIngredientsByLanguage(isoCode: String?) {
        val productName = binding.productName
        val name = if (isoCode == null) {
            null
        } else {
            barcodeObject.productNames?.get(isoCode)
        }
        if (name != null) {
            productName.setText(name)
        } else {
            productName.setText("")
        }
    }

    private fun getLanguageAdapter(headerLabels: ArrayList<String>): ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, String> {
        return object :
            ReusableMaterialSpinnerAdapter<RowDialogFilterCategoryBinding, String>() {

            override fun getViewBinding(
                convertView: View?,
                parent: ViewGroup?,
            ): RowDialogFilterCategoryBinding {
                // Recycled rows are rebound instead of inflated again.
                return if (convertView != null) {
                    RowDialogFilterCategoryBinding.bind(convertView)
                } else {
                    RowDialogFilterCategoryBinding.inflate(
                        this@BarcodeEditPagerFragment.requireActivity().layoutInflater,
                        parent, false
                    )
                }
            }

            override fun bind(
                binding: RowDialogFilterCategoryBinding,
                item: String,
                position: Int,
            ) {
                binding.categoryCheckBox.visibility = View.GONE
                binding.categoryImage.visibility = View.GONE
                binding.categoryName.text = item
                // The bold flag is set or cleared explicitly because a recycled row may still
                // carry it from header use.
                binding.categoryName.paintFlags =
                    if (getItemViewType(position) == 1) binding.categoryName.paintFlags or Paint.FAKE_BOLD_TEXT_FLAG else binding.categoryName.paintFlags and Paint.FAKE_BOLD_TEXT_FLAG.inv()

                val root = binding.root
                if (getItemViewType(position) == 1) {
                    // Header rows swallow clicks so they cannot be selected
                    binding.root.setOnClickListener { }
                    root.setBackgroundColor(Color.LTGRAY)
                }
            }

            override fun getViewTypeCount(): Int {
                return 2
            }

            override fun getItemViewType(position: Int): Int {
                // Reads the adapter's current items, so the result follows whatever list was last
                // assigned in observeOffFirebaseData.
                return if (headerLabels.any { it == languageAdapter!!.items[position] }) 1 else 0
            }
        }
    }

    private fun saveClicked() {
        // An empty name blocks the save and shows an error on the field.
        if (Strings.isNullOrEmpty(binding.productName.text.toString())) {
            binding.productNameLayout.error = getString(R.string.enter_product_name)
            return
        }
        val activity = requireActivity()
        UIUtil.hideKeyboard(activity)
        val selectedLanguage = binding.autoCompleteTextView.text.toString()
        val newProductName = binding.productName.text.toString()
        val newWeight = binding.netWeight.text.toString()
        val newBrandName = binding.brand.text.toString()
        val map = HashMap<String, String>()
        val isoCode =
            languagesMap[selectedLanguage] ?: "en"
        barcodeObject.userLanguage = isoCode
        // The generic name is sent only when the barcode has none, while the language-specific key
        // is always sent; code "fr" gives "product_name_fr".
        if (barcodeObject.productName.isNullOrEmpty()) {
            map["product_name"] = newProductName
        }
        map["product_name_$isoCode"] = newProductName
        // Quantity is sent only when it is non-empty and differs from the stored weight.
        if (newWeight != "" && barcodeObject.netWeight != newWeight) {
            map["quantity"] = newWeight
        }
        if (newBrandName.isNotEmpty())
            map["brands"] = newBrandName
        product?.apply {
            name = newProductName
            nameLowercase = newProductName.lowercase()
            netWeight = newWeight
            // A product still waiting for upload gets its whole pending map replaced by this one
            // instead of calling the repository.
            if (this.offlineBarcodeDataToBeUploaded != null) {// update un-uploaded product
                this.offlineBarcodeDataToBeUploaded = map
            } else {
                // "en" goes to the "world" subdomain; any other code is used as the subdomain
                // itself.
                val subDomain = if (isoCode == "en") "world" else isoCode
                openFoodFactsRepository.saveBarcode(this@BarcodeEditPagerFragment.barcodeObject, subDomain, map)
            }
            // Runs in both branches, after the product's name and weight fields have been updated.
            viewModel.updateDuplicateProducts(this)
        }
    }

    override fun onDestroyView() {
        // Clearing the binding makes any later access through binding throw instead of touching
        // destroyed views.
        _binding = null
        super.onDestroyView()
    }

    private var _binding: FragmentBarcodeEditPagerBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
}
