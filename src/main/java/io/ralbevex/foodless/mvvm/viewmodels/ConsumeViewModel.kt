package io.ralbevex.foodless.mvvm.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.Product

/**
 * Carries the products selected on the products screen to the consume screen.
 */
class ConsumeViewModel : ViewModel() {
    private val _productsToConsume = MutableLiveData<ArrayList<Product>>()

    fun getProductsToConsume(): LiveData<ArrayList<Product>> = _productsToConsume

    /**
     * A copy is kept, because the caller clears its selection list right after.
     */
    fun setProductsForConsumption(products: ArrayList<Product>) {
        _productsToConsume.value = ArrayList(products)
    }

    /**
     * Marks the products consumed with the progress set on each, which takes them out of the
     * group and counts them in its consumed counter.
     */
    fun consumeProducts(group: Group, groupViewModel: GroupViewModel) {
        // If no products were set, nothing is consumed and the counter is not touched.
        val products = _productsToConsume.value ?: return
        groupViewModel.consumeOrDeleteProductsInFirebase(group, products, Product.CONSUMED)
        // Cleared once the write has started, so a second call cannot count the same products
        // again.
        _productsToConsume.value = ArrayList()
    }
}
