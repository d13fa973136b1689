/*
 * Hosts the login flow. It inflates a layout holding a NavHostFragment and loads the login
 * navigation graph into it, passing the launching intent's extras to the start destination as
 * arguments. Hilt injects the shared preferences.
 */
package io.ralbevex.foodless

import android.content.SharedPreferences
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {
    @Inject
    lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_host)
        val navHostFragmentContainer: NavHostFragment =
            supportFragmentManager.findFragmentById(R.id.navHostLoginFragmentContainer) as NavHostFragment
        navHostFragmentContainer.navController.setGraph(R.navigation.nav_graph_login, intent.extras)
    }
}
