package com.google.firebase

import android.content.Context

/**
 * Stands in for Firebase's app object (firebase-common): it only keeps the application context
 * that the other stand-ins need; there is no project configuration to load.
 */
class FirebaseApp private constructor(internal val context: Context) {
    companion object {
        private var app: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? {
            app = FirebaseApp(context.applicationContext)
            return app
        }

        internal fun getInstance(): FirebaseApp =
            app ?: throw IllegalStateException("FirebaseApp.initializeApp was not called")
    }
}
