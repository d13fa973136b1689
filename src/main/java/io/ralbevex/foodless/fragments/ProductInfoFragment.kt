/*
 * Shows one product from the currently selected group, chosen by the "productId" argument, on a
 * screen with a collapsing toolbar. Each group emission from the activity-scoped GroupViewModel
 * runs loadCategoryData, which fills a four-cell info grid, and then loadProductData, which fills
 * the title, creation date, discount switch, notes, nutrition and header image. The sync button
 * asks BarcodeAnalyzerViewModel to download barcode data. Its response copies the fetched image
 * URLs onto the product, redraws the screen and writes the product back through GroupRepository.
 * The grid adapter must exist before the group observer fires, and the binding is only usable
 * between onCreateView and onDestroyView.
 */
package io.ralbevex.foodless.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.google.common.base.Strings
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.adapters.ReusableRecyclerAdapter
import io.ralbevex.foodless.databinding.FragmentProductInfoBinding
import io.ralbevex.foodless.databinding.RowHorizontalBinding
import io.ralbevex.foodless.helpers.copyToClipboard
import io.ralbevex.foodless.listeners.setOnSingleClickListener
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.retrofit.KotlinResponse
import io.ralbevex.foodless.mvvm.repositories.GroupRepository
import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository
import io.ralbevex.foodless.mvvm.viewmodels.BarcodeAnalyzerViewModel
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.GroupUtil
import io.ralbevex.foodless.util.UIUtil
import java.io.File
import javax.inject.Inject
import javax.inject.Named
import org.joda.time.LocalDate

/**
 * Used to display the product information.
 */
@AndroidEntryPoint
class ProductInfoFragment : Hilt_ProductInfoFragment() {

    /**
     * Cleared in onDestroyView so the fragment does not keep the view tree alive. The non-null
     * getter below throws if it is read outside that window.
     */
    private var _binding: FragmentProductInfoBinding? = null
    private val binding get() = _binding!!

    @Inject
    lateinit var groupRepository: GroupRepository

    @Inject
    lateinit var openFoodFactsRepository: OpenFoodFactsRepository

    /**
     * Group id passed to every updateProduct call, so both the discount switch and the image sync
     * write into this group.
     */
    @Inject
    @Named("groupID")
    lateinit var groupID: String

    /**
     * Assigned only when a productId argument is present. loadCategoryData writes to it, so that
     * method must not run before this is set.
     */
    private lateinit var adapter: ReusableRecyclerAdapter<RowHorizontalBinding, String>
    /**
     * Shared with the activity, so currentlySelectedGroup reflects a selection made elsewhere. The
     * barcode view model below belongs to this fragment alone.
     */
    val viewModel: GroupViewModel by activityViewModels()
    private val barcodeAnalyzerViewModel by viewModels<BarcodeAnalyzerViewModel>()

    /**
     * Set by the group observer. The sync button reads it, and handleBarcodeResponse updates it.
     */
    var product: Product? = null
    /**
     * Written by loadCategoryData and read by the adapter's bind to relabel the second grid cell.
     */
    var categoryName: String? = null
    var categoryDrawable: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProductInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = findNavController()

        val activity = requireActivity() as AppCompatActivity
        activity.setSupportActionBar(binding.toolbar)
        activity.setupActionBarWithNavController(navController)
        // The shared toolbar is hidden because this fragment installs its own toolbar as the
        // action bar just above.
        viewModel.showToolbar(false)

