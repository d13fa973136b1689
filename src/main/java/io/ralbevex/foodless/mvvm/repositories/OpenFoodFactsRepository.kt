/*
 * Loads and caches the app's Open Food Facts settings document from Firestore and syncs products
 * recorded offline with the Open Food Facts server. The cached off and scanningDates fields are
 * filled by the listeners in getOFFAndScanningDates or by downloadOFFFromFirebase, and the upload
 * password in off has to be loaded before saveImage or saveBarcode send anything. Each check
 * method takes a group's products, keeps one product per barcode, works on that one, and writes
 * the changed products back through FirestoreUtil or groupRepository. Requests use the test-server
 * service variants with testAuth when OpenFoodFactsService.isTestServer is set, and the off.url
 * system property replaces the built host.
 */
package io.ralbevex.foodless.mvvm.repositories

import android.os.Bundle
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.ktx.Firebase

import io.ralbevex.foodless.model.OpenFoodFacts
import io.ralbevex.foodless.model.Product
import io.ralbevex.foodless.model.ScanningDates
import io.ralbevex.foodless.model.retrofit.Barcode
import io.ralbevex.foodless.model.retrofit.BarcodeImageResponse
import io.ralbevex.foodless.model.retrofit.KotlinResponse
import io.ralbevex.foodless.retrofit.OpenFoodFactsService
import io.ralbevex.foodless.util.FirestoreUtil

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.tasks.await

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Held as one instance by the injector, so the cached off and scanningDates are shared by every
 * user of this repository.
 */
@Singleton
class OpenFoodFactsRepository @Inject constructor(){

    /**
     * Field-injected after construction; reading either before injection throws.
     */
    @Inject lateinit var openFoodFactsService: OpenFoodFactsService
    @Inject lateinit var groupRepository: GroupRepository

    /**
     * Null until a download maps the document; once set it is reused instead of reading Firestore
     * again.
     */
    private var off: OpenFoodFacts? = null
    /**
     * Mapped from the same snapshot as off, so both are set from one read.
     */
    private var scanningDates: ScanningDates? = null

    /**
     * Returns a new LiveData on each call: with a cached off both values are posted at once,
     * otherwise they are posted later from the Firestore listener; on failure only a log entry is
     * written and neither LiveData gets a value.
     */
    fun getOFFAndScanningDates(datesLiveData: MutableLiveData<ScanningDates>): MutableLiveData<OpenFoodFacts>{
        val liveData = MutableLiveData<OpenFoodFacts>()
        if(off != null){
            liveData.postValue(off)
            datesLiveData.postValue(scanningDates)
        }else {
            val task = getOFFFirestoreTask()
            task.addOnSuccessListener { result ->
                if (result != null) {
                    off = result.toObject(OpenFoodFacts::class.java)
                    // The main LiveData is posted only when mapping gave an object, while the
                    // dates value is posted even when it is null.
                    if(off != null) liveData.postValue(off)
                    scanningDates = result.toObject(ScanningDates::class.java)
                    datesLiveData.postValue(scanningDates)
                }
            }.addOnFailureListener {
                Log.e("debug", it.localizedMessage, it)
            }
        }
        return liveData
    }

    /**
     * Suspends until the Firestore read ends; any exception is logged as a warning instead of
     * thrown, so callers check off afterwards.
     */
    private suspend fun downloadOFFFromFirebase(){
        try {
            val task = getOFFFirestoreTask()
            task.await().let{ res ->
                off = res.toObject(OpenFoodFacts::class.java)
                scanningDates = res.toObject(ScanningDates::class.java)
            }
        }catch (e: Exception){
            Log.w("debug", e.localizedMessage ?: "error")
        }
    }

    /**
     * Starts a new read of the fixed openfoodfacts/data document on every call; caching is left to
     * the callers.
     */
    fun getOFFFirestoreTask(): Task<DocumentSnapshot> {
        val reference = FirebaseFirestore.getInstance().collection("openfoodfacts").document("data")
        return reference.get()
    }

