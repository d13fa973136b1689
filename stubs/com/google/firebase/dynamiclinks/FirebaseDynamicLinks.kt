package com.google.firebase.dynamiclinks

import android.net.Uri

/**
 * Stands in for Firebase Dynamic Links (firebase-dynamic-links), which needs the maker's project
 * and server: a link is built here from its parameters, as a long dynamic link under the domain
 * prefix, and that is the link handed back (no server shortens it).
 */
class FirebaseDynamicLinks private constructor() {
    companion object {
        internal val instance = FirebaseDynamicLinks()
    }
}

class ShortDynamicLink internal constructor(val shortLink: Uri?)

class DynamicLink private constructor() {
    class Builder internal constructor() {
        var link: Uri? = null
        var domainUriPrefix: String? = null
        internal val parameters = LinkedHashMap<String, String>()

        /**
         * path("/") drops any path in the prefix, unlike Firebase, which keeps it.
         */
        internal fun build(): Uri = Uri.parse(domainUriPrefix!!).buildUpon().path("/")
            .appendQueryParameter("link", link!!.toString())
            .apply { parameters.forEach { (key, value) -> appendQueryParameter(key, value) } }
            .build()
    }

    class AndroidParameters private constructor() {
        class Builder internal constructor() {
            var fallbackUrl: Uri? = null
            var minimumVersion: Int = 0
        }
    }

    class IosParameters private constructor() {
        class Builder internal constructor() {
            var fallbackUrl: Uri? = null
        }
    }

    class GoogleAnalyticsParameters private constructor() {
        class Builder internal constructor() {
            var source: String? = null
        }
    }

    class SocialMetaTagParameters private constructor() {
        class Builder internal constructor() {
            var title: String? = null
            var description: String? = null
            var imageUrl: Uri? = null
        }
    }
}
