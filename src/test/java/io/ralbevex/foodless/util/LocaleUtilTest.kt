/*
 * Checks that LocaleUtil.getBucket reads the "continent" string from the "Foodless" preferences
 * and maps each code to a bucket name, with several codes sharing one.
 */
package io.ralbevex.foodless.util

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocaleUtilTest {
    @Test
    fun bucketFollowsTheStoredContinent() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Foodless", Context.MODE_PRIVATE)
        // This runs before any continent is written, so it checks the name given when none is
        // stored.
        assertEquals("us-central1", LocaleUtil.getBucket(prefs))
        mapOf("EU" to "europe-west2", "AF" to "europe-west2", "OC" to "asia-east2", "AS" to "asia-east2", "SA" to "us-central1")
            .forEach { (continent, bucket) ->
                prefs.edit().putString("continent", continent).commit()
                assertEquals(bucket, LocaleUtil.getBucket(prefs))
            }
    }
}
