package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

/**
 * Stands in for Google Analytics for Firebase (firebase-analytics), which needs the maker's
 * project configuration: the logged events are kept in memory for the process.
 */
class FirebaseAnalytics private constructor() {
    internal val events = ArrayList<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) { events.add(name to params) }
    }

    object Param {
        const val VALUE = "value"
    }

    companion object {
        internal val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
