package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.mainThreadTask
import java.util.Random

/**
 * Stands in for Firestore's Query, CollectionReference and QuerySnapshot (firebase-firestore),
 * run over the in-memory Store with Firestore's rules: filters, then orderBy (documents lacking
 * an ordered field are left out, ties go by id), startAt/endAt on the orderBy fields, then limit.
 */
open class Query internal constructor(
    internal val collectionPath: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val bounds: List<Pair<List<Any?>, (Int) -> Boolean>> = emptyList(),
    private val limit: Long? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query {
        val wanted = Mapper.stored(value)
        return where { it.containsKey(field) && Values.compare(it[field], wanted) == 0 }
    }

    fun whereArrayContains(field: String, value: Any): Query {
        val wanted = Mapper.stored(value)
        return where { (it[field] as? List<*>)?.any { item -> Values.compare(item, wanted) == 0 } == true }
    }

    /**
     * An empty list simply matches nothing in this stub; Firestore throws for an empty 'in' list.
     */
    fun whereIn(field: String, values: List<Any>): Query {
        val wanted = values.map { Mapper.stored(it) }
        return where { it.containsKey(field) && wanted.any { value -> Values.compare(it[field], value) == 0 } }
    }

    fun orderBy(field: String): Query = orderBy(field, Direction.ASCENDING)

    fun orderBy(field: String, direction: Direction): Query =
        Query(collectionPath, filters, orders + (field to direction), bounds, limit)

    /** Starts at the first document whose orderBy fields are at or after the given values. */
    fun startAt(vararg fieldValues: Any): Query = bound(fieldValues) { it >= 0 }

    /** Ends at the last document whose orderBy fields are at or before the given values. */
    fun endAt(vararg fieldValues: Any): Query = bound(fieldValues) { it <= 0 }

    fun limit(limit: Long): Query = Query(collectionPath, filters, orders, bounds, limit)

    fun get(): Task<QuerySnapshot> = mainThreadTask { run() }

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        Store.watch(::run) { listener.onEvent(it, null) }

    private fun where(filter: (Map<String, Any?>) -> Boolean) =
        Query(collectionPath, filters + filter, orders, bounds, limit)

    private fun bound(fieldValues: Array<out Any>, keep: (Int) -> Boolean) =
        Query(collectionPath, filters, orders, bounds + (fieldValues.map { Mapper.stored(it) } to keep), limit)

    /** Compares a document's orderBy fields with a cursor's values, in the orderBy directions. */
    private fun compareToCursor(data: Map<String, Any?>, cursor: List<Any?>): Int {
        for (i in cursor.indices) {
            val result = Values.compare(data[orders[i].first], cursor[i])
            if (result != 0) return if (orders[i].second == Direction.DESCENDING) -result else result
        }
        return 0
    }

    private fun run(): QuerySnapshot {
        // Ties go by ascending id here; Firestore orders them by id in the last orderBy's
        // direction.
        val comparator = orders.foldRight(compareBy<Pair<String, Map<String, Any?>>> { it.first }) { (field, direction), next ->
            Comparator { a, b ->
                val result = Values.compare(a.second[field], b.second[field])
                if (result != 0) (if (direction == Direction.DESCENDING) -result else result) else next.compare(a, b)
            }
        }
        val documents = Store.documentsIn(collectionPath)
            .filter { (_, data) -> filters.all { it(data) } && orders.all { data.containsKey(it.first) } }
            .filter { (_, data) -> bounds.all { (cursor, keep) -> keep(compareToCursor(data, cursor)) } }
            .sortedWith(comparator)
            .take(limit?.toInt() ?: Int.MAX_VALUE)
            .map { (id, data) -> DocumentSnapshot(id, data) }
        return QuerySnapshot(documents)
    }
}

class CollectionReference internal constructor(val path: String) : Query(path) {
    init {
        val segments = path.split("/")
        require(segments.size % 2 == 1 && segments.none { it.isEmpty() }) { "Invalid collection path: $path" }
    }

    val id: String
        get() = path.substringAfterLast("/")

    /** A reference with a new random id; nothing is written until the document is set. */
    fun document(): DocumentReference = document((1..20).map { ID_CHARS[random.nextInt(ID_CHARS.length)] }.joinToString(""))

    fun document(documentPath: String): DocumentReference = DocumentReference("$path/$documentPath")

    private companion object {
        const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val random = Random()
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {

    fun <T> toObjects(clazz: Class<T>): List<T> = documents.mapNotNull { it.toObject(clazz) }

    override fun equals(other: Any?) = other is QuerySnapshot && other.documents == documents

    override fun hashCode() = documents.size
}
