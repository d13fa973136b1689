/*
 * Shows a group's shopping list in a RecyclerView. The user can add rows by typing a name or by
 * picking a product from search suggestions, check rows off or delete them, and send the whole
 * list on to barcode scanning. The group observed from the shared GroupViewModel fills two lists:
 * shoppingList holds the stored ShoppingItem entries and the adapter holds one Product per entry.
 * Every later edit changes both lists in step and writes shoppingList back through the group
 * repository. bindLayout must run before initViewModels, because the group observer writes into
 * the adapter field that bindLayout creates.
 */
package io.ralbevex.foodless.fragments

import android.content.Context
import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.squareup.picasso.Picasso

import dagger.hilt.android.AndroidEntryPoint

import io.ralbevex.foodless.R
import io.ralbevex.foodless.adapters.ReusableRecyclerAdapter
import io.ralbevex.foodless.databinding.FragmentShoppingListBinding
import io.ralbevex.foodless.databinding.RowShoppingListBinding
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.ShoppingItem
import io.ralbevex.foodless.mvvm.repositories.ProductRepository
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import io.ralbevex.foodless.util.UIUtil

import java.util.Locale

import javax.inject.Inject
import javax.inject.Named

@AndroidEntryPoint
class ShoppingListFragment : Hilt_ShoppingListFragment() {

    /**
     * Used only by the suggestion filter, to search the group's products as the user types.
     */
    @Inject
    lateinit var productRepository: ProductRepository

    private var _binding: FragmentShoppingListBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so the selected group and the bottom bar state are shared with the
     * other fragments of that activity.
     */
    private val viewModel: GroupViewModel by activityViewModels()
    lateinit var adapter: ReusableRecyclerAdapter<RowShoppingListBinding, Product>
    private lateinit var suggestionsAdapter: MySuggestionsArrayAdapter

    /**
     * Every save, product search and export is keyed by this id.
     */
    @Inject
    @Named("groupID")
    lateinit var groupID: String

