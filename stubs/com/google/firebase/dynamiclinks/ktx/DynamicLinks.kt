/*
 * Makes no network request: the task from shortLinkAsync fails only when link or domainUriPrefix
 * is unset, while the library's call goes to the server and can also fail there.
 */
package com.google.firebase.dynamiclinks.ktx

import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.ktx.Firebase
import com.google.firebase.mainThreadTask

/**
 * Stands in for firebase-dynamic-links-ktx: `Firebase.dynamicLinks`, `shortLinkAsync` and the
 * parameter blocks, each put into the link under the dynamic link's query parameter names.
 */
val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.instance

fun FirebaseDynamicLinks.shortLinkAsync(init: DynamicLink.Builder.() -> Unit): Task<ShortDynamicLink> =
    mainThreadTask { ShortDynamicLink(DynamicLink.Builder().apply(init).build()) }

fun DynamicLink.Builder.androidParameters(packageName: String, init: DynamicLink.AndroidParameters.Builder.() -> Unit) {
    val android = DynamicLink.AndroidParameters.Builder().apply(init)
    parameters["apn"] = packageName
    android.fallbackUrl?.let { parameters["afl"] = it.toString() }
    if (android.minimumVersion > 0) parameters["amv"] = android.minimumVersion.toString()
}

fun DynamicLink.Builder.iosParameters(bundleId: String, init: DynamicLink.IosParameters.Builder.() -> Unit) {
    val ios = DynamicLink.IosParameters.Builder().apply(init)
    parameters["ibi"] = bundleId
    ios.fallbackUrl?.let { parameters["ifl"] = it.toString() }
}

fun DynamicLink.Builder.googleAnalyticsParameters(init: DynamicLink.GoogleAnalyticsParameters.Builder.() -> Unit) {
    DynamicLink.GoogleAnalyticsParameters.Builder().apply(init).source?.let { parameters["utm_source"] = it }
}

fun DynamicLink.Builder.socialMetaTagParameters(init: DynamicLink.SocialMetaTagParameters.Builder.() -> Unit) {
    val social = DynamicLink.SocialMetaTagParameters.Builder().apply(init)
    social.title?.let { parameters["st"] = it }
    social.description?.let { parameters["sd"] = it }
    social.imageUrl?.let { parameters["si"] = it.toString() }
}
