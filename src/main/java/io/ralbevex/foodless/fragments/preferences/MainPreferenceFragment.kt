/*
 * Builds the app's main settings screen from an XML preference resource and gives each entry a
 * click action: navigating to the product, user and group screens, opening the terms page or store
 * listing, signing out, and requesting notification or camera permission. onCreatePreferences
 * wires the static entries. onViewCreated then fills the group category from the activity-shared
 * GroupViewModel, showing a loading entry until a non-null list arrives. Every handler is
 * registered through setOnSinglePreferenceClickListener. Handlers rely on navController, which
 * onCreatePreferences assigns before any of them can fire.
 */
package io.ralbevex.foodless.fragments.preferences

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceCategory

import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth

import dagger.hilt.android.AndroidEntryPoint

import io.ralbevex.foodless.R
import io.ralbevex.foodless.listeners.setOnSinglePreferenceClickListener
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.PermissionsUtil

import javax.inject.Inject
import javax.inject.Named

/**
 * This fragment will display the preference fragment of the app. that is all the main preferences.
 *
 *
 * It links to the product, user and group preferences, the terms of service, rating the app,
 * logging out and requesting the notification and camera permissions.
 */
@AndroidEntryPoint
class MainPreferenceFragment : Hilt_MainPreferenceFragment() {
    /**
     * Assigned in onCreatePreferences, which PreferenceFragmentCompat runs from onCreate, so it is
     * already set when onViewCreated adds the group entries that use it.
     */
    private lateinit var navController: NavController

    /**
     * Scoped to the activity, so the groups list and the logout notification are shared with other
     * fragments hosted by the same activity.
     */
    val viewModel : GroupViewModel by activityViewModels()

    @Inject
    @Named("groupID")
    lateinit var groupID: String

    @Inject
    lateinit var prefs: SharedPreferences

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.main_preference, rootKey)
        navController = findNavController()

        // Both helpers look up their own entries and attach listeners, so they need the resource
        // loaded on the line above.
        rateUs()
        logOut()

        //Go to ProductPreference fragment
        val productPreference = findPreference<Preference>("productsPref")
        // If the key is missing from the XML, the entry is simply left without a handler.
        if (productPreference != null) {
            setOnSinglePreferenceClickListener(productPreference) {
                navController.navigate(R.id.action_mainPreferenceFragment_to_productPreference)
                true
            }
        }

        //Go to UserPreference fragment
        val userPreference = findPreference<Preference>("userPref")
        if (userPreference != null) {
            setOnSinglePreferenceClickListener(userPreference) {
                navController.navigate(R.id.userPreference)
                true
            }
        }

        //tos -> terms of service
        val tos = findPreference<Preference>("termsOfService")
        if (tos != null) {
            setOnSinglePreferenceClickListener(tos) {
                val url = getString(R.string.tos_url)
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                // Through context?, a click while the fragment is detached does nothing.
                context?.startActivity(i)
                true
            }
        }

        //Notification permission
        val notificationPermission = findPreference<Preference>("notificationPermission")
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that the entry keeps
        // whatever visibility the XML gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if ((ContextCompat.checkSelfPermission(requireContext(),  Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED
                            && notificationPermission != null)) {
                // The permission check runs once, when the screen is built, so a grant made
                // elsewhere only shows after the screen is recreated.
                notificationPermission.isVisible = true
                setOnSinglePreferenceClickListener(notificationPermission) {
                    PermissionsUtil.launchRequestPermission(requireActivity(),
                            R.string.notification_permission_rationale,
                            Manifest.permission.POST_NOTIFICATIONS,
                            null,
                            {
                                it.isVisible = false
                            },
                            { _, _ -> })
                    true
                }
            }
        }

        //Camera permission
        val cameraPermission = findPreference<Preference>("cameraPermission")
        // CAMERA needs no version gate here, so this check runs on every API level.
        if  (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED
                    && cameraPermission != null) {
            cameraPermission.isVisible = true
            setOnSinglePreferenceClickListener(cameraPermission) {
                PermissionsUtil.launchRequestPermission(requireActivity(),
                        R.string.camera_permission_rationale,
                        Manifest.permission.CAMERA,
                        null,
                        {
                            it.isVisible = false
                        },
                        { _, _ -> })
                true
            }
        }
    }

    /**
     * Logout the user
     */
    private fun logOut() {
        val logout = findPreference<Preference>("logout")
        if (logout != null) {
            setOnSinglePreferenceClickListener(logout) {
                // The store is opened by its web address when no app handles the market scheme;
                // addOnCompleteListener fires on both success and failure.
                FirebaseAuth.getInstance().signOut()
                AuthUI.getInstance().signOut(requireContext()).addOnCompleteListener {
                    // Passes use_silent_log_in as false to the login destination.
                    findNavController().navigate(R.id.navigate_to_login_activity, bundleOf("use_silent_log_in" to false))
                    viewModel.userLoggedOut(viewLifecycleOwner)
                }
                true
            }
        }
    }

    /**
     * Rate the app
     */
    private fun rateUs() {
        val rateUs = findPreference<Preference>("rateUs")
        if (rateUs != null) {
            setOnSinglePreferenceClickListener(rateUs) {
                val uri: Uri = Uri.parse("market://details?id=" + context?.packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store out of the back stack once the user leaves it, and
                // NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    context?.startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    context?.startActivity(
                            Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=${context?.packageName}")))
                }
                true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val groupCategory = findPreference<PreferenceCategory>("groupCategory")
        // Placeholder shown until the first non-null groups value arrives.
        val loading = PreferenceLoading(requireContext())
        groupCategory?.addPreference(loading)

        viewModel.groups.observe(viewLifecycleOwner) {
            // Null emissions are ignored, so the placeholder stays; loadGroups' removeAll already
            // clears it along with earlier entries.
            if (it != null) {
                loadGroups(it, groupCategory)
                groupCategory?.removePreference(loading)
            }
        }
    }

    private fun loadGroups(groups: List<Group>, groupCategory: PreferenceCategory?) {
        // Each emission rebuilds the category from scratch, so groups removed upstream disappear
        // and re-emitted ones are not duplicated; an empty list leaves the category empty.
        groupCategory?.removeAll()
        groups.forEach { group ->
            val groupPref = Preference(requireContext())
            groupPref.title = group.groupName
            // The group id serves both as the entry key and, below, as the groupID argument passed
            // to the group preference screen.
            groupPref.key = group.groupId
            setOnSinglePreferenceClickListener(groupPref) {
                val args = bundleOf(
                        "groupID" to group.groupId
                )
                navController.navigate(R.id.action_mainPreferenceFragment_to_groupPreference, args)
                true
            }
            groupCategory?.addPreference(groupPref)
        }
    }
}
