/*
 * Shows a group's product history in a list, marks each row as consumed or deleted, and lets the
 * user select rows and recreate them as new products. onCreateView inflates the binding, and
 * onViewCreated attaches the adapter and fetches the history from ProductRepository, whose success
 * callback fills the adapter. The toolbar's recreate item opens a contextual action mode. That
 * mode's recreate action copies the selected products into the activity-scoped
 * OpenFoodFactsViewModel and navigates to the barcode graph. The binding is only valid between
 * onCreateView and onDestroyView.
 */
package io.ralbevex.foodless.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.databinding.FragmentThrashBinding
import io.ralbevex.foodless.databinding.RowProductsBinding
import io.ralbevex.foodless.model.Category
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.repositories.ProductRepository
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.mvvm.viewmodels.OpenFoodFactsViewModel
import io.ralbevex.foodless.util.UIUtil
import javax.inject.Inject
import javax.inject.Named

@AndroidEntryPoint
class HistoryFragment : Hilt_HistoryFragment() {
    private var _binding: FragmentThrashBinding? = null
    /**
     * Throws NullPointerException when read before onCreateView or after onDestroyView, because
     * _binding is null then.
     */
    val binding get() = _binding!!
    /**
     * Both view models are scoped to the activity, so products added here are still there after
     * navigating to the barcode graph.
     */
    val viewModel: GroupViewModel by activityViewModels()
    val openFoodFactsViewModel: OpenFoodFactsViewModel by activityViewModels()

    @Inject lateinit var productRepository: ProductRepository
    /**
     * Group id injected by name; it scopes the history query and is attached to every recreated
     * product.
     */
    @Inject @Named("groupID") lateinit var groupID: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked for this
        // fragment.
        setHasOptionsMenu(true)
        _binding = FragmentThrashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionModeEnabled = true

        with (binding) {
            recycler.adapter = adapter
            recycler.layoutManager = LinearLayoutManager(requireContext())
        }

        // Runs on every view creation, so history is fetched again whenever the view is recreated.
        downloadHistoryProducts()

        // Set up listener for filters
        onFilterProductsListener = { selectedCategories: List<Category> ->

        }
    }

    private fun downloadHistoryProducts() {
        // On success the returned list replaces the adapter's items as a whole.
        productRepository.getHistoryProducts(
                groupID,
                success = {
                    adapter.items = it
                }, failure = {})
    }

    /**
     * Applies the base binding first, then overrides the click handling and the row appearance.
     */
    override fun bindRowAndGrid(binding: ViewBinding, product: Product, color: String) {
        super.bindRowAndGrid(binding, product, color)

        binding.root.setOnClickListener {
            onItemClickActionModeOrElse (product, binding as RowProductsBinding) {
                startActionMode()
                addItemToActionMode(product, binding)
            }
        }

        // Colours are resolved on every bind, from the activity's context.
        val green = ContextCompat.getColor(requireActivity(), R.color.colorPrimary)
        val red = ContextCompat.getColor(requireActivity(), R.color.red)

        (binding as? RowProductsBinding)?.run {
            // Row background is forced to white, and date and amount are hidden, since only the
            // final status is shown.
            root.setBackgroundColor(Color.WHITE)
            productDate.visibility = View.GONE
            amount.visibility = View.GONE
            // Exact string match: "consumed" shows CONSUMED in green; any other status, such as
            // "expired" or null, shows DELETED in red.
            if (product.productStatus == "consumed") {
                this.daysLeft.text = "CONSUMED"
                this.daysLeft.setTextColor(green)
            } else {
                this.daysLeft.text = "DELETED"
                this.daysLeft.setTextColor(red)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_history, menu)
    }

    override fun setActionModeCallback() {
        actionModeCallback = object : ActionMode.Callback {
            // Called when the action mode is created; startActionMode() was called
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                (requireActivity() as AppCompatActivity).supportActionBar!!.hide()
                // Inflate a menu resource providing context menu items
                mode?.menuInflater?.inflate(R.menu.menu_cab_history, menu)
                mode?.title = "Select"
                mode?.subtitle = "0 items"
                return true
            }

            // Called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                // Returning false tells the framework the menu was not changed.
                return false // Return false if nothing is done
            }

            // Called when the user selects a contextual menu item
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                // Only the recreate id triggers work; any other id is still reported as handled.
                when (item?.itemId) {
                    R.id.action_recreate -> recreateItems(mode)
                }
                return true
            }

            // Called when the user exits the action mode
            override fun onDestroyActionMode(mode: ActionMode?) {
                destroyActionMode()
            }
        }
    }

    fun recreateItems(mode: ActionMode?) {
        // With nothing selected this does nothing and the action mode stays open.
        if (selectedProducts.size > 0) {
            viewModel.showBottomNavigationBar(false)
            // Clears earlier barcodes and products first, so only the current selection is carried
            // into the barcode screen.
            openFoodFactsViewModel.clearBarcodesAndProducts()
            for(product in selectedProducts) {
                // A duplicate is added rather than the history product itself. With 3 selected
                // rows, 3 duplicates are added under groupID.
                val newProduct = product.duplicateProduct()
                openFoodFactsViewModel.addProduct(newProduct, groupID)
            }

            // The arguments tell the destination that it was opened from history, with location
            // "ExpirationScan".
            findNavController().navigate(R.id.nav_graph_barcode,
                    Bundle().apply {
                        putBoolean("fromHistory", true)
                        putString("location", "ExpirationScan")
                    })
            // Finishing the mode after navigating triggers onDestroyActionMode and its
            // destroyActionMode cleanup.
            mode?.finish()
        }
    }

    /**
     * The toolbar item does not recreate anything itself. It shows a hint and opens selection
     * mode, and recreation happens through the contextual action with the same id.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_recreate -> {
            UIUtil.snackbar(activity, getString(R.string.recreate_action_message))
            startActionMode()
            true
        }
        else -> false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding because the fragment can outlive its view.
        _binding = null
    }

}
