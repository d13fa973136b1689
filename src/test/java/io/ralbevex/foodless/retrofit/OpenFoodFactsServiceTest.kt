package io.ralbevex.foodless.retrofit

import io.ralbevex.foodless.dagger.modules.RetrofitModule
import io.ralbevex.foodless.model.retrofit.Barcode
import io.ralbevex.foodless.model.retrofit.Nutrition
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import openfoodfacts.OpenFoodFactsServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class OpenFoodFactsServiceTest {
    private val server = OpenFoodFactsServer(File("stubs/openfoodfacts/products.json"))
    private lateinit var url: String
    private lateinit var service: OpenFoodFactsService

    @Before
    fun setUp() {
        url = server.start()
        System.setProperty("off.url", url)
        val module = RetrofitModule()
        service = module.provideOFFService(module.provideRetrofit(module.provideOkHttpClient(), module.provideGson()))
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("off.url")
    }

    private fun lookUp(code: String, language: String) = runBlocking {
        Barcode(userLanguage = language).apply { responseToBarcode(service.getBarcodeById(code).body()!!) }
    }

    @Test
    fun productsAreLookedUpAndUnknownCodesAnswer404() {
        val milk = lookUp("2001234000017", "en")
        assertEquals("Whole milk", milk.productName)
        assertEquals("valley-dairy", milk.brand)
        assertEquals(Nutrition.EXISTS, milk.nutrition!!.nutritionStatus)
        assertEquals(404, runBlocking { service.getBarcodeById("2001234000994") }.code())
    }

    @Test
    fun savedFieldsAndUploadedImagesAreFoundByLaterLookups() {
        val saved = service.saveProduct("${url}cgi/product_jqm2.pl", "foodless", "secret",
            hashMapOf("code" to "2001234000994", "product_name_de" to "Senf", "brands" to "Hof Berg")).execute()
        assertEquals("1", saved.body()!!.statusCode)

        val image = byteArrayOf(1, 2, 3)
        val text = { value: String -> value.toRequestBody() }
        val uploaded = runBlocking {
            service.uploadImage("${url}cgi/product_image_upload.pl", text("2001234000994"),
                MultipartBody.Part.createFormData("imgupload_front", "photo.jpg", image.toRequestBody()),
                text("front"), text("foodless"), text("secret"))
        }
        assertEquals("status ok", uploaded.body()!!.status)

        val mustard = lookUp("2001234000994", "de")
        assertEquals("Senf", mustard.productName)
        assertEquals("hof-berg", mustard.brand)
        assertArrayEquals(image, URL(mustard.imageUrl).readBytes())
    }
}
