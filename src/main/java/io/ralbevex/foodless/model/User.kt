package io.ralbevex.foodless.model

import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName

/**
 * The users/{uid} document; userID is the document id.
 */
data class User(
    @get:Exclude
    var userID: String = "",
    var name: String? = null,
    var email: String? = null,
    @get:PropertyName("current_group_id")
    @set:PropertyName("current_group_id")
    var currentGroupId: String? = null
)
