/*
 * Signs in anonymously, creates a group through GroupRepository and writes three active products
 * straight into its products subcollection. Then one product is consumed and one deleted through
 * the repository. The test checks that ProductRepository's history lists both with their new
 * status, that the group's counters come back through the live group listener, and that a fresh
 * Group loads only the remaining product. Every Firestore step is followed by AppDriver.idle so
 * its callbacks run before the next step reads anything.
 */
package io.ralbevex.foodless.mvvm

import androidx.lifecycle.MutableLiveData
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.ralbevex.foodless.AppDriver
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.mvvm.repositories.GroupRepository
import io.ralbevex.foodless.mvvm.repositories.OpenFoodFactsRepository
import io.ralbevex.foodless.mvvm.repositories.ProductRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupRepositoryTest {

    @Test
    fun consumedAndDeletedProductsLeaveTheGroupForItsHistory() {
        val auth = FirebaseAuth.getInstance()
        auth.signOut()
        // The anonymous user's uid becomes the group's only member.
        auth.signInAnonymously()
        AppDriver.idle()
        val db = FirebaseFirestore.getInstance()
        // document().id only generates an id; nothing is written to that path.
        val groupId = db.collection("groups").document().id
        GroupRepository().setGroup(groupId, hashMapOf("group_name" to "Home", "allUsers" to listOf(auth.uid)))
        val products = listOf("Milk", "Bread", "Eggs").map { name ->
            Product(name = name, productStatus = Product.ACTIVE, expirationTimestamp = Timestamp.now()).also {
                // The id is set before the write, so the stored document carries the same id as
                // its path.
                it.id = db.collection("groups").document().id
                db.document("groups/$groupId/products/${it.id}").set(it)
            }
        }
        AppDriver.idle()

        val repository = GroupRepository()
        val groups = MutableLiveData<List<Group>>()
        // This keeps listening after the first result, which is why the counters can be read from
        // groups below and why the listener is removed at the end.
        repository.downloadAndListenGroups(groups)
        AppDriver.idle()
        val group = groups.value!!.single()
        assertEquals("Home", group.groupName)
        repository.consumeOrDeleteProductsInFirebase(group, arrayListOf(products[0]), Product.CONSUMED)
        AppDriver.idle()
        repository.consumeOrDeleteProductsInFirebase(group, arrayListOf(products[1]), Product.DELETED)
        AppDriver.idle()

        val productRepository = ProductRepository(OpenFoodFactsRepository())
        var history = emptyList<Product>()
        productRepository.getHistoryProducts(groupId, success = { history = it }, failure = {})
        AppDriver.idle()
        assertEquals(listOf("Bread" to "deleted", "Milk" to "consumed"), history.map { it.name to it.productStatus })
        // The counters are stored on the group and read back by the next download.
        val reloaded = groups.value!!.single()
        assertEquals(1 to 1, reloaded.consumedCounter to reloaded.trashedCounter)

        val fresh = Group(groupId = groupId)
        // The download is a suspend call, so it runs in a main-thread coroutine, and the idle lets
        // it finish; its result lands on fresh.products.
        MainScope().launch { productRepository.downloadProductsForGroupIfNeeded(fresh, MutableLiveData()) }
        AppDriver.idle()
        assertEquals(listOf("Eggs"), fresh.products!!.map { it.name })
        repository.removeSnapshotListener()
    }
}