    /**
     * Replaced by the group's own list when the group is observed; its positions must match
     * adapter.items one to one.
     */
    var shoppingList = arrayListOf<ShoppingItem>()
    val openFoodFactsViewModel: OpenFoodFactsViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        _binding = FragmentShoppingListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.showBottomNavigationBar(true)
        bindLayout()
        initViewModels()
    }

    private fun initViewModels() {
        // Runs again on each group change, so every update rebuilds the adapter rows from the
        // group's stored list.
        viewModel.currentlySelectedGroup.observe(viewLifecycleOwner) { group ->
            if (group != null) {
                group.shoppingList?.let { list ->
                    shoppingList = list
                    // An entry without a product becomes a Product holding only the typed name, so
                    // the row still shows its text.
                    val products = ArrayList<Product>()
                    group.shoppingList?.forEach {
                        if (it.product != null) {
                            products.add(it.product!!)
                        } else {
                            products.add(Product(name = it.name))
                        }
                    }
                    adapter.items = products
                    if (groupID == "") {
                        groupID = group.groupId
                    }
                }
            }
        }
    }

    private fun bindLayout() {
        binding.apply {
            recycler.layoutManager = LinearLayoutManager(requireActivity())
            // recyclerAdapter builds a new adapter on every read, so it is read once here and the
            // field is reused afterwards.
            adapter = recyclerAdapter
            recycler.adapter = adapter
            suggestionsAdapter = MySuggestionsArrayAdapter()
            autoCompleteProductName.setAdapter(suggestionsAdapter)
            // A picked suggestion adds one copy of the product to the adapter and another copy
            // inside the new stored entry, so both lists grow by one.
            autoCompleteProductName.setOnItemClickListener { _, _, position, _ ->
                suggestionsAdapter.items.getOrNull(position)?.let { foundProduct ->
                    adapter.items.add(foundProduct.duplicateProduct())
                    adapter.notifyItemInserted(adapter.items.size - 1)
                    addExistingProductToShoppingList(foundProduct)
                }
            }
            textInputLayout.setEndIconOnClickListener {
                addNewItemToList(autoCompleteProductName)
            }
            // Returning true for every action means the field consumes all editor actions, but
            // only Done adds an item.
            autoCompleteProductName.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addNewItemToList(autoCompleteProductName)
                }
                true
            }
            exportButton.setOnClickListener {
                exportProducts()
                hideKeyboard(binding.root)
            }
        }
    }

    private fun hideKeyboard(view: View) {
        // The safe cast leaves imm null if the service is not an InputMethodManager, and then
        // nothing is hidden.
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * A custom getter, so each read creates a separate adapter object.
     */
    private val recyclerAdapter: ReusableRecyclerAdapter<RowShoppingListBinding, Product>
        get() = object :
            ReusableRecyclerAdapter<RowShoppingListBinding, Product>() {

            override fun getBinding(parent: ViewGroup, viewType: Int): RowShoppingListBinding {
                return RowShoppingListBinding.inflate(requireActivity().layoutInflater, parent, false)
            }

            override fun getViewHolder(binding: RowShoppingListBinding): ReusableViewHolder {
                return object : ReusableViewHolder(binding) {
                    override fun bind(item: Product, position: Int) {
                        binding.productName.text = item.name
                        loadOffThumbImage(item.imageThumbOff, binding.productImage)
                        // The checkbox state is read from shoppingList by the adapter position, so
                        // adapter.items and shoppingList must stay the same length and in the same
                        // order. Every add and remove below changes both lists together for that
                        // reason. Clicks use the row's current adapter position, not the bound one:
                        // rows below a removed one move up without being bound again.
                        binding.checkBox.isChecked = shoppingList[position].checked
                        strikeThroughText(binding.checkBox, binding.productName)
                        binding.checkBox.setOnClickListener {
                            strikeThroughText(binding.checkBox, binding.productName)
                            checkShoppingListItem(adapterPosition, binding.checkBox.isChecked)
                        }
                        binding.root.setOnClickListener {
                            binding.checkBox.isChecked = !binding.checkBox.isChecked
                            strikeThroughText(binding.checkBox, binding.productName)
                            checkShoppingListItem(adapterPosition, binding.checkBox.isChecked)
                        }
                        binding.deleteButton.setOnClickListener {
                            // The position is read once so that the adapter list, the removal
                            // notice and shoppingList all use the same index.
                            val indexToDelete = adapterPosition
                            // items here is this adapter's own list, the same list the outer
                            // adapter field exposes.
                            items.removeAt(indexToDelete)
                            adapter.notifyItemRemoved(indexToDelete)
                            removeFromShoppingList(indexToDelete)
                        }
                    }
                }
            }

        }

    /**
     * Picasso shows the food icon while the thumbnail loads; with no URL the icon is set directly
     * and nothing is fetched.
     */
    internal fun loadOffThumbImage(imageThumbOff: String?, productImage: ImageView) {
        if (imageThumbOff != null) {
            Picasso.get().load(imageThumbOff).placeholder(R.drawable.ic_food_fork_drink).into(productImage)
        } else {
            productImage.setImageResource(R.drawable.ic_food_fork_drink)
        }
    }

    internal fun strikeThroughText(checkBox: CheckBox, productName: TextView) {
        // Only the strike flag is set or cleared; the view's other paint flags stay.
        if (checkBox.isChecked)
            productName.paintFlags = productName.paintFlags or STRIKE_THRU_TEXT_FLAG
        else
            productName.paintFlags = productName.paintFlags and STRIKE_THRU_TEXT_FLAG.inv()
    }

    private fun addNewItemToList(autoComplete: AutoCompleteTextView) {
        // Blank input, such as only spaces, adds nothing and leaves the field as it is.
        if (!autoComplete.text.toString().isBlank()) {
            autoComplete.text.toString().let { newProductName ->
                shoppingList.add(ShoppingItem(name = newProductName, productId = null, checked = false))
                // The stored list is written before the row is added to the adapter, and the field
                // is cleared last.
                saveShoppingListFirebase()
                adapter.items.add(Product(name = newProductName))
                adapter.notifyItemInserted(adapter.items.size - 1)
                autoComplete.setText("")
            }
        }
    }

    private fun addExistingProductToShoppingList(product: Product) {
        // An item picked from suggestions keeps its product id and an embedded product copy, but
        // its name is left null.
        shoppingList.add(ShoppingItem(name = null, productId = product.id, product = product.duplicateProduct(), checked = false))
        saveShoppingListFirebase()
    }

    /**
     * position comes from the row's adapter position, which is also its index in shoppingList.
     */
    internal fun checkShoppingListItem(position: Int, checked: Boolean) {
        shoppingList[position].checked = checked
        saveShoppingListFirebase()
    }

    internal fun removeFromShoppingList(position: Int) {
        shoppingList.removeAt(position)
        saveShoppingListFirebase()
    }

    /**
     * Each edit writes the whole list under the "shoppingList" key rather than a single entry,
     * after first telling the view model that groups changed.
     */
    private fun saveShoppingListFirebase() {
        viewModel.notifyGroupsChanged()
        viewModel.groupRepository.updateGroup(
            groupID,
            hashMapOf<String, Any>("shoppingList" to shoppingList)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_shopping, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Does the same as the export button: starts the export and hides the keyboard.
            R.id.action_export -> {
                exportProducts()
                hideKeyboard(binding.root)
                return true
            }
        }
        return false
    }

    /**
     * With no rows, a snackbar with the error text is shown and nothing else happens.
     */
    private fun exportProducts() {
        if (adapter.itemCount > 0) {
            viewModel.showBottomNavigationBar(false)
            openFoodFactsViewModel.clearBarcodesAndProducts()
            adapter.items.forEach { product ->
                openFoodFactsViewModel.addProduct(product, groupID)
            }
            // Decides which scan screen comes next. For example, three products with one missing
            // barcode give 1, so the barcode graph opens without a location. If all three have
            // barcodes, the count is 0 and "ExpirationScan" is added to the bundle.
            val unknownBarcodes = adapter.items.count { it.barcode == null }
            val bundle = Bundle()
            bundle.putBoolean("fromShoppingList", true)
            if (unknownBarcodes > 0) {
                findNavController().navigate(R.id.nav_graph_barcode, bundle)
            } else {
                bundle.putString("location", "ExpirationScan")
                findNavController().navigate(R.id.nav_graph_barcode, bundle)
            }

        } else {
            UIUtil.snackbar(activity, getString(R.string.shopping_error_text))
        }
    }


    /**
     * The binding is released before super so that no view reference outlives the destroyed view.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * An inner class, so it can reach productRepository, groupID and loadOffThumbImage from the
     * fragment.
     */
    inner class MySuggestionsArrayAdapter : BaseAdapter(), Filterable {
        val items = arrayListOf<Product>()

        /**
         * Replaces the whole suggestion list and redraws the dropdown.
         */
        fun setItems(value: ArrayList<Product>) {
            items.clear()
            items.addAll(value)
            notifyDataSetChanged()
        }

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Product = items[position]

        /**
         * Suggestion row ids are their positions; the item-click handler finds the product by its
         * position, whatever its barcode holds.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is rebound instead of inflated again; both paths use the shopping row
            // layout.
            val vh = if (convertView != null) {
                RowShoppingListBinding.bind(convertView)
            } else {
                RowShoppingListBinding.inflate(requireActivity().layoutInflater, parent, false)
            }
            // The shopping row layout is reused for suggestions, so its checkbox and delete button
            // are hidden here.
            vh.checkBox.visibility = View.GONE
            vh.deleteButton.visibility = View.GONE
            vh.productName.text = items[position].name
            loadOffThumbImage(items[position].imageThumbOff, vh.productImage)
            return vh.root

        }

        override fun getFilter(): Filter {
            return object : Filter() {
                /**
                 * Picking a suggestion puts this returned text into the field instead of the
                 * product name.
                 */
                override fun convertResultToString(resultValue: Any?): CharSequence {
                    return ""
                }

                /**
                 * A search runs only when the constraint has more than two characters, and the
                 * query is lowercased with Locale.ROOT. The success callback keeps the first
                 * product for each barcode, so products with a null barcode collapse into one. It
                 * also fills items and redraws the dropdown directly. A failed search changes
                 * nothing.
                 */
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val filterResults = FilterResults()
                    constraint?.let { filterString ->
                        if (filterString.length > 2) {
                            productRepository.searchProductsForShoppingList(
                                groupID, filterString.toString().lowercase(Locale.ROOT), success = {
                                val distinctList = it.distinctBy { product -> product.barcode}
                                items.clear()
                                items.addAll(distinctList)
                                notifyDataSetChanged()
                                filterResults.values = distinctList
                                filterResults.count = distinctList.size
                            }, failure = {}
                            )
                        }
                    }
                    return filterResults
                }

                /**
                 * Only a non-empty list replaces the suggestions, so empty results leave the
                 * previous suggestions showing.
                 */
                override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                    if (results.values is ArrayList<*> && results.count > 0) {
                        items.clear()
                        items.addAll(results.values as ArrayList<Product>)
                        notifyDataSetChanged()

                    }
                }

            }
        }


    }
}
