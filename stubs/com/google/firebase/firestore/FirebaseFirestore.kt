package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.mainThreadTask

/**
 * Stands in for Cloud Firestore (firebase-firestore), which is not served: a document store kept
 * in memory for the process (see Store), with the references, queries, batches and snapshot
 * listeners the app calls. Tasks and listeners complete on the main thread.
 */
class FirebaseFirestore private constructor() {

    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath)

    fun document(documentPath: String): DocumentReference = DocumentReference(documentPath)

    fun batch(): WriteBatch = WriteBatch()

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class SetOptions private constructor() {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions()
    }
}

/** Writes that are applied together on commit, or not at all when one of them fails. */
class WriteBatch internal constructor() {
    private val writes = ArrayList<Pair<String, Write>>()

    fun set(documentRef: DocumentReference, data: Any): WriteBatch =
        add(documentRef, Store.setWrite(data, null))

    fun update(documentRef: DocumentReference, field: String, value: Any?): WriteBatch =
        add(documentRef, Store.updateWrite(mapOf(field to value)))

    fun update(documentRef: DocumentReference, data: Map<String, Any?>): WriteBatch =
        add(documentRef, Store.updateWrite(data))

    /**
     * This stub lets a batch be changed or committed again after commit; Firestore throws
     * IllegalStateException then.
     */
    fun commit(): Task<Void> = mainThreadTask { Store.commit(writes); null }

    private fun add(documentRef: DocumentReference, write: Write): WriteBatch {
        writes.add(documentRef.path to write)
        return this
    }
}

interface ListenerRegistration {
    fun remove()
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

class FirebaseFirestoreException internal constructor(message: String) : Exception(message)
