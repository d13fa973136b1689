/*
 * Builds Firestore references under groups/{groupID}/products/{productId} and merges product data
 * into those documents. Every helper resolves its path through getGroupDocRefById, which yields no
 * reference for an empty group id. Writes use a merge, so fields that are not sent are kept. The
 * returned Tasks are not awaited, so callers get control back before the write finishes.
 */
package io.ralbevex.foodless.util

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

import io.ralbevex.foodless.model.Product

object FirestoreUtil {

    fun updateProductData(
        groupID: String,
        productId: String,
        data: HashMap<String, Any>
    ) {
        // merge the given fields into the product document
        getProductDocRefById(
            groupID,
            productId
        )
            .set(
                data,
                SetOptions.merge()
            )
    }


    fun updateProduct(groupID: String, product: Product) {
        // product.id must be set; the whole object is merged, so all of its mapped fields are
        // written.
        getProductDocRefById(groupID, product.id!!).set(product, SetOptions.merge())
    }

    fun getProductDocRefById(groupID: String, prodID: String): DocumentReference {
        // groupID must not be empty, because the !! fails on the null that getGroupDocRefById
        // returns for it.
        return getGroupDocRefById(groupID)!!.collection("products").document(prodID)
    }

    /**
     * Returns null for an empty group id instead of failing.
     */
    fun getProductRefById(groupID: String): CollectionReference? {
        return getGroupDocRefById(groupID)?.collection("products")
    }

    fun getGroupDocRefById(groupID: String): DocumentReference? {
        //An empty group id has no document
        if (groupID == "") {
            return null
        }

        return FirebaseFirestore.getInstance().collection("groups").document(groupID)
    }

}
