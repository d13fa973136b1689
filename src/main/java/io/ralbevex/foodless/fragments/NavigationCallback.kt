/*
 * On false it pops the back stack; either way it asks the fragment's groupViewModel to show the
 * bottom navigation bar.
 */
package io.ralbevex.foodless.fragments

import androidx.navigation.NavController

internal class NavigationCallback(
    private val navController: NavController,
    private val fragment: BarcodeScanFragment
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (!value) {
            navController.popBackStack()
        }
        fragment.groupViewModel.showBottomNavigationBar(true)
    }
}