    /**
     * Looks up each distinct barcode among products flagged skippedInOfflineMode once, copies the
     * found data to the first product and all its duplicates, and clears their flag in Firestore;
     * a 404 clears the flag without data, while other errors, including -1 from exceptions, leave
     * it set for the next check.
     */
    suspend fun checkSkippedInOfflineMode(products: ArrayList<Product>, groupID: String){
        val productsSkippedInOfflineMode = products.filter { prod -> prod.skippedInOfflineMode }
            val skippedProductsBarcodes = HashSet<String?>()
            // HashSet.add returns false for a barcode already seen, so only the first product per
            // barcode passes; for barcodes A, B, A the first A and B pass and the second A becomes
            // a duplicate.
            val filteredSkipped = productsSkippedInOfflineMode.filter { prod -> skippedProductsBarcodes.add(prod.barcode )}
            // Products that lost the first-per-barcode filter reuse the lookup result of their
            // first product rather than sending a request of their own.
            val duplicatesSkipped = productsSkippedInOfflineMode.filter { prod -> !filteredSkipped.contains(prod) }.toList()
            filteredSkipped.forEach { product ->
                getBarcode(product.barcode!!, success = { response ->
                    if (response != null) {
                        val barcode = Barcode().apply { responseToBarcode(response) }
                        product.barcodeToProduct(barcode)
                        updateProductSkippedInOffline(product, groupID)
                        duplicatesSkipped.filter { prod -> prod.barcode == product.barcode }.forEach { duplicate ->
                            duplicate.barcodeToProduct(barcode)
                            updateProductSkippedInOffline(duplicate, groupID)
                        }
                    }
                }, failure = { errorCode ->
                    if (errorCode == 404) {
                        updateProductSkippedInOffline(product, groupID)
                        duplicatesSkipped.filter { prod -> prod.barcode == product.barcode }.forEach { duplicate ->
                            updateProductSkippedInOffline(duplicate, groupID)
                        }
                    }
                })
            }
    }

    /**
     * The flag is cleared on the object before writing, so the stored product no longer counts as
     * skipped.
     */
    private fun updateProductSkippedInOffline(product: Product, groupID: String) {
        product.skippedInOfflineMode = false
        FirestoreUtil.updateProduct(groupID, product)
    }

    /**
     * Sends the field maps collected offline, one per distinct barcode; only the first product's
     * pending map for a barcode is sent and only that product's map is cleared afterwards.
     */
    suspend fun checkUnsavedBarcodes(products: ArrayList<Product>, groupID: String){
        val productsWithBarcodesMapsNotSaved = products.filter { prod -> !prod.offlineBarcodeDataToBeUploaded.isNullOrEmpty()}
        val offlineBarcodesBarcodes = HashSet<String?>()
        val filteredOffline = productsWithBarcodesMapsNotSaved.filter { prod -> offlineBarcodesBarcodes.add(prod.barcode )}
        // saveBarcode reads the password from off, so the settings document is loaded before any
        // save starts.
        if(off == null)downloadOFFFromFirebase()
        filteredOffline.forEach { product ->
            val productMap = product.offlineBarcodeDataToBeUploaded!!
            // The server subdomain is the language code except for English, which uses world: fr
            // gives fr, en gives world, and a null code falls back to en below.
            val lang = if(product.barcodeLanguageCode == "en") "world" else product.barcodeLanguageCode
            getBarcode(product.barcode!!, success = { response ->
                if (response != null) {
                    val barcode = Barcode().apply {
                        responseToBarcode(response)
                    }
                    // When the server already has a name, the offline product_name is dropped so
                    // only the other pending fields are sent.
                    if(barcode.productName != null){
                        productMap.remove("product_name")
                    }
                    // The pending map is cleared once the server has saved it, so a failed save is
                    // sent again on the next check.
                    saveBarcode(barcode, lang ?: "en", productMap) {
                        FirestoreUtil.updateProductData(groupID, product.id!!, hashMapOf("offlineBarcodeDataToBeUploaded" to HashMap<String, String>()))
                    }
                }
            }, failure = { errorCode ->
                if(errorCode == 404){
                    val newBarcode = Barcode().apply {
                        this.barcode = product.barcode
                    }
                    saveBarcode(newBarcode, lang ?: "en", productMap) {
                        FirestoreUtil.updateProductData(groupID, product.id!!, hashMapOf("offlineBarcodeDataToBeUploaded" to HashMap<String, String>()))
                    }
                }
            })
        }
    }

    /**
     * Uploads one local image per distinct barcode among the signed-in user's products that lack a
     * server image, then copies the returned URLs to every such product whose barcode matches the
     * one read from the file name and clears its local path.
     */
    suspend fun checkUnsavedOFFImages(products: ArrayList<Product>, groupID: String){
        val offProductsWithImagesToBeUploaded = getUnsavedOFFImages(products)
            val offImagesBarcodes = HashSet<String?>()
            val filteredOFFImages = offProductsWithImagesToBeUploaded.filter { prod -> offImagesBarcodes.add(prod.barcode )}
            if(offProductsWithImagesToBeUploaded.isNotEmpty()){
                filteredOFFImages.forEach { product ->
                    val barcode = saveImageFromOffline(product.localImageFileUri!!)
                    if(barcode != null){
                        offProductsWithImagesToBeUploaded.filter { prod -> prod.barcode == barcode.barcode }.forEach { productWithBarcode ->
                            productWithBarcode.imageOff = barcode.imageUrl
                            productWithBarcode.imageThumbOff = barcode.imageThumbUrl
                            // Setting imageOff above keeps the product out of later checks, since
                            // getUnsavedOFFImages needs imageOff to be null.
                            productWithBarcode.localImageFileUri = ""
                            groupRepository.updateProduct(groupID ,productWithBarcode)
                        }
                    }
                }
            }
    }

