/*
 * Loads a group's products from Firestore and runs the group's product searches.
 * downloadProductsForGroupIfNeeded fills group.products in place with products that have an
 * expiration timestamp and are neither consumed nor deleted. It then attaches product copies to
 * shopping items and passes the list to the OpenFoodFactsRepository checks. Observers of the
 * groups LiveData learn of these in-place changes because its current value is posted again. The
 * search and history methods build limited queries and report through sendQueryWithCallback, which
 * converts snapshots with getProductsFromSnapshot, while downloadSomeProductsForGroup does the
 * same conversion by awaiting the query.
 */
package io.ralbevex.foodless.mvvm.repositories

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.firestore.ktx.toObject
import com.google.firebase.ktx.Firebase
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.ShoppingItem
import io.ralbevex.foodless.util.FirestoreUtil
import javax.inject.Inject
import kotlinx.coroutines.tasks.await

/**
 * Repository for interacting with Firebase, not with the local database.
 */
class ProductRepository @Inject constructor(
    private val openFoodFactsRepository: OpenFoodFactsRepository
) {

    suspend fun downloadProductsForGroupIfNeeded(
        group: Group,
        groupsLiveData: MutableLiveData<List<Group>>
    ) {
        // A null product list marks a group not yet fetched; assigning an empty list first means a
        // second call skips the download while this one runs. When nothing was fetched, the
        // failure is logged and the list set back to null, so a later call tries again.
        if (group.products == null) {
            group.products = arrayListOf()
            try {
                downloadProductsInGroup(group, groupsLiveData)
            } catch (exception: Exception) {
                if (group.products.isNullOrEmpty()) group.products = null
                Log.w("debug", exception.localizedMessage ?: "error")
            }
        }
    }

    private suspend fun downloadProductsInGroup(
        group: Group,
        groupsLiveData: MutableLiveData<List<Group>>
    ) {
        val groupId = group.groupId
        val groupsProductsCollection = Firebase.firestore.collection("groups/$groupId/products")
        // await suspends until the fetch completes, and a failed fetch throws here, so the
        // caller's catch handles it.
        val productSnapshot = groupsProductsCollection.get().await()
        // An empty snapshot leaves the list untouched, which on a first download is the empty list
        // set by the caller.
        if (productSnapshot.documents.isNotEmpty()) {
            group.products?.clear()
            for (document in productSnapshot.documents) {
                val product = document.toObject<Product>()
                product?.let {
                    it.id = document.id
                    // A product with a timestamp and status "active" is kept, while one with
                    // status "consumed", or with no timestamp, is skipped.
                    if (it.expirationTimestamp != null) {
                        if (it.productStatus != "consumed" && it.productStatus != "deleted") {
                            group.products?.add(it)
                        }
                    }
                }
            }
        }

        // The groups are changed in place rather than replaced, so posting the same value is what
        // makes observers redraw.
        groupsLiveData.postValue(groupsLiveData.value)

        // Lookups that fall back to a single-document fetch finish after this method returns, and
        // each one posts on its own.
        getProductsForShoppingList(group, groupsLiveData)

        // The !! needs group.products to be non-null, which the caller guarantees by setting it
        // before downloading.
        openFoodFactsRepository.checkUnsavedOFFImages(group.products!!, groupId)
        openFoodFactsRepository.checkUnsavedBarcodes(group.products!!, groupId)
        openFoodFactsRepository.checkSkippedInOfflineMode(group.products!!, groupId)

        groupsLiveData.postValue(groupsLiveData.value)
    }

    private fun getProductsForShoppingList(
        group: Group,
        liveData: MutableLiveData<List<Group>>
    ) {
        // Only items that have a productId but no product are filled, first from the downloaded
        // list and otherwise from one document read.
        group.shoppingList?.forEach { shoppingItem ->
            if (shoppingItem.product == null && shoppingItem.productId != null) {
                group.products?.find { it.id == shoppingItem.productId }?.let { product ->
                    duplicateAndPostProduct(product, shoppingItem, liveData)
                } ?: run {
                    getProductById(shoppingItem.productId!!, group.groupId) {
                        duplicateAndPostProduct(it, shoppingItem, liveData)
                    }
                }
            }
        }
    }


    /**
     * The object returned by duplicateProduct, not the listed product, gets barcodeStatus "exists"
     * and is attached to the shopping item.
     */
    private fun duplicateAndPostProduct(
        product: Product,
        shoppingItem: ShoppingItem,
        liveData: MutableLiveData<List<Group>>
    ) {
        val productCopy = product.duplicateProduct()
        productCopy.barcodeStatus = "exists"
        shoppingItem.product = productCopy
        liveData.postValue(liveData.value)
    }

    /**
     * success runs only when the read succeeds and the document converts, and a failure is only
     * logged.
     */
    private fun getProductById(prodID: String, groupID: String, success: (Product) -> Unit) {
        val result = FirestoreUtil.getProductDocRefById(groupID, prodID).get()
        result.addOnSuccessListener {
            it?.let { snapshot ->
                // A removed document gives no product, which leaves the shopping item without its copy.
                snapshot.toObject<Product>()?.let(success)
            }
        }.addOnFailureListener { exception ->
            Log.e("debug", exception.localizedMessage, exception)
        }
    }

    fun searchBarcodes(
        groupId: String, barcode: String, success: (ArrayList<Product>) -> Unit, failure: () -> Unit
    ) {
        // A null collection reference returns without calling either callback.
        val query = FirestoreUtil.getProductRefById(groupId)?.let {
            // Gives at most 10 active products with this barcode, newest createdAtTimestamp first.
            it.whereEqualTo("productStatus", "active").orderBy("productStatus")
                .whereEqualTo("barcode", barcode).orderBy("barcode")
                .orderBy("createdAtTimestamp", Query.Direction.DESCENDING).limit(10)
        } ?: return
        sendQueryWithCallback(query, success, failure)
    }

    fun searchProducts(
        groupId: String,
        query: String,
        success: (ArrayList<Product>) -> Unit,
        failure: () -> Unit
    ) {
        val firestoreQuery = FirestoreUtil.getProductRefById(groupId)?.let {
            it.orderBy("nameLowercase").orderBy("productStatus")
                .orderBy("createdAtTimestamp", Query.Direction.DESCENDING).startAt(query)
                .endAt(query + "\uf8ff").whereEqualTo("productStatus", "active").limit(10)
        } ?: return
        sendQueryWithCallback(firestoreQuery, success, failure)
    }

    fun searchProductsForShoppingList(
        groupId: String,
        query: String,
        success: (ArrayList<Product>) -> Unit,
        failure: () -> Unit
    ) {
        val firestoreQuery = FirestoreUtil.getProductRefById(groupId)?.let {
            // Unlike searchProducts, this has no status filter, so consumed and deleted products
            // are returned too.
            it.orderBy("nameLowercase").startAt(query).endAt(query + "\uf8ff").limit(10)
        } ?: return
        sendQueryWithCallback(firestoreQuery, success, failure)
    }

    fun getHistoryProducts(groupId: String, success: (ArrayList<Product>) -> Unit, failure: () -> Unit) {
        val firestoreQuery = FirestoreUtil.getProductRefById(groupId)?.let {
            // Gives the 10 products most recently consumed or deleted, ordered by
            // deletedAtTimestamp.
            it.whereIn("productStatus", arrayListOf("deleted", "consumed"))
                .orderBy("deletedAtTimestamp", Query.Direction.DESCENDING).limit(10)
        } ?: return
        sendQueryWithCallback(firestoreQuery, success, failure)
    }

    /**
     * Exactly one of the callbacks runs per query, and a null snapshot counts as a failure.
     */
    private fun sendQueryWithCallback(query: Query, success: (ArrayList<Product>) -> Unit, failure: () -> Unit) {
        query.get().addOnSuccessListener {
            if (it != null) {
                success(getProductsFromSnapshot(it))
            } else {
                failure()
            }
        }.addOnFailureListener { exception ->
            failure()
            Log.e("debug", exception.localizedMessage, exception)
        }
    }

    /**
     * Status is left to each query, but products without an expirationTimestamp are always
     * dropped, and each id comes from its document.
     */
    private fun getProductsFromSnapshot(querySnapshot: QuerySnapshot): ArrayList<Product> {
        val products = ArrayList<Product>()
        for (document in querySnapshot.documents) {
            document.toObject<Product>()?.let {
                it.id = document.id
                if (it.expirationTimestamp != null) {
                    products.add(it)
                }
            }
        }
        return products
    }

    /**
     * The !! throws when no collection reference is found, where the search methods return
     * silently, and fetch errors propagate to the caller.
     */
    suspend fun downloadSomeProductsForGroup(groupId: String): ArrayList<Product> {
        val productsQuery =
            FirestoreUtil.getProductRefById(groupId)!!.orderBy("productStatus").orderBy(
                "expirationTimestamp", Query.Direction.ASCENDING
            ).whereEqualTo("productStatus", "active").limit(20)
        // Returns up to 20 active products, soonest expiring first.
        return getProductsFromSnapshot(productsQuery.get().await())
    }

}