        // Retrieve passed arguments from this fragment's arguments.
        // If productId argument passed.
        arguments?.let { bundle ->
            val productId = bundle.getString("productId")
            // All wiring, including the adapter, happens only when a productId was passed. Without
            // one the screen stays unpopulated.
            productId?.let {

                // Two columns, so the four info cells appear as a 2x2 grid.
                binding.productInfoBody.horizontalRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
                adapter = getRecyclerAdapter()
                binding.productInfoBody.horizontalRecyclerView.adapter = adapter

                // Runs on every group emission, so later changes re-render. If no product in the
                // group matches the id, nothing is updated and the previous values stay on screen.
                viewModel.currentlySelectedGroup.observe(viewLifecycleOwner) { group ->
                    group?.products?.firstOrNull { it.id == productId }?.also { product ->
                        this.product = product
                        loadCategoryData(group, product)
                        loadProductData(product)
                        // Hidden because the sync click handler passes the barcode with a non-null
                        // assertion.
                        if(product.barcode == null){
                            binding.productInfoBody.buttonSync.visibility = View.GONE
                        }
                    }

                }
                barcodeAnalyzerViewModel.barcodeResponse.observe(viewLifecycleOwner) {
                    // Each event carries a pair of response and raw barcode value. An event yields
                    // its content through contentIfNotHandled, and null content is skipped.
                    it.contentIfNotHandled?.also { pair ->
                        handleBarcodeResponse(pair.first, pair.second)
                    }
                }
                barcodeAnalyzerViewModel.barcodeResponseError.observe(viewLifecycleOwner) {
                    it.contentIfNotHandled?.also {
                        UIUtil.snackbar(this@ProductInfoFragment.activity, getString(R.string.failed_syncing_product_image))
                    }
                }

                /** Handle on FAB click.*/
                val bundle = bundleOf("productId" to productId)
                // Opens the next destination with the same productId bundle.
                binding.floatingActionButton.setOnSingleClickListener {
                    findNavController().navigate(
                        R.id.action_productInfoFragment_to_secondFragment,
                        bundle
                    )
                }

                binding.productInfoBody.buttonSync.setOnSingleClickListener {
                    product?.also {
                        barcodeAnalyzerViewModel.downloadBarcode(it.barcode!!)
                        // Disabled and relabelled while the download runs. A successful response
                        // later hides the button.
                        binding.productInfoBody.buttonSync.isEnabled = false
                        binding.productInfoBody.buttonSync.text = getString(R.string.syncing)
                    }
                }
            }
        }
    }

    private fun handleBarcodeResponse(
        response: KotlinResponse?,
        rawValue: String?
    ) {
        // A null response does nothing. Otherwise it is turned into a temporary Product only to
        // borrow its two image URLs, and every other field of the shown product is kept.
        response?.also {
            val responseProduct = Product()
            responseProduct.responseToProduct(it, context)

            product?.also { prd ->
                binding.productInfoBody.buttonSync.visibility = View.GONE
                prd.imageOff = responseProduct.imageOff
                prd.imageThumbOff = responseProduct.imageThumbOff
                loadProductData(prd)
                groupRepository.updateProduct(groupID, prd)
                UIUtil.snackbar(
                    activity,
                    getString(R.string.finished_syncing_product_image)
                )
            }
        }

    }


    /**
     * The category's position in group.categories also indexes group.categoryDrawables, so the two
     * lists are treated as parallel. For example, with categories [Dairy, Fruit] and category
     * "Fruit", index 1 selects categoryDrawables[1]. An unknown category gives -1, and getOrNull
     * turns that into null for both values.
     */
    internal fun loadCategoryData(group: Group, product: Product) {
        val categoryIndex = group.categories?.indexOf(product.category) ?: -1
        val categoryName = group.categories?.getOrNull(categoryIndex)
        this.categoryName = categoryName
        categoryDrawable = group.categoryDrawables?.getOrNull(categoryIndex)

        // Timestamp seconds are scaled to milliseconds. When there is no timestamp, a null is
        // passed, which Joda's LocalDate treats as the current date.
        val datetime = LocalDate(product.expirationTimestamp?.let { it.seconds * 1000 })

        val category = if (Strings.isNullOrEmpty(product.category)) {
            getString(R.string.no_category)
        } else {
            product.category!!
        }

        val weight = if (product.netWeight.isNullOrEmpty()) "N/A" else product.netWeight!!
        val barcode = product.barcode ?: "No Barcode"

        // The order must match the icon names in getRecyclerAdapter: date, category, weight,
        // barcode.
        val listString = arrayListOf(datetime.toString(), category, weight, barcode)
        adapter.items = listString
    }

    internal fun loadProductData(product: Product) {
        // Setting product name to collapsing toolbar.
        binding.collapsingToolbarLayout.title = product.name
        binding.productInfoBody.also { bdy ->
            bdy.createdAt.text =
                LocalDate(product.createdAtTimestamp?.let { it.seconds * 1000 }).toString()
            bdy.markDiscountedSwitch.isChecked = product.isDiscounted
            // The listener is attached after isChecked is set, so showing the stored state does
            // not trigger a write. Each toggle saves the whole product, and each reload replaces
            // the previous listener.
            bdy.markDiscountedSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                product.isDiscounted = isChecked
                viewModel.groupRepository.updateProduct(groupID, product)
            }
            if (Strings.isNullOrEmpty(product.notes)) {
                bdy.cardViewNotes.visibility = View.GONE
            } else {
                bdy.cardViewNotes.visibility = View.VISIBLE
                bdy.productNotes.text = product.notes
            }
            // The nutrition table is filled only when a carbohydrate value exists. Otherwise, and
            // also when there is no nutrition at all, the switcher shows child 1 instead.
            product.nutrition?.also {
                if (it.carbohydratesPer100g != null) {
                    GroupUtil.initNutritionTable(
                        bdy.includeNutrition,
                        it
                    )
                } else {
                    bdy.includeNutrition.viewSwitcher.displayedChild = 1
                }
            } ?: run {
                bdy.includeNutrition.viewSwitcher.displayedChild = 1
            }

            if (!Strings.isNullOrEmpty(product.imageOff)) {
                Picasso.get()
                    .load(product.imageOff)
                    .placeholder(R.drawable.pasta_background)
                    .into(binding.toolbarImage)
            }

            // When a thumbnail exists, imageOff is loaded into the same toolbar image; the
            // thumbnail URL itself is used only when there is no imageOff.
            if (!Strings.isNullOrEmpty(product.imageThumbOff)) {
                Picasso.get()
                    .load(if (Strings.isNullOrEmpty(product.imageOff)) product.imageThumbOff else product.imageOff)
                    .placeholder(R.drawable.pasta_background)
                    .into(binding.toolbarImage)
            } else if (product.localImageFileUri != null &&
                File(product.localImageFileUri!!).exists()
            ) {
                // Used only when there is no thumbnail URL and the stored path exists on disk. The
                // "file:" prefix makes Picasso load it as a file URI.
                Picasso.get()
                    .load("file:" + product.localImageFileUri!!)
                    .placeholder(R.drawable.pasta_background)
                    .into(binding.toolbarImage)
            } else {
                // With no thumbnail and no local file, the placeholder is set directly.
                binding.toolbarImage.setImageResource(R.drawable.pasta_background)
            }
        }
    }

    private fun getRecyclerAdapter(): ReusableRecyclerAdapter<RowHorizontalBinding, String> {
        // Drawable resource names, one per grid cell, looked up by name at bind time. The
        // adapter's bind writes over entry 1 with the category drawable, and the change stays in
        // this list.
        val listString = arrayListOf("ic_calendar_alpha", "ic_folder_black_24dp", "quantity_cup", "barcode_scan")
        return object : ReusableRecyclerAdapter<RowHorizontalBinding, String>() {
            override fun getBinding(parent: ViewGroup, viewType: Int): RowHorizontalBinding {
                return RowHorizontalBinding
                    .inflate(
                        requireActivity().layoutInflater,
                        parent,
                        false
                    )
            }
            override fun getViewHolder(binding: RowHorizontalBinding): ReusableViewHolder {
                return object : ReusableViewHolder(binding) {
                    override fun bind(item: String, position: Int) {
                        binding.text.text = item
                        // When the group supplies a drawable for the category, cell 1 shows that
                        // icon with categoryName in place of the item text. For example,
                        // "ic_fruit" with "Fruit" replaces the folder icon. Other cells keep their
                        // fixed icon and show their item string.
                        categoryDrawable?.also { drawable ->
                            if (position == 1) {
                                listString[position] = drawable
                                binding.text.text = categoryName
                            }
                        }
                        // The icon is resolved by name in the view's package, so entries in
                        // listString must match drawable resource names.
                        val id = binding.imageIcon.context.resources

                            .getIdentifier(
                                listString[position],
                                "drawable",
                                binding.imageIcon.context.packageName
                            )
                        binding.imageIcon.setImageDrawable(
                            ContextCompat.getDrawable(requireContext(), id)?.also {
                                // Tinting black and then setting alpha 128 below draws each icon
                                // as half-transparent black.
                                DrawableCompat.setTint(it, Color.BLACK)
                            }
                        )
                        binding.imageIcon.imageAlpha = 128
                        binding.root.setOnClickListener {
                            // Copies the list item string, not the relabelled text, so cell 1
                            // copies the category text built in loadCategoryData.
                            requireContext().copyToClipboard(item)
                        }
                    }
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding. Any later binding access, such as from a stale observer,
        // would throw.
        _binding = null
    }
}
