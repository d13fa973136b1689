package io.ralbevex.foodless.listeners

import android.os.SystemClock
import android.view.View
import androidx.preference.Preference

/**
 * Clicks on the same view closer together than this are taken as one, so a double tap does not
 * run an action twice.
 */
private const val SINGLE_CLICK_INTERVAL_MS = 1000L

private class SingleClickGuard {
    /**
     * Starting one interval back lets the first click pass even when elapsedRealtime is still
     * below the interval, as just after boot.
     */
    private var lastClickTime = -SINGLE_CLICK_INTERVAL_MS

    fun isSingleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // A blocked click does not move lastClickTime, so the window counts from the last click
        // that ran: taps at 0, 600 and 1100 ms run the first and third.
        if (now - lastClickTime < SINGLE_CLICK_INTERVAL_MS) return false
        lastClickTime = now
        return true
    }
}

fun View.setOnSingleClickListener(onClick: (View) -> Unit) {
    val guard = SingleClickGuard()
    setOnClickListener { if (guard.isSingleClick()) onClick(it) }
}

/**
 * The listener's result is returned for a single click; a repeated click is reported as handled.
 */
fun Preference.setOnSinglePreferenceClickListener(onClick: (Preference) -> Boolean) {
    val guard = SingleClickGuard()
    setOnPreferenceClickListener { if (guard.isSingleClick()) onClick(it) else true }
}

// Named apart from the extension, which has the same JVM signature.
@JvmName("setOnSinglePreferenceClickListenerOf")
fun setOnSinglePreferenceClickListener(preference: Preference, onClick: (Preference) -> Boolean) {
    preference.setOnSinglePreferenceClickListener(onClick)
}
