/*
 * Shares the list of products chosen for editing and picks one of them by barcode. It also hands a
 * barcode to be saved to observers of saveBarcodeEvent as a one-off event.
 */
package io.ralbevex.foodless.mvvm.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.retrofit.Barcode
import io.ralbevex.foodless.mvvm.Event
import java.util.ArrayList

class BarcodeEditViewModel : ViewModel() {

    private val _saveBarcodeEvent = MutableLiveData<Event<Barcode>>()
    val saveBarcodeEvent: LiveData<Event<Barcode>>
        get() = _saveBarcodeEvent

    private val _productsToEdit = MutableLiveData<ArrayList<Product>>()

    // get only a single product to be edited using a barcode
    fun getProductToEdit(barcode: String): LiveData<Product?> {
        // Each call builds a new mapped LiveData that re-runs on every posted list. If several
        // products share the barcode the first one wins, and null is emitted when none matches.
        return _productsToEdit.map { list ->
            list.firstOrNull { product ->
                product.barcode == barcode
            }
        }
    }

    fun setProductsToEdit(productsToEdit: ArrayList<Product>) {
        _productsToEdit.postValue(productsToEdit)
    }

    fun setBarcodeForSaving(barcode: Barcode) {
        _saveBarcodeEvent.postValue(Event(barcode))
    }
}
