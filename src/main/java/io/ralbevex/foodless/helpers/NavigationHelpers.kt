package io.ralbevex.foodless.helpers

import android.os.Bundle
import androidx.navigation.NavController

/**
 * Navigates only while the current destination is currentDestinationId, so a second tap that
 * arrives after the first navigation does nothing instead of throwing.
 */
fun NavController.navigateSafely(currentDestinationId: Int, destinationId: Int, args: Bundle? = null) {
    // A single id behaves exactly like a one-element list.
    navigateSafely(listOf(currentDestinationId), destinationId, args)
}

/**
 * Navigates only while the current destination is one of currentDestinationIds.
 */
fun NavController.navigateSafely(currentDestinationIds: List<Int>, destinationId: Int, args: Bundle? = null) {
    // A null current destination matches no id, so nothing navigates.
    if (currentDestination?.id in currentDestinationIds) {
        navigate(destinationId, args)
    }
}

/**
 * Pops only while destinationId is the current destination, so a late callback cannot pop a
 * screen the user has already moved on to.
 */
fun NavController.popBackStackSafely(destinationId: Int) {
    // A null current destination never equals destinationId, so nothing is popped.
    if (currentDestination?.id == destinationId) {
        popBackStack()
    }
}

// Named apart from the extension, which has the same JVM signature.
@JvmName("popBackStackSafelyOf")
fun popBackStackSafely(navController: NavController, destinationId: Int) {
    navController.popBackStackSafely(destinationId)
}
