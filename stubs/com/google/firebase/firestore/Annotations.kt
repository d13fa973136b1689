package com.google.firebase.firestore

/**
 * Stands in for Firestore's mapping annotations (firebase-firestore), read by the stand-in's
 * Mapper: on a getter they shape what a document stores, on a setter what an object is given.
 */
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class PropertyName(val value: String)

@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude
