package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.firebase.mainThreadTask

/**
 * Stands in for Cloud Functions for Firebase (firebase-functions), which is not served: a callable
 * runs the app's server-side function of that name (CloudFunctions) on the Firestore stand-in as
 * the signed-in user; an unknown name fails the task. The region is not needed in one process.
 */
class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val instance = FirebaseFunctions()

        @JvmStatic
        fun getInstance(region: String): FirebaseFunctions = instance
    }
}

class HttpsCallableReference internal constructor(private val name: String) {
    fun call(data: Any?): Task<HttpsCallableResult> =
        mainThreadTask { HttpsCallableResult(CloudFunctions.run(name, data as Map<*, *>? ?: emptyMap<Any, Any>())) }
}

class HttpsCallableResult internal constructor(val data: Any?)
