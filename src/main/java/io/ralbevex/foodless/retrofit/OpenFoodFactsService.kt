/*
 * Declares the Retrofit endpoints for fetching a product by barcode, saving product fields,
 * uploading product images and reading the language taxonomy. Each product call comes as a plain
 * form and a Test form, which differs only by an added Authorization header meant for the Basic
 * value from testAuth. The domain getter picks "dev" or "org" from isTestServer, which is fixed to
 * false here. Save and upload take a complete URL through @Url, so the caller builds the host.
 * Every request sends the same fixed UserAgent header.
 */
package io.ralbevex.foodless.retrofit

import android.util.Base64
import com.google.gson.JsonObject
import io.ralbevex.foodless.model.retrofit.BarcodeImageResponse
import io.ralbevex.foodless.model.retrofit.KotlinResponse
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Url

interface OpenFoodFactsService {

    companion object{
        val domain: String
            get() {
            // Read on each access, so with isTestServer false this always yields "org".
            return if(isTestServer) "dev" else "org"
        }

        val testAuth: String
            get() {
            // Builds an HTTP Basic value from the fixed credentials in the string; NO_WRAP stops
            // Base64 from adding a line break, and trim removes any edge whitespace.
            return ("Basic "+ Base64.encodeToString("off:off".toByteArray(), Base64.NO_WRAP)).trim()
        }

        val isTestServer: Boolean
            get() = false
    }

    @Headers("UserAgent: Foodless - Android - Version 1.2.1")
    @GET("api/v2/product/{barcode}.json")
    suspend fun getBarcodeById(@Path("barcode") barcode: String): Response<KotlinResponse>

    @Headers("UserAgent: Foodless - Android - Version 1.2.1")
    @GET("api/v2/product/{barcode}.json")
    suspend fun getBarcodeByIdTest(@Header("Authorization") authorization: String? = null, @Path("barcode") barcode: String): Response<KotlinResponse>

    /**
     * Credentials go as the user_id and password form fields, and every map entry becomes another
     * field in the same URL-encoded body. This returns a Call rather than suspending, so the
     * caller must enqueue or execute it.
     */
    @Headers("UserAgent: Foodless - Android - Version 1.2.1")
    @POST
    @FormUrlEncoded
    fun saveProduct(@Url url: String, @Field("user_id") username: String, @Field("password") password: String, @FieldMap params: HashMap<String, String>)
            : Call<KotlinResponse?>

    @Headers("UserAgent: Foodless - Android - Version 1.2.1")
    @POST
    @FormUrlEncoded
    fun saveProductTest(@Header("Authorization") authorization: String, @Url url: String, @Field("user_id") username: String, @Field("password") password: String, @FieldMap params: HashMap<String, String>)
            : Call<KotlinResponse?>

    @Headers("UserAgent: Foodless - Android - Version 1.2.1")
    @Multipart
    @POST
    suspend fun uploadImage(@Url url: String,
                    @Part("code") barcode: RequestBody,
                    @Part image: MultipartBody.Part,
                    @Part("imagefield") imageField: RequestBody,
                    @Part("user_id") username: RequestBody,
                    @Part("password") password: RequestBody): Response<BarcodeImageResponse>

    @Headers("UserAgent: Foodless - Android - Version 1.2.1")
    @Multipart
    @POST
    suspend fun uploadImageTest(@Header("Authorization") authorization: String,
                        @Url url: String,
                        @Part("code") barcode: RequestBody,
                        @Part image: MultipartBody.Part,
                        @Part("imagefield") imageField: RequestBody,
                        @Part("user_id") username: RequestBody,
                        @Part("password") password: RequestBody
                        ): Response<BarcodeImageResponse>

    /**
     * Returns the raw JSON tree without mapping it to a model class.
     */
    @Headers("UserAgent: Foodless - Android - Version 1.2.1")
    @GET("data/taxonomies/languages.json")
    fun getLanguages(): Call<JsonObject>


}
