/*
 * Document references and snapshots over the in-memory Store; in this stub, field names are plain
 * keys, never dotted paths.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.mainThreadTask

/** Stands in for Firestore's DocumentReference and DocumentSnapshot (firebase-firestore). */
class DocumentReference internal constructor(val path: String) {
    init {
        val segments = path.split("/")
        require(segments.size % 2 == 0 && segments.none { it.isEmpty() }) { "Invalid document path: $path" }
    }

    val id: String
        get() = path.substringAfterLast("/")

    fun collection(collectionPath: String): CollectionReference = CollectionReference("$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = mainThreadTask { snapshot() }

    fun set(data: Any): Task<Void> = write(Store.setWrite(data, null))

    fun set(data: Any, options: SetOptions): Task<Void> = write(Store.setWrite(data, options))

    /** Fails, writing nothing, when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void> = write(Store.updateWrite(data))

    fun delete(): Task<Void> = write { null }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        Store.watch(::snapshot) { listener.onEvent(it, null) }

    private fun snapshot() = DocumentSnapshot(id, Store.read(path))

    private fun write(write: Write): Task<Void> = mainThreadTask { Store.commit(listOf(path to write)); null }
}

/** A document as it was read; a missing document has no data. */
class DocumentSnapshot internal constructor(val id: String, private val data: Map<String, Any?>?) {

    fun exists(): Boolean = data != null

    /**
     * A dotted name such as "a.b" is looked up here as one key, while Firestore reads the nested
     * field it names.
     */
    fun get(field: String): Any? = Mapper.stored(data?.get(field))

    fun getString(field: String): String? = data?.get(field) as String?

    fun <T> toObject(valueType: Class<T>): T? = data?.let { Mapper.toObject(it, valueType) }

    override fun equals(other: Any?) = other is DocumentSnapshot && other.id == id && other.data == data

    override fun hashCode() = id.hashCode()
}
