package io.ralbevex.foodless.mvvm.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.OpenFoodFacts
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.ScanningDates
import io.ralbevex.foodless.model.retrofit.Barcode
import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository
import io.ralbevex.foodless.util.FirestoreUtil
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The scan queue: the products scanned, typed or recreated in this scan flow, until they are
 * saved with their expiration dates. Also the OpenFoodFacts settings and date patterns stored in
 * Firestore.
 */
class OpenFoodFactsViewModel @Inject constructor(
    private val openFoodFactsRepository: OpenFoodFactsRepository
) : ViewModel() {

    private val _scanningDates = MutableLiveData<ScanningDates>()
    val scanningDates: LiveData<ScanningDates> get() = _scanningDates

    val offFirebaseData: LiveData<OpenFoodFacts> =
        openFoodFactsRepository.getOFFAndScanningDates(_scanningDates)

    private val queue = ArrayList<Product>()
    private val _products = MutableLiveData<ArrayList<Product>>()
    val products: LiveData<ArrayList<Product>> get() = _products

    private fun postQueue() {
        // The same list object is posted every time. Observers therefore hold the live queue,
        // which changes under them even before the next post.
        _products.postValue(queue)
    }

    /**
     * A product without an id gets a new product document id of the group, which the scan pages
     * look it up by and which it is saved under.
     */
    fun addProduct(product: Product, groupID: String) {
        if (product.id.isNullOrEmpty()) {
            // document() only makes a random id on the device. Nothing is written here.
            product.id = FirebaseFirestore.getInstance().collection("groups").document().id
        }
        product.groupId = groupID
        queue.add(product)
        postQueue()
    }

    fun clearBarcodesAndProducts() {
        queue.clear()
        postQueue()
    }

    /**
     * Puts the scanned product in the place of the queued one with productId, keeping that id and
     * group.
     */
    fun editProductFromResponse(product: Product, productId: String) {
        val index = queue.indexOfFirst { it.id == productId }
        // An id not in the queue leaves the queue unchanged and posts nothing.
        if (index == -1) return
        product.id = productId
        product.groupId = queue[index].groupId
        queue[index] = product
        postQueue()
    }

    fun removeProductByIndex(index: Int) {
        if (index in queue.indices) {
            queue.removeAt(index)
            postQueue()
        }
    }

    /**
     * Copies what was edited on the product to the other queued products with its barcode.
     */
    fun updateDuplicateProducts(product: Product) {
        // The identity check skips the edited product itself. Products without a barcode never
        // count as duplicates.
        queue.filter { it !== product && it.barcode != null && it.barcode == product.barcode }.forEach {
            it.name = product.name
            it.nameLowercase = product.nameLowercase
            it.netWeight = product.netWeight
            it.brand = product.brand
            it.offlineBarcodeDataToBeUploaded = product.offlineBarcodeDataToBeUploaded
        }
        postQueue()
    }

    /**
     * Uploads the front picture; on success the products with the barcode, queued or already in
     * the group, get its image urls. On failure they keep the local file for a later upload.
     */
    fun saveImage(file: File, barcode: Barcode, groupID: String, groupViewModel: GroupViewModel) {
        viewModelScope.launch {
            // Null from the repository means the upload failed. No product is changed then.
            val savedBarcode = openFoodFactsRepository.saveImage(file, barcode) ?: return@launch
            queue.filter { it.barcode == savedBarcode.barcode }.forEach { setImage(it, savedBarcode) }
            groupViewModel.getGroupObjectById(groupID)?.products
                ?.filter { it.barcode == savedBarcode.barcode }
                ?.forEach {
                    setImage(it, savedBarcode)
                    // Group products are written back at once. Queued ones only get the urls here
                    // and are saved later with their dates.
                    groupViewModel.editProductToGroup(groupID, it)
                }
            postQueue()
        }
    }

    private fun setImage(product: Product, barcode: Barcode) {
        product.imageOff = barcode.imageUrl
        product.imageThumbOff = barcode.imageThumbUrl
        product.localImageFileUri = ""
    }

    fun saveProductWithExpirationDate(product: Product, group: Group) {
        // A product that already has a status or a creation time keeps it. Only missing values get
        // ACTIVE and now.
        product.productStatus = product.productStatus ?: Product.ACTIVE
        product.createdAtTimestamp = product.createdAtTimestamp ?: Timestamp.now()
        FirestoreUtil.updateProduct(group.groupId, product)
    }

    /**
     * The products whose barcode could not be looked up offline are looked up again on the next
     * group download.
     */
    fun skipInOfflineMode() {
        // Only products that have a barcode and were marked "not_exists" by the lookup are
        // flagged.
        queue.filter { it.barcode != null && it.barcodeStatus == "not_exists" }.forEach {
            it.skippedInOfflineMode = true
        }
        postQueue()
    }
}
