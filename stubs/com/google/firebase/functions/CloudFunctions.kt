package com.google.firebase.functions

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.Store
import com.google.firebase.firestore.Write

/**
 * Part of the Functions stand-in: the app's server-side functions, which cannot be had, done on
 * the Firestore stand-in from the data their callers send. They run as the signed-in user.
 * A group document lists its members in "allUsers" and each member's role in one of "admins",
 * "managers" or "users"; a user document holds "name" and "current_group_id".
 */
internal object CloudFunctions {
    private val ROLES = listOf("admins", "managers", "users")
    private val ROLE_OF_TYPE = mapOf("admin" to "admins", "manager" to "managers", "user" to "users")

    fun run(name: String, data: Map<*, *>): Any? {
        val caller = FirebaseAuth.getInstance().uid ?: throw SecurityException("unauthenticated")
        fun arg(key: String) = data[key] as? String ?: throw IllegalArgumentException("$name needs $key")
        when (name) {
            "referral" -> join(caller, arg("groupId"))
            "mergeAnonymousAccountGroups" -> merge(caller, arg("anonymousUid"), arg("currentUid"))
            "leaveGroup" -> leave(caller, arg("groupID"))
            "renameGroup" -> renameGroup(caller, arg("groupID"), arg("groupName"))
            "deleteGroup" -> deleteGroup(caller, arg("groupID"))
            "renameOtherUser" -> renameUser(caller, arg("groupID"), arg("userToRenameID"), arg("newUserName"))
            "promoteUserInGroup" -> promote(caller, arg("groupID"), arg("promoteID"), arg("promoteType"))
            "kickUserInGroup" -> kick(caller, arg("groupID"), arg("userToKick"))
            else -> throw IllegalArgumentException("No function named $name")
        }
        return null
    }

    /** Adds the caller to the group as a user and makes it the caller's current group. */
    private fun join(caller: String, groupId: String) {
        val group = group(groupId)
        val writes = mutableListOf(userWrite(caller) { it + ("current_group_id" to groupId) })
        if (caller !in members(group, "allUsers")) {
            writes.add(groupPath(groupId) to { old -> old!! + listOf("users", "allUsers").associateWith { members(old, it) + caller } })
        }
        Store.commit(writes)
    }

    /** Puts the signed-in account in the place of the anonymous one in each of its groups. */
    private fun merge(caller: String, anonymousUid: String, currentUid: String) {
        if (caller != currentUid) throw SecurityException("permission-denied")
        val writes = Store.documentsIn("groups").filter { (_, group) -> anonymousUid in members(group, "allUsers") }
            .map { (id, group) ->
                val alreadyMember = currentUid in members(group, "allUsers")
                groupPath(id) to { old: Map<String, Any?>? ->
                    old!! + (ROLES + "allUsers").associateWith { field ->
                        val list = members(old, field)
                        if (anonymousUid in list && !alreadyMember) list.map { if (it == anonymousUid) currentUid else it }
                        else list - anonymousUid
                    }
                }
            }
        Store.commit(writes)
    }

    private fun leave(caller: String, groupId: String) {
        member(group(groupId), caller)
        Store.commit(removal(groupId, caller))
    }

    private fun renameGroup(caller: String, groupId: String, groupName: String) {
        requireRole(group(groupId), caller, "admins", "managers")
        Store.commit(listOf(groupPath(groupId) to { old -> old!! + ("group_name" to groupName) }))
    }

    /** Deletes the group with its products; members who had it as current group have none. */
    private fun deleteGroup(caller: String, groupId: String) {
        val group = group(groupId)
        requireRole(group, caller, "admins")
        val deleted: Write = { null }
        Store.commit(Store.pathsUnder(groupPath(groupId) + "/").map { it to deleted } +
            (groupPath(groupId) to deleted) + members(group, "allUsers").map { clearCurrentGroup(it, groupId) })
    }

    private fun renameUser(caller: String, groupId: String, userId: String, newName: String) {
        val group = group(groupId)
        requireRole(group, caller, "admins", "managers")
        member(group, userId)
        Store.commit(listOf(userWrite(userId) { it + ("name" to newName) }))
    }

    /** Moves the member to the role that the type names ("admin", "manager" or "user"). */
    private fun promote(caller: String, groupId: String, userId: String, type: String) {
        val group = group(groupId)
        requireRole(group, caller, "admins")
        member(group, userId)
        val role = ROLE_OF_TYPE[type] ?: throw IllegalArgumentException("No role $type")
        Store.commit(listOf(groupPath(groupId) to { old ->
            old!! + ROLES.associateWith { members(old, it) - userId + if (it == role) listOf(userId) else emptyList() }
        }))
    }

    private fun kick(caller: String, groupId: String, userId: String) {
        val group = group(groupId)
        requireRole(group, caller, "admins", "managers")
        member(group, userId)
        Store.commit(removal(groupId, userId))
    }

    /** Takes the member out of every list of the group, and out of it as current group. */
    private fun removal(groupId: String, userId: String): List<Pair<String, Write>> = listOf(
        groupPath(groupId) to { old -> old!! + (ROLES + "allUsers").associateWith { members(old, it) - userId } },
        clearCurrentGroup(userId, groupId)
    )

    private fun clearCurrentGroup(userId: String, groupId: String): Pair<String, Write> =
        "users/$userId" to { old -> if (old?.get("current_group_id") == groupId) old + ("current_group_id" to "") else old }

    private fun userWrite(userId: String, change: (Map<String, Any?>) -> Map<String, Any?>): Pair<String, Write> =
        "users/$userId" to { old -> change(old.orEmpty()) }

    private fun groupPath(groupId: String) = "groups/$groupId"

    private fun group(groupId: String) =
        Store.read(groupPath(groupId)) ?: throw IllegalArgumentException("not-found: group $groupId")

    private fun members(group: Map<String, Any?>, field: String): List<String> =
        (group[field] as? List<*>).orEmpty().filterIsInstance<String>()

    private fun member(group: Map<String, Any?>, userId: String) {
        if (userId !in members(group, "allUsers")) throw IllegalArgumentException("not-found: member $userId")
    }

    private fun requireRole(group: Map<String, Any?>, userId: String, vararg roles: String) {
        if (roles.none { userId in members(group, it) }) throw SecurityException("permission-denied")
    }
}
