/*
 * Provides app-wide singletons: a server bucket string that LocaleUtil derives from the shared
 * preferences, and a CloudFunctionsUtil that is initialized with that bucket before it is handed
 * out.
 */
package io.ralbevex.foodless.dagger.modules

import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.ralbevex.foodless.util.CloudFunctionsUtil
import io.ralbevex.foodless.util.LocaleUtil
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class MainModule {
    @Provides
    @Inject
    @Singleton
    @Named("serverBucket")
    fun provideServerBucket(prefs: SharedPreferences): String {
        return LocaleUtil.getBucket(prefs)
    }

    @Provides
    @Inject
    @Singleton
    fun provideCloudFunctionsUtil(
        @Named("serverBucket") serverBucket: String
    ): CloudFunctionsUtil {
        // Both providers are singletons, so a later preference change does not reach the bucket or
        // this instance while the process lives.
        val cloudFunctionsUtil = CloudFunctionsUtil()
        cloudFunctionsUtil.init(serverBucket)
        return cloudFunctionsUtil

    }
}
