package com.firebase.ui.auth

import java.io.Serializable

/**
 * Stands in for FirebaseUI's AuthMethodPickerLayout (firebase-ui-auth): the app's own picker
 * layout and the id of the button in it for each provider.
 */
class AuthMethodPickerLayout private constructor(
    internal val layoutId: Int,
    internal val buttonIds: HashMap<String, Int>
) : Serializable {

    class Builder(private val layoutId: Int) {
        private val buttonIds = HashMap<String, Int>()

        fun setEmailButtonId(id: Int) = apply { buttonIds[AuthUI.EMAIL] = id }

        fun setGoogleButtonId(id: Int) = apply { buttonIds[AuthUI.GOOGLE] = id }

        fun setPhoneButtonId(id: Int) = apply { buttonIds[AuthUI.PHONE] = id }

        fun setAnonymousButtonId(id: Int) = apply { buttonIds[AuthUI.ANONYMOUS] = id }

        fun build() = AuthMethodPickerLayout(layoutId, buttonIds)
    }
}
