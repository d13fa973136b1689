package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.firebase.Timestamp
import com.google.gson.Gson

/** A write to one document: from its data before (null when missing) to its data after. */
internal typealias Write = (Map<String, Any?>?) -> Map<String, Any?>?

/**
 * Part of the Firestore stand-in: the process's documents, keyed by their path (such as
 * "groups/{id}/products/{id}"), and the snapshot listeners that watch them. Each write replaces a
 * document's map, so a snapshot's data never changes after it is read. It starts with the
 * documents in `documents.json` beside it (`{"<path>": {<fields>}, ...}`): the data that the
 * project's server side holds and no app code writes, such as the date patterns of
 * "openfoodfacts/data".
 */
internal object Store {
    private val documents = HashMap<String, Map<String, Any?>>()
    private val watches = ArrayList<Watch<*>>()
    private val main = Handler(Looper.getMainLooper())

    init {
        Store::class.java.getResourceAsStream("documents.json")?.reader()?.use { json ->
            Gson().fromJson(json, Map::class.java).forEach { (path, data) -> documents[path as String] = Mapper.fields(data!!) }
        }
    }

    @Synchronized
    fun read(path: String): Map<String, Any?>? = documents[path]

    /** The id and data of each document directly in the collection. */
    @Synchronized
    fun documentsIn(collectionPath: String): List<Pair<String, Map<String, Any?>>> =
        documents.filterKeys { it.substringBeforeLast("/") == collectionPath }
            .map { (path, data) -> path.substringAfterLast("/") to data }

    @Synchronized
    fun pathsUnder(prefix: String): List<String> = documents.keys.filter { it.startsWith(prefix) }

    /** Applies the writes in order, all or none, then tells each listener whose view changed. */
    @Synchronized
    fun commit(writes: List<Pair<String, Write>>) {
        val staged = LinkedHashMap<String, Map<String, Any?>?>()
        for ((path, write) in writes) {
            staged[path] = write(if (staged.containsKey(path)) staged[path] else documents[path])
        }
        for ((path, data) in staged) {
            if (data == null) documents.remove(path) else documents[path] = data
        }
        watches.toList().forEach { it.check() }
    }

    fun setWrite(data: Any, options: SetOptions?): Write {
        val fields = Mapper.fields(data)
        return if (options == null) { _ -> fields } else { old -> merge(old.orEmpty(), fields) }
    }

    // Keys are set as literal top-level fields; Firestore's update reads dotted keys as paths into
    // nested maps.
    fun updateWrite(data: Map<String, Any?>): Write {
        val fields = Mapper.fields(data)
        return { old -> (old ?: throw FirebaseFirestoreException("NOT_FOUND: no document to update")) + fields }
    }

    /**
     * Merging keeps the fields that the new data leaves out, also inside nested maps; an empty map
     * is a value of its own and replaces the field, as in Firestore.
     */
    @Suppress("UNCHECKED_CAST")
    private fun merge(old: Map<String, Any?>, new: Map<String, Any?>): Map<String, Any?> =
        old + new.mapValues { (key, value) ->
            val before = old[key]
            if (value is Map<*, *> && value.isNotEmpty() && before is Map<*, *>) {
                merge(before as Map<String, Any?>, value as Map<String, Any?>)
            } else value
        }

    /** Delivers the first snapshot now and each later one that differs from the last delivered. */
    @Synchronized
    fun <T> watch(read: () -> T, deliver: (T) -> Unit): ListenerRegistration =
        Watch(read, deliver).also { watches.add(it); it.check() }

    @Synchronized
    private fun unwatch(watch: Watch<*>) {
        watches.remove(watch)
    }

    private class Watch<T>(private val read: () -> T, private val deliver: (T) -> Unit) : ListenerRegistration {
        private var last: Any? = this
        @Volatile
        private var removed = false

        fun check() {
            val now = read()
            if (now != last) {
                last = now
                main.post { if (!removed) deliver(now) }
            }
        }

        override fun remove() {
            removed = true
            unwatch(this)
        }
    }
}

/** Firestore's order of values: null, booleans, numbers, timestamps, strings, arrays, maps. */
internal object Values {
    private fun rank(value: Any?) = when (value) {
        null -> 0
        is Boolean -> 1
        is Number -> 2
        is Timestamp -> 3
        is String -> 4
        is List<*> -> 5
        else -> 6
    }

    fun compare(a: Any?, b: Any?): Int {
        val ranks = rank(a).compareTo(rank(b))
        if (ranks != 0) return ranks
        // Maps are ordered by their text in this stub; Firestore compares them key by key, then
        // value by value.
        return when (a) {
            null -> 0
            is Boolean -> a.compareTo(b as Boolean)
            is Number -> a.toDouble().compareTo((b as Number).toDouble())
            is Timestamp -> a.compareTo(b as Timestamp)
            is String -> a.compareTo(b as String)
            is List<*> -> a.zip(b as List<*>) { x, y -> compare(x, y) }.firstOrNull { it != 0 } ?: a.size.compareTo(b.size)
            else -> a.toString().compareTo(b.toString())
        }
    }
}
