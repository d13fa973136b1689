/*
 * Shows a pager of products to confirm one barcode at a time, fed by the product list of the
 * activity-scoped OpenFoodFactsViewModel. The observer filters that list into the pager adapter
 * and passes the same list to BarcodeEditViewModel. progressIndex picks the current page and its
 * label. Each save, from the button or the menu, runs nextClicked, which queues the current
 * barcodeObject and either moves to the next page or, after the last one, goes to the camera or
 * the expiration scan screen with this fragment's arguments. In offline mode a confirmed skip
 * action bypasses editing.
 */
package io.ralbevex.foodless.fragments

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.databinding.FragmentBarcodeBinding
import io.ralbevex.foodless.fragments.viewpagers.BarcodeEditPagerFragment
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.viewmodels.BarcodeEditViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import io.ralbevex.foodless.transformers.ZoomOutPageTransformer
import io.ralbevex.foodless.util.UIUtil
import javax.inject.Inject
import javax.inject.Named

@AndroidEntryPoint
class BarcodeEditFragment : Hilt_BarcodeEditFragment() {

    /**
     * Null outside the view lifecycle; onDestroyView clears it so the fragment does not keep a
     * destroyed view.
     */
    private var _binding: FragmentBarcodeBinding? = null

    @Inject
    @Named("groupID")
    lateinit var groupID: String

    @Inject
    @Named("settingsPrefs")
    lateinit var settingsPrefs: SharedPreferences

    /**
     * Scoped to the activity, so the product list is shared with other fragments of the same
     * activity, while barcodeEditViewModel lives only as long as this fragment.
     */
    val viewModel: OpenFoodFactsViewModel by activityViewModels()
    val barcodeEditViewModel: BarcodeEditViewModel by viewModels()
    /**
     * These defaults are overwritten from the arguments in onViewCreated.
     */
    var editAll = true
    var offlineMode = false

    /**
     * Zero-based index into barcodesToEdit; the label shows it plus one, so index 0 of 3 reads as
     * 1 of 3.
     */
    var progressIndex = 0

    lateinit var products: ArrayList<Product>

    private lateinit var pagerAdapter: BarcodeEditPagerAdapter

    /**
     * getOrNull gives null when progressIndex is out of range, as with an empty list, and the
     * label then shows an empty barcode.
     */
    val product get() = pagerAdapter.barcodesToEdit.getOrNull(progressIndex)

    // This property is only valid between onCreateView and
    // onDestroyView.
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        setHasOptionsMenu(true)

        _binding = FragmentBarcodeBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // With no arguments or no key, editAll falls back to true and offlineMode to false.
        editAll = arguments?.getBoolean("editAll", true) ?: true
        offlineMode = arguments?.getBoolean("offlineMode", false) ?: false

        pagerAdapter = BarcodeEditPagerAdapter(this)
        binding.pager.apply { adapter = pagerAdapter }
        binding.pager.setPageTransformer(ZoomOutPageTransformer())
        // Swiping is disabled so the page changes only through nextClicked, which keeps the pager
        // in step with progressIndex.
        binding.pager.isUserInputEnabled = false
        viewModel.products.observe(viewLifecycleOwner) { products ->
            products?.let {

                this.products = it

                // Only looked-up products (with a barcodeObject) can be edited. In editAll mode each
                // of them is paged; otherwise only those whose barcodeStatus is "not_exists".
                // Duplicates by barcode are then dropped, keeping the first, so each barcode gets
                // one page.
                val productsToEdit = (if (editAll) it else it.filter { it.barcodeStatus == "not_exists" }).filter { it.barcodeObject != null }
                // The adapter clears and refills its own list from this copy.
                pagerAdapter.setBarcodesToEdit(ArrayList(productsToEdit.distinctBy { it.barcode }))
                // Hands over the adapter's own list instance, not a copy.
                barcodeEditViewModel.setProductsToEdit(pagerAdapter.barcodesToEdit)
                binding.editBarcodeInfo.text =
                    getString(
                        R.string.barcode_edit_info,
                        progressIndex + 1,
                        pagerAdapter.barcodesToEdit.size,
                        product?.barcode ?: ""
                    )

                // Re-applies the current page after the list has been replaced.
                binding.pager.setCurrentItem(progressIndex)

            }
        }

