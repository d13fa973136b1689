/*
 * Provides two group-invitation dialogs that keep no state: each button and text edit is reported
 * through the caller's lambdas, and neither dialog closes itself. The invite dialog has an empty
 * confirm slot, offering its three actions plus Close; the join dialog shows the caller's text and
 * reports each edit, so the caller must store it and pass it back for the field to update.
 */
package io.ralbevex.foodless.compose.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Invite to the group: share a link, copy a code, or enter a code received from someone else.
 */
@Composable
fun InviteGroupDialog(
    dismissDialog: () -> Unit,
    shareLink: () -> Unit,
    copyCode: () -> Unit,
    useCode: () -> Unit
) {
    // Tapping outside or pressing back calls dismissDialog, the same callback as Close.
    AlertDialog(
        onDismissRequest = dismissDialog,
        title = { Text("Invite to group") },
        text = {
            Column {
                TextButton(onClick = shareLink) { Text("Share link") }
                TextButton(onClick = copyCode) { Text("Copy code") }
                TextButton(onClick = useCode) { Text("Use code") }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = dismissDialog) { Text("Close") } }
    )
}

/**
 * Join a group with an invitation code.
 */
@Composable
fun JoinGroupCodeDialog(
    dismissDialog: () -> Unit,
    text: String,
    onTextChanged: (String) -> Unit,
    onJoinClick: () -> Unit
) {
    // Join only reports the click; checking the code is left to onJoinClick.
    AlertDialog(
        onDismissRequest = dismissDialog,
        title = { Text("Join group") },
        text = { OutlinedTextField(value = text, onValueChange = onTextChanged, label = { Text("Code") }) },
        confirmButton = { TextButton(onClick = onJoinClick) { Text("Join") } },
        dismissButton = { TextButton(onClick = dismissDialog) { Text("Cancel") } }
    )
}
