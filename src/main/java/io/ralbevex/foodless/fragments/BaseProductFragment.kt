/*
 * Shows a group's products in a recycler list, colors each row by the group's expiration labels,
 * and lets the user select products in a contextual action mode to delete them, move them to
 * another category, consume them or add them to the shopping list. The observers of GroupViewModel
 * fill `group`, `shoppingList`, `categories` and the category filter adapter, and each row binding
 * reads `group` through getExpirationLabelForProduct. Selection lives in two places kept in step:
 * the `selectedProducts` list and each Product's `actionModeSelected` flag. addItemToActionMode
 * sets both, and destroyActionMode clears both. onViewCreated must run before any selection or
 * filtering, because it creates the filter adapter, the default row adapter and the action mode
 * callback.
 */
package io.ralbevex.foodless.fragments

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.common.base.Strings
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.picasso.Picasso

import dagger.hilt.android.AndroidEntryPoint

import io.ralbevex.foodless.R
import io.ralbevex.foodless.adapters.ReusableRecyclerAdapter
import io.ralbevex.foodless.databinding.DialogQuantityBinding
import io.ralbevex.foodless.databinding.GridProductsBinding
import io.ralbevex.foodless.databinding.RowDialogFilterCategoryBinding
import io.ralbevex.foodless.databinding.RowProductsBinding
import io.ralbevex.foodless.helpers.navigateSafely
import io.ralbevex.foodless.model.Category
import io.ralbevex.foodless.model.ExpirationLabel
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.ShoppingItem
import io.ralbevex.foodless.mvvm.viewmodels.ConsumeViewModel
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.GroupUtil
import io.ralbevex.foodless.util.UIUtil

import java.io.File
import java.text.SimpleDateFormat

import javax.inject.Inject
import javax.inject.Named

/**
 * Hilt injects prefs, groupId and simpleDateFormat into this fragment. The class is open so that
 * subclasses can replace clickListeners, bindRowAndGrid and setActionModeCallback, and can turn
 * off the default adapter or action mode.
 */
@AndroidEntryPoint
open class BaseProductFragment : Hilt_BaseProductFragment() {

    /**
     * Both view models are scoped to the activity, so other fragments in the same activity share
     * these instances and their LiveData.
     */
    private val viewModel: GroupViewModel by activityViewModels()
    private val consumeViewModel: ConsumeViewModel by activityViewModels()

    /**
     * Assigned by initRecyclerAdapter only when useDefaultRecyclerAdapter is true. Otherwise a
     * subclass must assign it before destroyActionMode or deleteItems run, since both touch it.
     */
    lateinit var adapter: ReusableRecyclerAdapter<RowProductsBinding, Product>
    /**
     * Created in onViewCreated. Its items are replaced with `categories` each time the categories
     * observer fires.
     */
    private lateinit var dialogFilterAdapter: ReusableRecyclerAdapter<RowDialogFilterCategoryBinding, Category>

    /**
     * Non-null only while the contextual bar is shown. startActionMode checks it so only one mode
     * is started, and the click helpers check it to decide whether a tap selects.
     */
    var actionMode: ActionMode? = null
    /**
     * Set in setActionModeCallback at the end of onViewCreated. Calling startActionMode before
     * then fails on the uninitialized lateinit.
     */
    lateinit var actionModeCallback: ActionMode.Callback
    /**
     * Optional hook run by destroyActionMode. It runs after actionMode is cleared but before the
     * selection flags are reset.
     */
    var onActionModeDestroyed: (() -> Unit)? = null

    @Inject
    lateinit var prefs: SharedPreferences

    @Inject
    @Named("groupID")
    lateinit var groupId: String

    @Inject
    lateinit var simpleDateFormat: SimpleDateFormat

    /**
     * Must be assigned before the user presses Filter in the category dialog. It only receives the
     * checked categories and is never called with an empty list.
     */
    lateinit var onFilterProductsListener: (List<Category>) -> Unit

