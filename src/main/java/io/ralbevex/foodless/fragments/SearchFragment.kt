/*
 * Shows the products found by a text search or a barcode search in a recycler list, with a count
 * of how many were found. onCreateView inflates the binding, and onViewCreated reads the
 * arguments, wires the recycler to the inherited adapter, starts the repository search and
 * installs a category filter listener. The search callbacks keep the full result in searchResult,
 * which the filter listener later narrows again. Callbacks may run after onDestroyView has cleared
 * the binding, so they go through the nullable field.
 */
package io.ralbevex.foodless.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding

import dagger.hilt.android.AndroidEntryPoint

import io.ralbevex.foodless.R
import io.ralbevex.foodless.databinding.FragmentSearchBinding
import io.ralbevex.foodless.databinding.RowProductsBinding
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.repositories.ProductRepository
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel

import java.util.ArrayList

import javax.inject.Inject

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * span.
     */
    private var _binding: FragmentSearchBinding? = null
    private val binding get() = _binding!!
    companion object {
        const val SEARCH = "SEARCH"
    }
    @Inject
    lateinit var productRepository: ProductRepository

    val viewModel: GroupViewModel by activityViewModels()

    /**
     * The full, unfiltered result of the last successful search, which every later filter starts
     * from.
     */
    private var searchResult = ArrayList<Product>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        _binding = FragmentSearchBinding.inflate(inflater, container, false)


        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments nothing is wired up, so there is no adapter, no search and no filter
        // listener.
        val args = arguments ?: return
        val search = args.getString("search") ?: ""
        val barcode = args.getString("barcode") ?: ""
        // Chooses a barcode search when true; a missing flag means a text search.
        val toSearch = arguments?.getBoolean("toSearch") ?: false
        if (toSearch) {
            // Tell the previous screen that a search was performed
            findNavController()
                .previousBackStackEntry!!
                .savedStateHandle.apply {
                    set(SEARCH, true)
                }
        }
        (requireActivity() as AppCompatActivity).supportActionBar
            ?.title = barcode

        binding.recycler.adapter = adapter
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())

        // Starts the search before the filter listener exists; results arrive later through the
        // repository callbacks.
        searchResults(search, barcode, toSearch)

        // Keeps an active product whose category matches any selected name, so a product in
        // "Dairy" passes only if "Dairy" is selected; an empty selection shows no products.
        onFilterProductsListener = {

            // Filters the whole search result, less the products deleted or consumed since, so a
            // wider filter brings back what an earlier one left out.
            val list = searchResult
                .filterTo(ArrayList<Product>(), { product ->
                    product.productStatus == Product.ACTIVE && it.any { category -> category.name == product.category }
                })


            adapter.items = list
            binding.itemsFound.text = getString(R.string.products_found, list.size)
        }
    }

    private fun searchResults(search: String, barcode: String, barcodesSearch: Boolean) {


        productRepository.run {
            if (barcodesSearch) {
                // On success, the result replaces searchResult and the list. On failure, only the
                // count changes to zero, and the earlier results stay in place.
                searchBarcodes(
                    groupId,
                    barcode,
                    {
                        searchResult = it
                        adapter.items = it
                       _binding?.itemsFound?.text = getString(R.string.products_found, it.size)
                    },
                    {
                        _binding?.itemsFound?.text = getString(R.string.products_found, 0)
                    }
                )
            } else
                searchProducts(
                    groupId,
                    search.lowercase(),
                    {
                        searchResult = it
                        adapter.items = it
                        _binding?.itemsFound?.text = getString(R.string.products_found, it.size)
                    },
                    {
                        _binding?.itemsFound?.text = getString(R.string.products_found, 0)
                    }
                )

        }

    }


    override fun bindRowAndGrid(binding: ViewBinding, product: Product, color: String) {

        super.bindRowAndGrid(binding, product, color)

        // Opens the product info screen with the product id under "productId", but only if
        // onItemClickActionModeOrElse runs the lambda.
        binding.root.setOnClickListener {
            onItemClickActionModeOrElse(product, binding as RowProductsBinding) {
                findNavController().navigate(
                    R.id.action_productsFragment_to_productInfoFragment,
                    Bundle().apply { putString("productId", product.id) }
                )
            }
        }
    }


    override fun onDestroyView() {

        super.onDestroyView()
        // Dropping the reference releases the destroyed view hierarchy; late callbacks then skip
        // the count update.
        _binding = null
    }

}
