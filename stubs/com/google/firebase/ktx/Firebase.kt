package com.google.firebase.ktx

/**
 * Stands in for Firebase's Kotlin entry point (firebase-common-ktx): the receiver of the
 * `Firebase.auth`, `Firebase.firestore`, `Firebase.analytics`, `Firebase.crashlytics` and
 * `Firebase.dynamicLinks` extensions.
 */
object Firebase
