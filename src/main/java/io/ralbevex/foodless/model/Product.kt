/*
 * Product is a mutable record for one food item. It is stored in Firestore, where the getters
 * marked @get:Exclude are left out of what gets written, and it is passed between Android
 * components as a Parcelable. responseToProduct turns a lookup response into a Barcode and hands
 * it to barcodeToProduct, which copies the barcode's fields onto this instance. duplicateProduct
 * builds a fresh ACTIVE copy. writeToParcel and the Parcel constructor must stay in lockstep:
 * every field is written and read in the same order. Each nullable nested object or Int is
 * preceded by a 0/1 presence flag.
 */
package io.ralbevex.foodless.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import com.google.gson.JsonObject
import io.ralbevex.foodless.model.retrofit.Barcode
import io.ralbevex.foodless.model.retrofit.KotlinResponse
import io.ralbevex.foodless.model.retrofit.Nutrition
import io.ralbevex.foodless.util.LocaleUtil
import java.time.LocalDate
import kotlinx.parcelize.parcelableCreator

/**
 * Product filled in from a barcode lookup or typed in by the user.
 */

data class Product(
    @get:Exclude
    var id: String? = "",
    @get:Exclude
    var groupId:String? = "",
    var name: String? = "",
    var nameLowercase: String? = "",
    var notes: String? = "",
    var category: String? = "",
    var createdAtTimestamp: Timestamp? = null,
    var updatedAtTimestamp: Timestamp? = null,
    var deletedAtTimestamp: Timestamp? = null,
    var netWeight: String? = null,
    var imageOff: String? = null,
    var imageThumbOff: String? = null,
    var nutrition: Nutrition? = null,
    var ingredients: String? = null,
    var barcode: String? = null,
    var createdByUserId: String? = null,
    var expirationTimestamp: Timestamp? = null,
    var consumedProgress: Int? = null,
    var productStatus: String? = null,
    @get:Exclude
    var actionModeSelected: Boolean = false,
    var localImageFileUri: String? = null,
    @get:Exclude
    var barcodeStatus: String = "not_exists",
    @get:Exclude
    var barcodeObject: Barcode? = null,
    var offlineBarcodeDataToBeUploaded: HashMap<String, String>? = null,
    var barcodeLanguageCode: String? = null,
    var skippedInOfflineMode: Boolean = false,
    var brand: String? = null,
    var amount: Int? = 1,
    @get:Exclude
    var expirationLabel: ExpirationLabel? = null,
    @get:Exclude
    var productExpirationLocalDate: LocalDate? = null,
    var isDiscounted: Boolean = false
) : Parcelable {

    /**
     * Arguments are positional and follow the primary constructor's order, and each read must
     * match the write at the same position in writeToParcel. Adding, removing or reordering a
     * field means changing both places, or every later field will be read from the wrong bytes.
     * Each inline conditional first reads the presence flag, then reads the value only when the
     * flag is 1.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Product::class.java.classLoader),
        parcel.readParcelable(Product::class.java.classLoader),
        parcel.readParcelable(Product::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcelableCreator<Nutrition>().createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Product::class.java.classLoader),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcelableCreator<Barcode>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else {
            // size first, then key/value pairs
            val size = parcel.readInt()
            // The size comes from the count written in writeToParcel, so for a map of 2 entries
            // this loop reads four strings: key, value, key, value.
            val map = HashMap<String, String>(size)
            for (i in 0 until size) {
                map[parcel.readString()!!] = parcel.readString()!!
            }
            map
        },
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readValue(Product::class.java.classLoader) as ExpirationLabel?,
        parcel.readSerializable() as LocalDate?,
        parcel.readInt() != 0
    )

    /**
     * The companion holds the allowed productStatus strings and the CREATOR that Android's
     * Parcelable mechanism needs.
     */
    companion object Status {
        const val ACTIVE = "active" //normal product
        const val CONSUMED = "consumed" //consumed product
        const val DELETED = "deleted" //deleted product

        // @JvmField exposes CREATOR as a plain static field, which is where Android looks for a
        // Parcelable's creator.
        @JvmField
        val CREATOR: Parcelable.Creator<Product> = object : Parcelable.Creator<Product> {
            override fun createFromParcel(source: Parcel): Product {
                return Product(source)
            }
            override fun newArray(size: Int): Array<Product?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Throws if response.product is null. Without a context the language stays "en"; with one it
     * is picked by LocaleUtil.getContentForLocale from the product JSON. The language is set on
     * the new Barcode before responseToBarcode runs.
     */
    fun responseToProduct(response: KotlinResponse, context: Context? = null) {
        val productJsonObject: JsonObject = response.product!!
        var userLanguage = "en" // default language
        if (context != null) {
            userLanguage = LocaleUtil.getContentForLocale(productJsonObject, context)
        }
        val barcodeObject = Barcode()
        barcodeObject.userLanguage = userLanguage
        barcodeObject.responseToBarcode(response)
        barcodeToProduct(barcodeObject)
    }

    /**
     * A null argument leaves the product untouched. Only the barcode-derived fields are
     * overwritten, so notes, category, timestamps, status and amount keep their values.
     * nameLowercase is recomputed from the new name, for example "Oat Milk" becomes "oat milk".
     */
    fun barcodeToProduct(barcodeObject: Barcode?) {
        if (barcodeObject != null) {
            imageOff = barcodeObject.imageUrl
            imageThumbOff = barcodeObject.imageThumbUrl
            nutrition = barcodeObject.nutrition
            name = barcodeObject.productName
            nameLowercase = name?.lowercase()
            ingredients = barcodeObject.ingredient
            barcode = barcodeObject.barcode
            barcodeStatus = barcodeObject.barcodeStatus
            this.barcodeObject = barcodeObject
            barcodeLanguageCode = barcodeObject.userLanguage
            brand = barcodeObject.brand
            netWeight = barcodeObject.netWeight
        }
    }

    /**
     * Make a duplicate of the corresponding product.
     */
    fun duplicateProduct(): Product {
        // The copy gets a new creation time, an empty groupId and ACTIVE status, and has no
        // expiration, consumption or creator. Parameters not passed fall back to their defaults:
        // id "", amount 1, no offline data, not discounted. nutrition and barcodeObject point to
        // the same objects as the original.
        return Product(
            name = this.name,
            nameLowercase = this.name?.lowercase(),
            groupId = "",
            notes = this.notes,
            category = this.category,
            createdAtTimestamp = Timestamp.now(),
            updatedAtTimestamp = null,
            deletedAtTimestamp = null,
            netWeight = this.netWeight,
            imageOff = this.imageOff,
            imageThumbOff = this.imageThumbOff,
            nutrition = this.nutrition,
            ingredients = this.ingredients,
            barcode = this.barcode,
            createdByUserId = null,
            expirationTimestamp = null,
            consumedProgress = null,
            productStatus = ACTIVE,
            actionModeSelected = false,
            localImageFileUri = this.localImageFileUri,
            barcodeStatus = this.barcodeStatus,
            barcodeObject = this.barcodeObject,
            brand = this.brand
        )
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here defines the layout the Parcel constructor reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(groupId)
        parcel.writeString(name)
        parcel.writeString(nameLowercase)
        parcel.writeString(notes)
        parcel.writeString(category)
        // writeParcelable records the class name along with the contents, which lets
        // readParcelable rebuild a Timestamp or null using the given class loader.
        parcel.writeParcelable(createdAtTimestamp, flags)
        parcel.writeParcelable(updatedAtTimestamp, flags)
        parcel.writeParcelable(deletedAtTimestamp, flags)
        parcel.writeString(netWeight)
        parcel.writeString(imageOff)
        parcel.writeString(imageThumbOff)
        // writing Nutrition object
        if (nutrition == null) {
            parcel.writeInt(0) // write a flag for null
        } else {
            parcel.writeInt(1) // write a flag for non-null
            // Nutrition is written inline, without a class name, so it is read back with
            // parcelableCreator<Nutrition>() rather than readParcelable.
            nutrition!!.writeToParcel(parcel, flags) // Delegate writing Nutrition to its own object
        }
        parcel.writeString(ingredients)
        parcel.writeString(barcode)
        parcel.writeString(createdByUserId)
        parcel.writeParcelable(expirationTimestamp, flags)
        if (consumedProgress == null) {
            parcel.writeInt(0) // write a flag for null
        } else {
            parcel.writeInt(1) // write a flag for non-null
            // A progress of 50 is written as the ints 1, 50; null is written as a single 0.
            parcel.writeInt(consumedProgress!!)
        }
        parcel.writeString(productStatus)
        parcel.writeInt(if (actionModeSelected) 1 else 0)
        parcel.writeString(localImageFileUri)
        parcel.writeString(barcodeStatus)
        // barcodeObject
        // check if barcodeObject is null and write a flag
        if (barcodeObject == null) {
            parcel.writeInt(0) // write a flag for null
        } else {
            parcel.writeInt(1) // write a flag for non-null
            // As with Nutrition, the Barcode is written inline and read back with
            // parcelableCreator<Barcode>().
            barcodeObject!!.writeToParcel(parcel, flags) // Delegate writing barcodeObject to its own Parcelable implementation
        }

        // offline barcode field
        if (offlineBarcodeDataToBeUploaded == null) {
            parcel.writeInt(0) // write a flag for null
        } else {
            parcel.writeInt(1) // write a flag for non-null
            // The entry count goes before the pairs so the reader knows how many key/value strings
            // follow.
            parcel.writeInt(offlineBarcodeDataToBeUploaded!!.size) // write size first
            for ((key, value) in offlineBarcodeDataToBeUploaded!!) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
        parcel.writeString(barcodeLanguageCode)
        parcel.writeInt(if (skippedInOfflineMode) 1 else 0)
        parcel.writeString(brand)
        if (amount == null) {
            parcel.writeInt(0) // write a flag for null
        } else {
            parcel.writeInt(1) // write a flag for non-null
            // An amount of 3 becomes 1, 3, and a null amount becomes just 0, matching the read
            // that yields null on a 0 flag.
            parcel.writeInt(amount!!)
        }

        // writeValue puts a type marker before the value, and readValue uses that marker to
        // rebuild it; the constructor then casts the result to ExpirationLabel?.
        parcel.writeValue(expirationLabel)
        // LocalDate is Serializable, so it goes through Java serialization, and a null date is
        // restored as null.
        parcel.writeSerializable(productExpirationLocalDate)
        // Booleans travel as ints, 1 or 0, and are read back with != 0.
        parcel.writeInt(if (isDiscounted) 1 else 0)
    }
}
