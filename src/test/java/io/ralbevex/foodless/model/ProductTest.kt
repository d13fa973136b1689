/*
 * Robolectric test that writes a Product with an expiration label, a pending barcode-data map and
 * a discount flag into an Android Parcel and reads it back through Product.CREATOR, expecting the
 * label, full equality and the flag to survive.
 */
package io.ralbevex.foodless.model

import android.os.Parcel
import com.google.firebase.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductTest {

    @Test
    fun aProductKeepsItsExpirationLabelThroughAParcel() {
        val label = ExpirationLabel("Expires today", 1, "ic_sad_24dp", "dark_red", notification = true, startRed = true)
        val product = Product(
            id = "p1", name = "Milk", expirationTimestamp = Timestamp(1_700_000_000, 0),
            offlineBarcodeDataToBeUploaded = hashMapOf("product_name" to "Milk"), expirationLabel = label,
            isDiscounted = true
        )
        val parcel = Parcel.obtain()
        product.writeToParcel(parcel, 0)
        // Rewinds to the start; without it the read would begin past the written data.
        parcel.setDataPosition(0)
        val copy = Product.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(label, copy.expirationLabel)
        assertEquals(product, copy)
        assertTrue(copy.isDiscounted)
    }
}
