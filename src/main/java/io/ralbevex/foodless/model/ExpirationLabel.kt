package io.ralbevex.foodless.model

import android.os.Parcelable
import com.google.firebase.firestore.Exclude
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * One expiration section of a group: products with fewer days left than daysLeft fall under it.
 * iconDrawable and color are resource names, resolved at runtime into iconResource and
 * colorResource.
 */
@Parcelize
data class ExpirationLabel(
    var name: String = "",
    var daysLeft: Int = 0,
    var iconDrawable: String = "",
    var color: String = "",
    var notification: Boolean = true,
    var startRed: Boolean = false
) : Parcelable {
    /**
     * These three are left out of both the parcel and the Firestore mapping. After unparcelling or
     * reading a document they are back at their defaults (empty list, 0) and must be filled again.
     */
    @IgnoredOnParcel
    @get:Exclude
    @set:Exclude
    var products: ArrayList<Product> = ArrayList()

    @IgnoredOnParcel
    @get:Exclude
    @set:Exclude
    var colorResource: Int = 0

    @IgnoredOnParcel
    @get:Exclude
    @set:Exclude
    var iconResource: Int = 0
}
