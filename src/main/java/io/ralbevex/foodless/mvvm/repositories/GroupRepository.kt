package io.ralbevex.foodless.mvvm.repositories

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.User
import io.ralbevex.foodless.util.CloudFunctionsUtil
import io.ralbevex.foodless.util.FirestoreUtil
import javax.inject.Inject

/**
 * The groups of the signed-in user, from the "groups" collection, and the writes to them.
 */
class GroupRepository @Inject constructor() {
    @Inject
    lateinit var cloudFunctionsUtil: CloudFunctionsUtil

    private val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    private var groupsSnapshotListener: ListenerRegistration? = null

    // The last downloaded groups; the list posted to the LiveData is this one.
    var groups = ArrayList<Group>()

    /**
     * Posts the user's groups now and again on every change to them, until removeSnapshotListener.
     */
    fun downloadAndListenGroups(groupsLiveData: MutableLiveData<List<Group>>) {
        // The earlier registration is removed first, so a second call does not leave two listeners
        // posting to the same LiveData.
        groupsSnapshotListener?.remove()
        groupsSnapshotListener = userGroupsQuery()?.addSnapshotListener { value, error ->
            if (error != null) {
                // The error is only logged. Value is null then, so nothing is posted.
                Log.e("error groupsListener", error.localizedMessage, error)
            }
            value?.let { postGroups(it, groupsLiveData) }
        }
    }

    /**
     * Posts the user's groups once.
     */
    fun downloadGroups(groupsLiveData: MutableLiveData<List<Group>>) {
        userGroupsQuery()?.get()?.addOnSuccessListener { postGroups(it, groupsLiveData) }
            ?.addOnFailureListener { Log.e("debug", it.localizedMessage, it) }
    }

    fun removeSnapshotListener() {
        groupsSnapshotListener?.remove()
        groupsSnapshotListener = null
    }

    private fun userGroupsQuery(): Query? {
        // With no signed-in user there is no query, so nothing is registered, downloaded or
        // posted.
        val uid = FirebaseAuth.getInstance().uid ?: return null
        return db.collection("groups").whereArrayContains("allUsers", uid)
    }

    private fun postGroups(snapshot: QuerySnapshot, groupsLiveData: MutableLiveData<List<Group>>) {
        // The old list is held apart, so its downloaded products and members can be carried over
        // by groupId into the new Group objects.
        val previousGroups = groups
        groups = ArrayList(snapshot.documents.mapNotNull { document ->
            toGroup(document)?.also { group ->
                // Products and members already downloaded are kept, so a change to the group
                // document does not download them again; so are the shopping items' product copies.
                previousGroups.firstOrNull { it.groupId == group.groupId }?.let {
                    group.products = it.products
                    group.usersInGroup = it.usersInGroup
                    group.shoppingList?.forEach { item ->
                        item.product = it.shoppingList
                            ?.firstOrNull { old -> old.productId != null && old.productId == item.productId }?.product
                    }
                }
            }
        })
        // Posted at once with the carried-over members. A group whose member set changed is posted
        // again when its users have loaded.
        groupsLiveData.postValue(groups)
        groups.forEach { downloadUsersInGroup(it, groupsLiveData) }
    }

