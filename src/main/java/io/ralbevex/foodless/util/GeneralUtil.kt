/*
 * Checks whether a uid appears in a group's admins, managers or users list; a missing list counts
 * as false.
 */
package io.ralbevex.foodless.util

import io.ralbevex.foodless.model.Group

object GeneralUtil {

    fun isAdmin(group: Group, uid: String) = group.admins?.contains(uid) ?: false

    fun isManager(group: Group, uid: String) = group.managers?.contains(uid) ?: false

    fun isUser(group: Group, uid: String) = group.users?.contains(uid) ?: false
}
