package com.google.firebase

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * Stands in for Firebase's Timestamp (firebase-common): a point in time in seconds and
 * nanoseconds, ordered, parcelable, and kept as it is in the Firestore stand-in's documents.
 */
@Parcelize
data class Timestamp(val seconds: Long, val nanoseconds: Int) : Comparable<Timestamp>, Parcelable {

    constructor(date: Date) : this(Math.floorDiv(date.time, 1000L), Math.floorMod(date.time, 1000L).toInt() * 1_000_000)

    /** Milliseconds since the epoch, as ProductsFragment passes a Calendar's timeInMillis. */
    constructor(milliseconds: Long) : this(Date(milliseconds))

    fun toDate(): Date = Date(seconds * 1000L + nanoseconds / 1_000_000)

    override fun compareTo(other: Timestamp): Int =
        compareValuesBy(this, other, { it.seconds }, { it.nanoseconds })

    companion object {
        @JvmStatic
        fun now(): Timestamp = Timestamp(Date())
    }
}