    /**
     * Returns an empty list when nobody is signed in; otherwise keeps products created by that
     * user that have a barcode and a local image path but no server image.
     */
    private fun getUnsavedOFFImages(products: ArrayList<Product>): List<Product>{
        val currentUser = Firebase.auth.uid ?: return emptyList()
        return products.filter { prod ->
            prod.createdByUserId == currentUser && prod.imageOff == null && prod.localImageFileUri != null && prod.barcode != null
        }
    }

    /**
     * Returns null when the file is gone, its name has no _B marker or the upload fails; a name
     * ending photo_B3017620422003.jpg yields the code 3017620422003, and the fixed language en
     * sends it to the world subdomain.
     */
    private suspend fun saveImageFromOffline(localImageFileUri: String): Barcode?{
        val file = File(localImageFileUri)
        if(file.exists()){
            // the barcode sits in the file name between "_B" and the extension
            val barcode = localImageFileUri.split("_B").getOrNull(1)?.split(".")?.getOrNull(0)
            if(barcode != null) {
                return saveImage(file, Barcode(barcode, userLanguage = "en"))
            }
        }
        return null
    }

    /**
     * Posts the file as the front image of the barcode in a multipart form with source and
     * password text parts; on status ok it sets the image URLs on the given Barcode, deletes the
     * file and returns that same object, while an HTTP error, any other status or an exception
     * gives null, and exceptions are recorded in Crashlytics.
     */
    suspend fun saveImage(file: File, barcode: Barcode): Barcode? {
        val mediaType = "image/*".toMediaTypeOrNull()
        val requestBody = file.asRequestBody(mediaType)
        val part = MultipartBody.Part.createFormData("imgupload_front", file.name, requestBody)
        val barcodeBody = barcode.barcode!!.toRequestBody("text/plain".toMediaTypeOrNull())
        val imageField = "front".toRequestBody("text/plain".toMediaTypeOrNull())
        val source = "foodless".toRequestBody("text/plain".toMediaTypeOrNull())
        // The upload password comes from the Firestore "openfoodfacts/data" document. When that
        // download failed, nothing is uploaded and the result is null.
        if(off == null) downloadOFFFromFirebase()
        val password = (off ?: return null).password.toRequestBody("text/plain".toMediaTypeOrNull())
        val language = if(barcode.userLanguage == "en") "world" else barcode.userLanguage
        val domain = OpenFoodFactsService.domain
        val testAuth = OpenFoodFactsService.testAuth
        val isTestServer = OpenFoodFactsService.isTestServer
        // When off.url is set it replaces the whole host part and is used as is, with only the
        // script path appended.
        val uploadURL = (System.getProperty("off.url") ?: "https://$language.openfoodfacts.$domain/") + "cgi/product_image_upload.pl"
        return try {
            val response =
                if (isTestServer) openFoodFactsService.uploadImageTest(testAuth, uploadURL, barcodeBody, part, imageField, source, password)
                else openFoodFactsService.uploadImage(uploadURL, barcodeBody, part, imageField, source, password)
            if (response.isSuccessful) {
                Firebase.analytics.logEvent("take_barcode_picture", Bundle())
                val barcodeResponse = response.body()
                if (barcodeResponse != null && barcodeResponse.status == "status ok") {
                    setImageUrlFromResponse(barcodeResponse, barcode, domain)
                    // The file is deleted only after a confirmed upload, so an image whose upload
                    // failed is still found by the next check.
                    file.delete()
                    barcode
                } else null
            } else null
        } catch (e: Exception) {
            Firebase.crashlytics.recordException(e)
            null
        }
    }

    /**
     * Builds both URLs as base path, barcode folders and an ending from the response; a code
     * longer than 8 characters is split, so 3017620422003 gives 301/762/042/2003/, while 12345678
     * stays 12345678/.
     */
    private fun setImageUrlFromResponse(barcodeImageResponse: BarcodeImageResponse, barcode: Barcode, domain: String) {
        val baseUrl = "https://images.openfoodfacts.$domain/images/products/"
        val barcodeNumber = barcode.barcode!!
        val urlFormattedBarcode = if(barcodeNumber.length > 8) convertSplitBarcodeToUrlFormat(splitBarcode(barcodeNumber)) else "$barcodeNumber/"
        val thumbUrlEnding = barcodeImageResponse.barcodeImage!!.thumbUrlEnding
        val imageCropUrlEnding = barcodeImageResponse.barcodeImage!!.cropUrlEnding
        barcode.imageUrl = "$baseUrl$urlFormattedBarcode$imageCropUrlEnding"
        barcode.imageThumbUrl = "$baseUrl$urlFormattedBarcode$thumbUrlEnding"
    }

