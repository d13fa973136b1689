package io.ralbevex.foodless.helpers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun Context.copyToClipboard(text: CharSequence) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // This replaces whatever the clipboard held. The label only describes the clip, and the text
    // goes in as plain text.
    clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
}

// Named apart from the extension, which has the same JVM signature.
@JvmName("copyToClipboardOf")
fun copyToClipboard(context: Context, text: CharSequence) {
    context.copyToClipboard(text)
}

/**
 * Returns the text of the clipboard's first item, or null when the clipboard holds none.
 */
fun Context.pasteFromClipboard(): String? {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // An item without text yields null, as does an empty or absent clip.
    return clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
}