    /**
     * The fields that Group excludes from mapping are read from the document here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun toGroup(document: DocumentSnapshot): Group? {
        // Null when the document does not exist, and that group is then dropped from the list.
        val group = document.toObject(Group::class.java) ?: return null
        group.groupId = document.id
        // A field that is missing or is not a list leaves the property null. The lists are copied
        // into ArrayLists.
        group.admins = (document.get("admins") as? List<String>)?.let { ArrayList(it) }
        group.allUsers = (document.get("allUsers") as? List<String>)?.let { ArrayList(it) }
        group.users = (document.get("users") as? List<String>)?.let { ArrayList(it) }
        group.managers = (document.get("managers") as? List<String>)?.let { ArrayList(it) }
        group.categories = (document.get("categories") as? List<String>)?.let { ArrayList(it) }
        group.categoryDrawables = (document.get("categoryDrawables") as? List<String>)?.let { ArrayList(it) }
        // Firestore numbers arrive as Long and are narrowed with toInt. A missing counter reads as
        // 0.
        group.consumedCounter = (document.get("consumedCounter") as? Number)?.toInt() ?: 0
        group.trashedCounter = (document.get("trashedCounter") as? Number)?.toInt() ?: 0
        return group
    }

    /**
     * Fills usersInGroup from the users documents of the group's members, then posts the groups
     * again.
     */
    private fun downloadUsersInGroup(group: Group, groupsLiveData: MutableLiveData<List<Group>>) {
        val memberIds = group.allUsers ?: return
        // Compared as sets, so order and repeats do not matter. A null usersInGroup never matches
        // and is always loaded.
        if (group.usersInGroup?.map { it.userID }?.toSet() == memberIds.toSet()) return
        val users = ArrayList<User>()
        // Every answer counts, failed or not, so the list is set and posted after the last one.
        // Failed or missing users are left out. A group with no member ids never reaches zero and
        // keeps its old usersInGroup.
        var remaining = memberIds.size
        memberIds.forEach { uid ->
            db.collection("users").document(uid).get().addOnCompleteListener { task ->
                task.takeIf { it.isSuccessful }?.result?.toObject(User::class.java)?.let { user ->
                    user.userID = uid
                    users.add(user)
                }
                if (--remaining == 0) {
                    group.usersInGroup = users
                    // The whole current groups list is posted, not just this group.
                    groupsLiveData.postValue(groups)
                }
            }
        }
    }

    fun setGroup(groupID: String, data: Map<String, Any?>) {
        db.collection("groups").document(groupID).set(data)
    }

    fun updateGroup(groupID: String, data: Map<String, Any?>) {
        db.collection("groups").document(groupID).update(data)
    }

    fun updateProduct(groupID: String, product: Product) {
        // The timestamp is set on the product object itself, so the local copy holds the value
        // that is written.
        product.updatedAtTimestamp = Timestamp.now()
        FirestoreUtil.updateProduct(groupID, product)
    }

    /**
     * Marks the products consumed or deleted, which moves them into the group's history, and
     * counts them in the group's consumed or trashed counter.
     */
    fun consumeOrDeleteProductsInFirebase(group: Group, products: ArrayList<Product>, productStatus: String) {
        // One batch, so the status changes and the counter are written together or not at all.
        val batch = db.batch()
        val now = Timestamp.now()
        products.forEach { product ->
            product.productStatus = productStatus
            product.deletedAtTimestamp = now
            batch.update(
                FirestoreUtil.getProductDocRefById(group.groupId, product.id!!),
                hashMapOf(
                    "productStatus" to productStatus,
                    "deletedAtTimestamp" to now,
                    "consumedProgress" to product.consumedProgress
                )
            )
        }
        // Any status other than CONSUMED is counted as trashed. The counter is raised from the
        // local value: 4 consumed plus 3 products writes 7.
        if (productStatus == Product.CONSUMED) {
            group.consumedCounter += products.size
            batch.update(FirestoreUtil.getGroupDocRefById(group.groupId)!!, "consumedCounter", group.consumedCounter)
        } else {
            group.trashedCounter += products.size
            batch.update(FirestoreUtil.getGroupDocRefById(group.groupId)!!, "trashedCounter", group.trashedCounter)
        }
        batch.commit().addOnFailureListener { Log.e("debug", it.localizedMessage, it) }
    }

    /**
     * Writes the group's category lists; a renamed or deleted category is also changed on the
     * group's products that had it (to "" on delete).
     */
    fun updateCategory(isNew: Boolean, oldName: String, newName: String, groupID: String, data: Map<String, Any?>) {
        // The category lists are written whether or not any product needs renaming.
        updateGroup(groupID, data)
        // A new category has no products yet, and an unchanged name has nothing to rewrite.
        if (isNew || oldName == newName) return
        FirestoreUtil.getProductRefById(groupID)?.whereEqualTo("category", oldName)?.get()
            ?.addOnSuccessListener { snapshot ->
                val batch = db.batch()
                snapshot.documents.forEach {
                    batch.update(FirestoreUtil.getProductDocRefById(groupID, it.id), "category", newName)
                }
                // The commit is not awaited. The local products are renamed at once, so the UI
                // matches before the write lands.
                batch.commit()
                groups.firstOrNull { it.groupId == groupID }?.products
                    ?.filter { it.category == oldName }?.forEach { it.category = newName }
            }
    }
}