        // The button stays hidden unless the setting is on, but the menu save action works either
        // way.
        if (settingsPrefs.getBoolean("saveButton", false)) binding.saveButton.visibility =
            View.VISIBLE

        binding.saveButton.setOnClickListener { nextClicked() }

        // The provider is bound to viewLifecycleOwner at RESUMED, so its items show only while the
        // view is resumed and are removed when the view is destroyed.
        createOptionsMenu()

    }

    private fun createOptionsMenu() {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Add menu items here
                menuInflater.inflate(R.menu.menu_barcode_edit, menu)
                // Made visible only in offline mode.
                if (offlineMode) {
                    menu.findItem(R.id.action_skip)?.isVisible = true
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Handle the menu selection
                when (menuItem.itemId) {
                    R.id.action_save -> {
                        nextClicked()
                        return true
                    }
                    R.id.action_skip -> {
                        UIUtil.showDialog(
                            requireContext(),
                            getString(R.string.offline_barcode_edit_skip_title),
                            getString(R.string.offline_barcode_edit_skip),
                            getString(R.string.skip),
                            { _, _ ->
                                viewModel.skipInOfflineMode()
                                // Forwards all of this fragment's arguments to the next screen, as
                                // nextClicked does.
                                val bundle = Bundle()
                                arguments?.let { bundle.putAll(it) }
                                findNavController().navigate(R.id.action_barcodeEditFragment_to_expirationScanFragment, bundle)
                            }
                        )
                        return true
                    }
                    else -> return false
                }

            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun nextClicked() {
        // Every confirmed barcode goes to the save list before advancing, including the last one.
        // A product with no barcodeObject throws here; with no product to edit, nothing is saved.
        product?.let { barcodeEditViewModel.setBarcodeForSaving(it.barcodeObject!!) }
        // With 3 barcodes, indices 1 and 0 advance and index 2 leaves the screen. With an empty
        // list, size - 1 is -1, so the code navigates at once.
        if (progressIndex < pagerAdapter.barcodesToEdit.size - 1) {
            progressIndex++
            binding.editBarcodeInfo.text =
                getString(
                    R.string.barcode_edit_info,
                    progressIndex + 1,
                    pagerAdapter.barcodesToEdit.size,
                    product?.barcode ?: ""
                )
            binding.pager.setCurrentItem(progressIndex)
        } else {
            // The camera route is on by default when the setting is missing.
            val useCamera = settingsPrefs.getBoolean("barcodeCamera", true)
            val bundle = Bundle()
            arguments?.let { bundle.putAll(it) }
            // Goes to the camera only when at least one barcode has no imageOff and the camera is
            // enabled; otherwise it goes to the expiration scan.
            if (pagerAdapter.barcodesToEdit.filter { it.imageOff == null }.isNotEmpty() && useCamera) {
                findNavController().navigate(R.id.action_fragment_to_cameraFragment, bundle)

            } else {
                findNavController().navigate(R.id.action_barcodeEditFragment_to_expirationScanFragment, bundle)

            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * An inner class, so it can reach the fragment's members; one page fragment is created for
     * each product in barcodesToEdit.
     */
    private inner class BarcodeEditPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        val barcodesToEdit = ArrayList<Product>()

        /**
         * Replaces the contents in place, so any holder of this same list, such as
         * barcodeEditViewModel, sees the new contents. notifyDataSetChanged then rebinds every
         * page.
         */
        fun setBarcodesToEdit(value: ArrayList<Product>) {
            barcodesToEdit.clear()
            barcodesToEdit.addAll(value)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = barcodesToEdit.size

        // Pages are keyed by barcode, so a replaced or reordered list does not keep a page showing
        // another barcode.
        override fun getItemId(position: Int): Long = barcodesToEdit[position].barcode.hashCode().toLong()

        /**
         * Uses the same barcode-hash scheme as getItemId, so FragmentStateAdapter can drop
         * fragments whose barcode left the list.
         */
        override fun containsItem(itemId: Long): Boolean = barcodesToEdit.any { it.barcode.hashCode().toLong() == itemId }

        /**
         * Each page gets only its barcode string, under the key "barcode".
         */
        override fun createFragment(position: Int): Fragment {
            val bundle = bundleOf(
                Pair("barcode", barcodesToEdit[position].barcode)
            )

            val fragment = BarcodeEditPagerFragment()
            fragment.arguments = bundle

            return fragment
        }
    }


}
