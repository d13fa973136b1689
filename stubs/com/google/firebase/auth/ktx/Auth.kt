package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

/** Stands in for firebase-auth-ktx: `Firebase.auth`. */
val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
