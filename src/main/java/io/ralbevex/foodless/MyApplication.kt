/*
 * Application entry point for Hilt's dependency graph; at process start it loads Joda-Time's
 * Android time-zone data and initialises the default Firebase app.
 */
package io.ralbevex.foodless

import com.google.firebase.FirebaseApp
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import net.danlew.android.joda.JodaTimeAndroid

@HiltAndroidApp
class MyApplication @Inject constructor() : Hilt_MyApplication() {
    override fun onCreate() {
        super.onCreate()
        JodaTimeAndroid.init(this)
        FirebaseApp.initializeApp(this)
    }
}