    /**
     * After the observer fires, this holds the group's categories with an extra entry at index 0
     * that has an empty name. The filter dialog shows that entry as "no category".
     */
    var categories = ArrayList<Category>()
    /**
     * Working copy that addToShoppingList appends to. The whole list is then written back as the
     * group's "shoppingList" field.
     */
    private var shoppingList = ArrayList<ShoppingItem>()
    /**
     * Latest selected group from the view model. It stays null until the first emission, and
     * getExpirationLabelForProduct and the action handlers dereference it.
     */
    var group: Group? = null

    /**
     * Must stay in step with each Product's actionModeSelected flag; addItemToActionMode toggles
     * both together.
     */
    var selectedProducts = arrayListOf<Product>()

    /**
     * When false, startActionMode and addItemToActionMode do nothing, and the click helpers always
     * run their fallback.
     */
    var actionModeEnabled = true

    /**
     * Subclasses set this to false before onViewCreated to supply their own adapter.
     */
    var useDefaultRecyclerAdapter = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected below are called for this
        // fragment.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.showToolbar(true)
        // The filter adapter must exist before viewModels() registers the categories observer,
        // which writes to its items.
        dialogFilterAdapter = getFilterCategoryAdapter()
        if (useDefaultRecyclerAdapter) {
            initRecyclerAdapter()
        }
        viewModels()
        // Runs last. Until it runs, actionModeCallback is uninitialized and startActionMode cannot
        // be used.
        setActionModeCallback()
    }

    /**
     * Open so that subclasses can supply a different menu or handlers. The default callback hides
     * the support action bar while the mode is active and shows it again in destroyActionMode.
     */
    open fun setActionModeCallback() {
        actionModeCallback = object : ActionMode.Callback {

            override fun onCreateActionMode(
                mode: ActionMode?,
                menu: Menu?
            ): Boolean {
                (requireActivity() as AppCompatActivity).supportActionBar!!.hide()
                // The title and subtitle start as fixed text. The first addItemToActionMode call
                // replaces them with the string resource and the real count.
                mode?.menuInflater?.inflate(
                    R.menu.menu_cab_products,
                    menu
                )
                mode?.title = "Select"
                mode?.subtitle = "0 items"
                return true
            }

            override fun onPrepareActionMode(
                mode: ActionMode?,
                menu: Menu?
            ): Boolean {
                // Returning false reports that the menu was not changed on prepare.
                return false
            }

            override fun onActionItemClicked(
                mode: ActionMode?,
                item: MenuItem?
            ): Boolean {
                // Each handler receives the mode so it can finish it when its work is done.
                // Unknown ids are ignored but still reported as handled.
                when (item?.itemId) {
                    R.id.action_delete -> deleteItems(mode)
                    R.id.action_move_category -> moveCategory(mode)
                    R.id.action_consume -> consume(mode)
                    R.id.action_add_to_shopping_list -> addToShoppingList(mode)
                }
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
                // This runs both when a handler calls mode.finish and when the user closes the
                // bar, so the selection is reset in either case.
                destroyActionMode()
            }

        }
    }

    /**
     * Returns early when the fragment is no longer attached, which leaves the selection untouched.
     * Otherwise it restores the action bar, calls the hook, unflags and clears every selected
     * product, and redraws all rows so bindCommon repaints the gray backgrounds with their expiry
     * colors.
     */
    fun destroyActionMode() {
        val currentActivity = activity ?: return
        (currentActivity as AppCompatActivity).supportActionBar?.show()
        actionMode = null
        onActionModeDestroyed?.invoke()
        selectedProducts.forEach {
            it.actionModeSelected = false
        }
        selectedProducts.clear()
        adapter.notifyDataSetChanged()
    }

    private fun viewModels() {
        viewModel.currentlySelectedGroupCategories.observe(viewLifecycleOwner) {
            it?.let {
                // Index 0 gets an empty-named category with a folder icon. The filter adapter
                // relabels position 0 as "no category", so both depend on this insertion.
                categories = it
                categories.add(0, Category("", "ic_folder_black_24dp"))
                dialogFilterAdapter.items = categories
            }
        }
        viewModel.currentlySelectedGroup.observe(viewLifecycleOwner) {
            it?.let { group ->
                this.group = group
                // A group without a shopping list starts an empty one, so items added later do not
                // build on the previous group's list.
                shoppingList = group.shoppingList ?: arrayListOf()
                // Get the id of the color and the id of the image for each expiration label
                this.group!!.expirationLabels!!.forEach {
                    // getIdentifier maps the label's color and icon names to resource ids, and
                    // returns 0 when no resource has that name.
                    it.colorResource =
                        resources.getIdentifier(it.color, "color", requireContext().packageName)
                    it.iconResource = resources.getIdentifier(
                        it.iconDrawable,
                        "drawable",
                        requireContext().packageName
                    )
                }
            }
        }
    }

    private fun initRecyclerAdapter() {
        adapter =
            object : ReusableRecyclerAdapter<RowProductsBinding, Product>() {
                override fun getBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): RowProductsBinding = RowProductsBinding.inflate(
                    requireActivity().layoutInflater,
                    parent,
                    false
                )


                override fun getViewHolder(binding: RowProductsBinding): ReusableViewHolder {
                    return object : ReusableViewHolder(binding) {

                        override fun bind(item: Product, position: Int) {
                            // The label's color is a color resource name, which bindCommon
                            // resolves to an actual color.
                            val color = getExpirationLabelForProduct(item).color
                            bindRowAndGrid(
                                binding = binding,
                                product = item,
                                color = color
                            )
                            // Listeners are set again on every bind because a recycled holder
                            // shows a different product each time.
                            clickListeners(
                                product = item,
                                binding = binding
                            )
                        }
                    }
                }
            }
    }

    /**
     * A long press and a tap on the image behave the same way. While the mode is active they
     * toggle this product; otherwise they start the mode and select it. When actionModeEnabled is
     * false, both paths do nothing.
     */
    open fun clickListeners(product: Product, binding: RowProductsBinding) {
        binding.root.setOnLongClickListener {
            onItemClickActionModeOrElse(product, binding) {
                startActionMode()
                addItemToActionMode(product, binding)
            }
            // Returning true consumes the long press, so no regular click follows it.
            true
        }
        binding.productImage.setOnClickListener {
            onItemClickActionModeOrElse(product, binding) {
                startActionMode()
                addItemToActionMode(product, binding)
            }
        }
    }

    /**
     * Handles both the list row and the grid cell bindings. Only the row binding has a date field,
     * so the expiration date is shown only in the list.
     */
    open fun bindRowAndGrid(binding: ViewBinding, product: Product, color: String) {
        if (binding is RowProductsBinding) {
            bindCommon(
                product,
                binding.productImage,
                binding.root,
                binding.productName,
                binding.daysLeft,
                color,
                binding.amount,
                binding.discountImage
            )

            // productDate is hidden for a product without a date, so a recycled row does not keep
            // a previous product's date.
            if (product.expirationTimestamp != null) {

                // The timestamp is formatted with the injected SimpleDateFormat.
                val formattedDate = simpleDateFormat.format(product.expirationTimestamp!!.toDate())
                binding.productDate.visibility = VISIBLE
                binding.productDate.text = formattedDate
            } else {
                binding.productDate.visibility = GONE
            }
        }

        if (binding is GridProductsBinding) {
            bindCommon(
                product,
                binding.productImage,
                binding.root,
                binding.productName,
                binding.daysLeft,
                color,
                binding.amount,
                binding.discountImage
            )
        }
    }

    private fun bindCommon(
        product: Product,
        productImage: ImageView,
        root: CardView,
        productName: TextView,
        daysLeft: TextView,
        color: String,
        amount: TextView,
        discountImage: ImageView
    ) {

        // A value of 1 or more counts as still valid; 0 or below gives the red background.
        val daysUntilExpiration = GroupUtil.getDaysUntilExpiration(product)
        // The label's color name must match an existing color resource. A name with no match
        // resolves to 0, which ContextCompat.getColor cannot load.
        val identifier = requireActivity().resources.getIdentifier(
            color,
            "color",
            requireActivity().packageName
        )
        val colorReference = ContextCompat.getColor(requireActivity(), identifier)
        val daysLeftText = GroupUtil.getDaysLeftText(daysUntilExpiration, requireContext())

        // Selection takes precedence over expiry, so a rebind during action mode keeps selected
        // rows gray.
        if (product.actionModeSelected) {
            root.setBackgroundColor(Color.LTGRAY)
        } else {
            // Check if product is still valid. We know it is valid if the days left are 1 or more
            if (daysUntilExpiration > 0) {
                root.setBackgroundColor(Color.WHITE)
            } else {
                root.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_red
                    )
                )
            }
        }

        // Discounted
        discountImage.visibility = when (product.isDiscounted) {
            true -> VISIBLE
            false -> GONE
        }

        // A null amount shows as "x1"; an amount of 3 shows as "x3".
        amount.text = "x${product.amount ?: 1}"

        // Use the thumbnail when the image view is 48dp high, otherwise the original image
        fun getImageUrl(product: Product, height: Int): String? {
            // Compares 48dp in pixels with the view's current height. At density 2.0, 48dp is
            // 96px, so a 96px tall view gets the thumbnail URL. Before layout the height is 0, so
            // the full image URL is used.
            return if (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    48F,
                    resources.displayMetrics
                ) == height.toFloat()
            )
                product.imageThumbOff
            else product.imageOff
        }

        // Image sources in priority order: the remote thumbnail or full image when a thumbnail URL
        // exists, then a local file that still exists on disk, then the placeholder icon.
        if (!Strings.isNullOrEmpty(product.imageThumbOff)) {
            val imageUrl = getImageUrl(product, productImage.height)
            Picasso.get().load(imageUrl).placeholder(R.drawable.ic_food_fork_drink)
                .into(productImage)
        } else if (product.localImageFileUri != null && File(product.localImageFileUri!!).exists()) {
            // The "file:" prefix makes Picasso read the path from local storage.
            Picasso.get().load("file:" + product.localImageFileUri!!)
                .placeholder(R.drawable.ic_food_fork_drink).into(productImage)
        } else {
            // The icon is set explicitly so that a recycled view does not keep the previous
            // product's picture.
            productImage.setImageResource(R.drawable.ic_food_fork_drink)
        }

        root.visibility = VISIBLE
        var productNameFormatted = product.name
        val productNetWeight = product.netWeight
        val productBrand = product.brand

        val netWeight = " - ${productNetWeight ?: ""}"
        val brand = " - ${productBrand ?: ""}"

        // Nothing is appended when the name equals the barcode. Otherwise brand and net weight are
        // appended when present. For example, name "Milk", brand "Farm" and net weight "1 L" give
        // "Milk - Farm - 1 L", and a brand equal to the name is skipped.
        if (product.name != product.barcode) {
            if (product.name != product.brand && !product.brand.isNullOrEmpty()) {
                productNameFormatted += brand
            }
            if (!product.netWeight.isNullOrEmpty()) {
                productNameFormatted += netWeight
            }
        }
        productName.text = productNameFormatted
        daysLeft.setTextColor(colorReference)
        daysLeft.text = daysLeftText
    }


    /**
     * Does nothing when action mode is disabled or already running, so repeated long presses never
     * stack modes.
     */
    fun startActionMode() {
        if (!actionModeEnabled) return
        val activity = (requireActivity() as AppCompatActivity)
        if (actionMode == null)
            actionMode = activity.startSupportActionMode(actionModeCallback)
    }

    /**
     * Lets callers share one rule: while the mode is active, a click toggles the product;
     * otherwise the caller's fallback runs.
     */
    fun onItemClickActionModeOrElse(
        product: Product,
        binding: ViewBinding,
        elseFunction: () -> Unit
    ) {
        if (actionMode != null && actionModeEnabled) {
            addItemToActionMode(product, binding)
        } else {
            elseFunction()
        }
    }

    /**
     * Same rule for several products that share one view; each is toggled without recoloring the
     * shared binding.
     */
    fun onMultipleItemClickActionModeOrElse(
        products: List<Product>,
        binding: ViewBinding,
        elseFunction: () -> Unit
    ) {
        if (actionMode != null && actionModeEnabled) {
            addMultipleItemsToActionMode(products, binding)
        } else {
            elseFunction()
        }
    }

    /**
     * ignoreSetColor is true because one binding stands for all of these products, so a
     * per-product toggle would flip the same background back and forth.
     */
    fun addMultipleItemsToActionMode(products: List<Product>, binding: ViewBinding) {
        products.forEach { product -> addItemToActionMode(product, binding, true) }
    }

    /**
     * Toggles the product. If it was selected, it is removed, painted white and unflagged; if not,
     * it is added, painted gray and flagged. Membership is decided by Product equality.
     */
    fun addItemToActionMode(product: Product, binding: ViewBinding, ignoreSetColor: Boolean = false) {
        if (!actionModeEnabled) return
        if (selectedProducts.contains(product)) {
            selectedProducts.remove(product)
            if (!ignoreSetColor) binding.root.setBackgroundColor(Color.WHITE)
            product.actionModeSelected = false
        } else {
            selectedProducts.add(product)
            if (!ignoreSetColor) binding.root.setBackgroundColor(Color.LTGRAY)
            product.actionModeSelected = true
        }
        // After three products are selected, the subtitle reads "3 items".
        actionMode?.apply {
            title = getString(R.string.select_items)
            subtitle = "${selectedProducts.size} items"
        }
    }

    /**
     * Requires `group` and its expiration labels to be non-null and non-empty, since the fallback
     * reads index 0. With fewer than two labels, the matching is skipped and label 0 is returned.
     */
    fun getExpirationLabelForProduct(product: Product): ExpirationLabel {
        group?.expirationLabels?.let { expirationLabels ->
            val daysUntilExpiration = GroupUtil.getDaysUntilExpiration(product)

            if (expirationLabels.size < 2) return@let

            // Labels are read in list order and must be sorted by ascending daysLeft. Index 0
            // catches anything below the first threshold, the last index catches anything from the
            // previous label's threshold on, and middle labels match a range bounded by the
            // previous label. With thresholds 0, 3, 7 and 4 days left, the middle label 3 is
            // skipped (4 is not within 0..3), and the last label 7 matches since 4 >= 3.
            expirationLabels.forEachIndexed { index, label ->
                val labelDays = label.daysLeft
                when (index) {
                    0 -> if (daysUntilExpiration < labelDays) return label // smaller than lowest label set
                    expirationLabels.size - 1 -> if (daysUntilExpiration >= expirationLabels[index - 1].daysLeft) return label // past the label before the highest
                    else -> {
                        val previousLabelDays = expirationLabels[index - 1].daysLeft
                        // Labels with a threshold of 1 or 2 match exactly one day count, threshold
                        // minus one. With labels 0, 2 and 7, one day left returns label 2, and two
                        // days left skip it and reach the last label, since 2 >= 2.
                        if (label.daysLeft == 1 || label.daysLeft == 2) {
                            if (daysUntilExpiration == labelDays - 1) {
                                return label
                            }
                        } else if (previousLabelDays <= daysUntilExpiration && daysUntilExpiration <= labelDays) {
                            return label
                        }
                    }
                }
            }
        }
        // Reached when no label matched. With labels 0, 2 and 7 and 0 days left, index 0 fails (0
        // < 0 is false), label 2 wants exactly 1 day, and the last label needs at least 2, so
        // label 0 is returned.
        return group?.expirationLabels!![0] //Default colors
    }

    // Dialog for filtering the products by category
    private fun filterCategory() {

        // Nullable so that both buttons can drop the reference when the dialog closes.
        var dialogView: DialogQuantityBinding? =
            DialogQuantityBinding.inflate(requireActivity().layoutInflater)
        dialogView!!.recycler.layoutManager = LinearLayoutManager(activity)
        dialogView!!.recycler.adapter = dialogFilterAdapter

        val selectAllButton = dialogView!!.btnSelectAll
        var allChecked = true
        // If every category is checked, or the list is empty, allChecked stays true and the button
        // offers "deselect all".
        for (c in dialogFilterAdapter.items) {
            if (!c.checked) {
                allChecked = false
                break
            }
        }

        // The button starts as "deselect all" only when every category is checked.
        selectAllButton.text = selectAllButton.context.getString(if (allChecked) R.string.deselect_all else R.string.select_all)
        // Redraws the checkboxes from the current checked flags before the dialog is shown.
        dialogFilterAdapter.notifyDataSetChanged()

        selectAllButton.setOnClickListener {
            // The button's current label is compared against the string resource, so the toggle
            // flips to checking all whenever it shows "select all" in the user's language.
            val checkAll: Boolean = selectAllButton.text == selectAllButton.context.getString(R.string.select_all)

            if (checkAll) {
                selectAllButton.text = selectAllButton.context
                    .getString(R.string.deselect_all)
            } else {
                selectAllButton.text = selectAllButton.context.getString(R.string.select_all)
            }

            // The change also applies to the "no category" entry at index 0.
            for (category in dialogFilterAdapter.items) {
                category.checked = checkAll
            }
            dialogFilterAdapter.notifyDataSetChanged()
        }

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.filter_categories))
            .setView(dialogView!!.root)
            .setPositiveButton(getString(R.string.filter)) { _, _ ->
                val filterList = categories.filter { it.checked }
                // The checked flags are read from `categories`. When nothing is checked, the
                // listener is not called at all.
                if (filterList.isNotEmpty()) onFilterProductsListener.invoke(filterList)
                // Both buttons detach the toggle's listener so it no longer refers to the closed
                // dialog.
                selectAllButton.setOnClickListener(null)
                dialogView = null
            }
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                selectAllButton.setOnClickListener(null)
                dialogView = null
            }
            .show()
    }

    /**
     * Builds the rows of the filter dialog. Each row shows a category name, a checkbox and an
     * optional icon. Tapping the row or the checkbox flips the category's checked flag and redraws
     * the list, so the checkbox always reflects the model.
     */
    private fun getFilterCategoryAdapter(): ReusableRecyclerAdapter<RowDialogFilterCategoryBinding, Category> {
        return object :
            ReusableRecyclerAdapter<RowDialogFilterCategoryBinding, Category>() {

            override fun getBinding(
                parent: ViewGroup,
                viewType: Int
            ): RowDialogFilterCategoryBinding =
                RowDialogFilterCategoryBinding.inflate(
                    requireActivity().layoutInflater,
                    parent,
                    false
                )

            override fun getViewHolder(binding: RowDialogFilterCategoryBinding):
                    ReusableViewHolder {
                return object : ReusableViewHolder(binding) {

                    override fun bind(
                        item: Category,
                        position: Int
                    ) {
                        binding.categoryName.text = item.name
                        binding.categoryCheckBox.isChecked = item.checked
                        // Position 0 is the empty-named entry inserted by the categories observer.
                        if (position == 0) binding.categoryName.text =
                            requireActivity().getString(R.string.no_category)

                        // The category's drawable name is resolved to an id at bind time and drawn
                        // at half opacity (128 of 255).
                        if (item.drawable != null) {
                            binding.categoryImage.visibility = VISIBLE
                            binding.categoryImage.setImageDrawable(
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    binding.categoryImage.context.resources.getIdentifier(
                                        item.drawable!!,
                                        "drawable",
                                        binding.categoryImage.context.packageName
                                    )
                                )
                            )
                            binding.categoryImage.imageAlpha = 128
                        } else {
                            binding.categoryImage.visibility = GONE
                        }

                        binding.root.setOnClickListener {
                            item.checked = !item.checked
                            notifyDataSetChanged()
                        }
                        // The CheckBox toggles itself first; flipping the model and redrawing then
                        // sets it to the model's value, so the two stay equal.
                        binding.categoryCheckBox.setOnClickListener {
                            item.checked = !item.checked
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_toolbar_products, menu)
    }

    /**
     * The delete, move, consume and shopping list toolbar items only start selection. The actual
     * work runs later, when the same ids are picked from the contextual menu through
     * actionModeCallback.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> startActionMode()
            R.id.action_move_category -> startActionMode()
            R.id.action_consume -> startActionMode()
            R.id.action_add_to_shopping_list -> startActionMode()
            R.id.action_filter_category -> filterCategory()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun consume(mode: ActionMode?) {
        // The products are handed over before mode.finish, because finish leads to
        // destroyActionMode, which clears selectedProducts.
        consumeViewModel.setProductsForConsumption(selectedProducts)
        mode?.finish()
        findNavController().navigateSafely(
            arrayListOf(R.id.productsFragment, R.id.searchFragment),
            R.id.action_fragment_to_consumeProductFragment
        )
    }


    /**
     * Each selected product is appended as an unchecked ShoppingItem with its name and id, and the
     * whole list is then written to the group. A product already on the list is appended again.
     */
    private fun addToShoppingList(mode: ActionMode?) {
        selectedProducts.forEach {
            shoppingList.add(ShoppingItem(it.name, it.id, false))
        }
        viewModel.groupRepository.updateGroup(
            groupId,
            hashMapOf("shoppingList" to shoppingList)
        )
        mode?.finish()
    }

    /**
     * Requires `group` and its category list to be non-null. The list items are shown with a
     * single-choice layout, and no item is preselected.
     */
    private fun moveCategory(mode: ActionMode?) {
        val categories = requireNotNull(group!!.categories)
        val adapter = ArrayAdapter(
            requireActivity(),
            android.R.layout.select_dialog_singlechoice,
            categories.toMutableList()
        )

        var selectedCategory: String? = null

        val db = FirebaseFirestore.getInstance()
        // All product updates go into one Firestore write batch, so the commit applies them
        // together or not at all.
        val batch = db.batch()

        AlertDialog.Builder(requireActivity())
            .setTitle("Move to category")
            .setSingleChoiceItems(adapter, -1) { dialog, which ->
                selectedCategory = requireNotNull(categories.getOrNull(which))
            }
            .setPositiveButton("Move") { dialog, which ->
                selectedCategory = selectedCategory ?: categories.getOrNull(0)
                // Each selected product's local category is updated right away. Its document under
                // the group's products collection gets the same "category" value in the batch.
                val prodRef = db.collection("groups/$groupId/products")
                selectedProducts.forEach {
                    it.category = selectedCategory
                    batch.update(
                        prodRef.document(it.id!!),
                        "category",
                        selectedCategory
                    )
                }
                // The snackbar appears only if the commit succeeds. The mode is finished
                // immediately, whatever the outcome.
                val task = batch.commit()
                task.addOnSuccessListener {
                    UIUtil.snackbar(
                        activity,
                        "Moved items to $selectedCategory"
                    )
                }
                // finish clears selectedProducts, so it runs only after the loop has queued every
                // update.
                mode?.finish()
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                dialog.dismiss()
                mode?.finish()
            }.create().show()
    }

    private fun deleteItems(mode: ActionMode?) {
        val snackBar = UIUtil.getSnackBar(requireActivity(), getString(R.string.deleting))
        // The deletion runs once the snackbar is dismissed without undo. mode.finish then clears
        // the selection, which is why the deletion must run before it.
        UIUtil.showSnackbarWithAction(snackBar, getString(R.string.undo)) {
            // Removes the deleted products from the adapter's own list before the remote call.
            // Removal is decided by Product equality.
            adapter.items.removeAll(selectedProducts.toSet())
            viewModel.consumeOrDeleteProductsInFirebase(
                group!!,
                selectedProducts,
                "deleted"
            )
            // The confirmation runs right after the request is issued, without waiting for a
            // result.
            UIUtil.snackbar(activity, getString(R.string.products_deleted))
            mode?.finish()
        }
    }
}
