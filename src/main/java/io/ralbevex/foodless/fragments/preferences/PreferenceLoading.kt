/*
 * A Preference that differs from the base class only by rendering with the preference_loading
 * layout.
 */
package io.ralbevex.foodless.fragments.preferences

import android.content.Context
import androidx.preference.Preference
import io.ralbevex.foodless.R

class PreferenceLoading(val mContext: Context) : Preference(mContext) {
    init {
        layoutResource = R.layout.preference_loading
    }
}
