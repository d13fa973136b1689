/*
 * Builds the Open Food Facts HTTP stack as singletons: an OkHttpClient with body logging and
 * timeouts, a lenient Gson, a Retrofit instance that joins them to a base URL, and the service
 * proxy that Retrofit generates. Dagger resolves them in dependency order, with the client and
 * Gson first.
 */
package io.ralbevex.foodless.dagger.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.ralbevex.foodless.retrofit.OpenFoodFactsService
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Module
@InstallIn(SingletonComponent::class)
class RetrofitModule {
    /**
     * Evaluated on every access: the off.url system property overrides the default host, which is
     * assembled from OpenFoodFactsService.domain. Retrofit rejects a base URL that does not end
     * with a slash.
     */
    private val BASE_URL get() = System.getProperty("off.url") ?:
        "https://world.openfoodfacts." + OpenFoodFactsService.domain + "/"

    //Provide retrofit api service
    @Provides
    @Inject
    @Singleton
    fun provideOFFService(retrofit: Retrofit): OpenFoodFactsService {
        return retrofit.create(OpenFoodFactsService::class.java)
    }

    //Provide Retrofit
    @Provides
    @Inject
    @Singleton
    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        gson: Gson
    ): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    //Provide Gson
    @Provides
    @Singleton
    fun provideGson(): Gson {
        return GsonBuilder()
            .setLenient()
            .create()
    }

    //Provide OkHttpClient
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY

        return OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .connectTimeout(50, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .build()
    }
}