    // three groups of three characters, then whatever remains
    private fun splitBarcode(barcode: String): List<String>{
        val r = ArrayList<String>()
        val parts = 3
        var barcodeCopy = barcode
        // Takes exactly three 3-character slices, which needs at least 9 characters; callers pass
        // only codes longer than 8, and 123456789 gives 123, 456, 789 with no remainder.
        repeat(parts){
            val part = barcodeCopy.substring(0, 3)
            barcodeCopy = barcodeCopy.substring(3, barcodeCopy.length)
            r.add(part)
        }
        if(barcodeCopy.isNotEmpty()) r.add(barcodeCopy)
        return r
    }

    /**
     * A slash follows every part, so the result always ends with one and the URL ending can be
     * appended directly.
     */
    private fun convertSplitBarcodeToUrlFormat(list: List<String>): String{
        var r = ""
        list.forEach {
            r += "$it/"
        }
        return r
    }

    /**
     * Reports through callbacks rather than a return value: success gets the body, which may be
     * null, for a successful response; failure gets the HTTP code, or -1 when the request throws,
     * for example without network.
     */
    suspend fun getBarcode(barcode: String, success: (KotlinResponse?) -> Unit, failure: (Int) -> Unit) {
        fun handleResponse(response: Response<KotlinResponse>) {
            if (response.isSuccessful) {
                success(response.body())
            } else {
                failure(response.code())
            }
        }
        try {
            val response: Response<KotlinResponse> = getBarcodeResponse(barcode)
            handleResponse(response)
        } catch (e: Exception) {
            failure(-1)
        }
    }

    /**
     * The test variant also sends the testAuth credential with the lookup.
     */
    private suspend fun getBarcodeResponse(barcode: String): Response<KotlinResponse> {
        val testAuth = OpenFoodFactsService.testAuth
        return if (OpenFoodFactsService.isTestServer) openFoodFactsService.getBarcodeByIdTest(testAuth, barcode) else openFoodFactsService.getBarcodeById(barcode)
    }

    /**
     * SetOptions.merge writes only the given keys and leaves the document's other fields as they
     * are.
     */
    fun mergeProduct(prodID: String, data: HashMap<String, Any?>, groupID: String){
        FirestoreUtil.getProductDocRefById(groupID, prodID).set(data, SetOptions.merge())
    }

    /**
     * Needs groupId and id on the product to find its document; the whole object is merged into
     * it.
     */
    fun mergeProduct(product: Product){
        FirestoreUtil.getProductDocRefById(product.groupId!!, product.id!!).set(product, SetOptions.merge())
    }

    /**
     * Puts a comment with the signed-in user id and the code into the caller's map, then enqueues
     * an asynchronous save and returns at once; with no code it returns after writing the comment
     * and sends nothing, and onSaved runs only after the server confirms.
     */
    fun saveBarcode(barcode: Barcode, subdomain: String, data: HashMap<String, String>, onSaved: () -> Unit = {}) {
        val domain = OpenFoodFactsService.domain
        val testAuth = OpenFoodFactsService.testAuth
        val isTestServer = OpenFoodFactsService.isTestServer
        // The settings document must already be cached, since !! throws when off is null.
        val password = off!!.password
        data["comment"] = "Foodless App(${FirebaseAuth.getInstance().uid})"
        data["code"] = barcode.barcode ?: return
        val saveURL = (System.getProperty("off.url") ?: "https://$subdomain.openfoodfacts.$domain/") + "cgi/product_jqm2.pl"
        val call: Call<KotlinResponse?> = if(isTestServer) openFoodFactsService.saveProductTest(testAuth, saveURL, "foodless", password, data) else openFoodFactsService.saveProduct(saveURL, "foodless", password, data)
        val callback: Callback<KotlinResponse?> = object : Callback<KotlinResponse?> {
            override fun onResponse(call: Call<KotlinResponse?>, response: Response<KotlinResponse?>) {
                val barcodeCode = barcode.barcode
                val bundle = Bundle()
                bundle.putString("value", barcodeCode)
                // The event is logged for every reply, whether or not the server saved the fields.
                Firebase.analytics.logEvent("save_barcode", bundle)
                // The server answers status 1 when it saved the fields.
                if (response.isSuccessful && response.body()?.statusCode == "1") onSaved()
            }

            // Failures are ignored; onSaved is not called, so a caller keeping pending data keeps
            // it for a retry.
            override fun onFailure(call: Call<KotlinResponse?>, t: Throwable) {

            }
        }
        call.enqueue(callback)
    }
}
