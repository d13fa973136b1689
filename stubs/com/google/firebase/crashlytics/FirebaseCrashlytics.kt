package com.google.firebase.crashlytics

/**
 * Stands in for Firebase Crashlytics (firebase-crashlytics), which needs the maker's project
 * configuration and build plugin: the recorded exceptions and the user id are kept in memory.
 */
class FirebaseCrashlytics private constructor() {
    internal val exceptions = ArrayList<Throwable>()
    internal var userId: String? = null

    fun recordException(throwable: Throwable) {
        synchronized(exceptions) { exceptions.add(throwable) }
    }

    fun setUserId(identifier: String) {
        userId = identifier
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
