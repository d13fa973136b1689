/*
 * Holds a group's data as stored in Firestore. When a document is read into it, Firestore's mapper
 * sets only the fields without @set:Exclude. toHashMap builds the map that is written back. Every
 * constructor parameter has a default, so Kotlin also generates the no-argument constructor the
 * mapper needs.
 */
package io.ralbevex.foodless.model

import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName

data class Group(

        @get:PropertyName("group_name")
        @set:PropertyName("group_name")
        var groupName: String = "",

        var groupId: String = "",

        @set:Exclude
        var admins: ArrayList<String>? = null,

        @set:Exclude
        var allUsers: ArrayList<String>? = ArrayList(),

        @set:Exclude
        var users: ArrayList<String>? = null,

        @set:Exclude
        var managers: ArrayList<String>? = ArrayList(),

        @set:Exclude
        var categories: ArrayList<String>? = null,

        @set:Exclude
        var categoryDrawables: ArrayList<String>? = null,

        var aboutToExpireNotification: Boolean = true,

        var expiredNotification: Boolean = true,

        var expirationLabels: ArrayList<ExpirationLabel>? = ArrayList(),

        @get:Exclude
        @set:Exclude
        var products: ArrayList<Product>? = null,

        @set:Exclude
        var consumedCounter: Int = 0,

        @set:Exclude
        var trashedCounter: Int = 0,

        @set:Exclude
        var productsCounter: Int = 0,


        @set:Exclude
        var usersInGroup: ArrayList<User>? = null,

        @set:Exclude
        var consumedPercentage: Int = 0,

        var shoppingList: ArrayList<ShoppingItem>? = ArrayList()) {

    /**
     * Builds the map by hand, so it alone decides which keys are written. groupId,
     * productsCounter, usersInGroup, consumedPercentage and shoppingList are left out. products is
     * included even though its getter is excluded from the mapper.
     */
    fun toHashMap(): HashMap<String, Any?> {

        val hashMap = HashMap<String, Any?>()

        // Uses the same key as the @PropertyName on groupName, so maps written here and objects
        // read by the mapper agree.
        hashMap["group_name"] = groupName
        hashMap["admins"] = admins
        hashMap["allUsers"] = allUsers
        hashMap["users"] = users
        hashMap["managers"] = managers
        hashMap["categories"] = categories
        hashMap["categoryDrawables"] = categoryDrawables
        hashMap["aboutToExpireNotification"] = aboutToExpireNotification
        hashMap["expiredNotification"] = expiredNotification
        hashMap["expirationLabels"] = expirationLabels
        hashMap["products"] = products
        hashMap["consumedCounter"] = consumedCounter
        hashMap["trashedCounter"] = trashedCounter

        return hashMap
    }
}
