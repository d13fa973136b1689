/*
 * Sets up the main screen around one navigation controller taken from the host fragment: the
 * toolbar, the drawer menu and the bottom bar are all linked to it, and a set of top-level
 * destinations decides where the toolbar shows the drawer icon instead of an up arrow. The group
 * view model drives the UI through one-shot events that show or hide the bottom bar and the
 * toolbar, and through live data that fills the drawer header with the user's name and selected
 * group. Anonymous accounts get an upgrade button leading to the login screen. The document picked
 * for the Excel export comes back through onActivityResult.
 */
package io.ralbevex.foodless

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.BroadcastReceivers.MyBroadcastReceiver
import io.ralbevex.foodless.databinding.HeaderNavigationDrawerBinding
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.CloudFunctionsUtil
import io.ralbevex.foodless.util.ExportExcel
import javax.inject.Inject
import javax.inject.Named

/**
 * Hosts the main navigation graph under the toolbar, with the bottom navigation and the drawer
 * leading to the top-level screens.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var prefs: SharedPreferences

    @Inject
    @field:Named("dateFormat")
    lateinit var dateFormat: String

    @Inject
    lateinit var cloudFunctionsUtil: CloudFunctionsUtil

    /**
     * Created through the activity's default view-model factory, so it is scoped to this activity
     * and outlives configuration changes.
     */
    private val groupViewModel: GroupViewModel by viewModels()
    /**
     * Both this and appBarConfiguration must be assigned before installToolbar, which reads them.
     */
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        navController =
            (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        val navigationView = findViewById<NavigationView>(R.id.navigationView)
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Destinations in this set are treated as top-level; passing the drawer layout lets the
        // toolbar icon open the drawer there.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.productsFragment, R.id.shoppingListFragment, R.id.historyFragment,
                R.id.chartFragment, R.id.categoryFragment, R.id.groupFragment,
                R.id.mainPreferenceFragment
            ),
            findViewById<DrawerLayout>(R.id.drawerLayout)
        )
        // Must follow the assignments above, since installToolbar uses navController and
        // appBarConfiguration.
        installToolbar()
        navigationView.setupWithNavController(navController)
        bottomNavigation.setupWithNavController(navController)

        // Visibility changes only when the event yields content; a null result leaves the bar as
        // it is.
        groupViewModel.showBottomNavigationBar.observe(this) { event ->
            event.getContentIfNotHandled()?.let { show ->
                bottomNavigation.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
        // A screen may have put its own toolbar in place; showing the toolbar installs the
        // activity's one again, keeping the title that the screen shown has set, such as the
        // search's searched text.
        groupViewModel.toolbar.observe(this) { event ->
            event.getContentIfNotHandled()?.let { show ->
                if (show) {
                    val title = supportActionBar?.title
                    installToolbar()
                    supportActionBar?.title = title
                    supportActionBar?.show()
                } else {
                    // Hiding only changes visibility, leaving the installed toolbar as the support
                    // action bar.
                    supportActionBar?.hide()
                }
            }
        }

        // The drawer's first header view is bound, not inflated, so the binding points at views
        // already in the drawer.
        val header = HeaderNavigationDrawerBinding.bind(navigationView.getHeaderView(0))
        groupViewModel.user.observe(this) { header.headerTitle.text = it.name }
        // A null selected group sets a null subtitle, which leaves the subtitle empty.
        groupViewModel.currentlySelectedGroup.observe(this) { header.headerSubtitle.text = it?.groupName }
        // An anonymous account is offered the upgrade to a full one.
        val anonymous = FirebaseAuth.getInstance().currentUser?.isAnonymous == true
        header.anonymousAlertImageView.visibility = if (anonymous) View.VISIBLE else View.GONE
        header.buttonUpgrade.visibility = if (anonymous) View.VISIBLE else View.GONE
        header.buttonUpgrade.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java).putExtra("upgrade_type", UPGRADE_TYPE_ANONYMOUS))
        }

        groupViewModel.downloadUserOnceLoggedIn()
        // Sets the daily expiration notifications alarm.
        sendBroadcast(Intent(this, MyBroadcastReceiver::class.java))
    }

    private fun installToolbar() {
        // Each call makes the toolbar found by id the support action bar again and relinks it to
        // navigation, so its title follows the current destination.
        setSupportActionBar(findViewById(R.id.toolbar))
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Navigation handles up first, opening the drawer at top-level destinations; the
        // superclass is asked only when navigation returns false.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * The document chosen for the Excel export arrives here.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code is ignored; data?.data may still be null, and
        // exportToExcel then receives null.
        if (requestCode == ExportExcel.CREATE_FILE && resultCode == RESULT_OK) {
            ExportExcel.exportToExcel(data?.data, this)
        }
    }
}
