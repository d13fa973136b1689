/*
 * Builds the settings screen for one group and keeps it in step with that group's stored data. The
 * group ID comes from the navigation arguments, and the activity-scoped view model's group
 * LiveData drives everything else. Each non-null update fills the notification switch, wires the
 * users, invite, rename, leave and delete entries, and lists the expiration labels. Rename, leave
 * and delete go through named cloud function calls that share one argument map keyed by "groupID".
 * Leave and delete wait behind an undo snackbar and only call the server once it closes without
 * its action being tapped.
 */
package io.ralbevex.foodless.fragments.preferences

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.helpers.popBackStackSafely
import io.ralbevex.foodless.listeners.setOnSinglePreferenceClickListener
import io.ralbevex.foodless.model.ExpirationLabel
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.mvvm.repositories.GroupRepository
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.CloudFunctionsUtil
import io.ralbevex.foodless.util.GeneralUtil
import io.ralbevex.foodless.util.GroupUtil
import io.ralbevex.foodless.util.UIUtil
import javax.inject.Inject
import javax.inject.Named

@AndroidEntryPoint
class GroupPreference : Hilt_GroupPreference() {

    lateinit var navController: NavController
    lateinit var group: Group
    /**
     * Scoped to the hosting activity, so the same instance is shared with other fragments of that
     * activity.
     */
    val viewModel: GroupViewModel by activityViewModels()
    lateinit var groupID: String
    private var expirationLabels: ArrayList<ExpirationLabel> = ArrayList()
    @Inject
    lateinit var prefs: SharedPreferences
    @Inject
    lateinit var groupRepository: GroupRepository
    @Inject
    lateinit var cloudFunctionsUtil: CloudFunctionsUtil
    @Inject
    @Named("serverBucket")
    lateinit var serverBucket: String

    var listener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * Read once when the fragment is constructed, not on each group update.
     */
    val uid = FirebaseAuth.getInstance().uid
    lateinit var groupUtil: GroupUtil
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        setPreferencesFromResource(R.xml.group_preference, rootKey)

        navController = findNavController()

        // Taken from the navigation arguments; onViewCreated uses it to look up the group to
        // observe.
        groupID = arguments?.getString("groupID") ?: return

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to the view lifecycle and fires on every group change, so each init step below
        // must tolerate repeated calls.
        viewModel.getGroupById(groupID).observe(viewLifecycleOwner) {
            it?.let {selectedGroup ->

                group = selectedGroup
                // Replaced with the stored group's own ID, which the switch key and the cloud call
                // arguments then use.
                groupID = selectedGroup.groupId

                initSwitchPreferences()
                initGeneralPreferences()
                downloadExpirationLabels()

                // The summary is the number of entries in allUsers.
                findPreference<Preference>("showUsers")?.summary =
                    getString(R.string.users_count, selectedGroup.allUsers?.size)

            }
        }

    }

    override fun onResume() {
        super.onResume()
    }

    private fun initSwitchPreferences() {

        val notificationCategory: PreferenceCategory =
            findPreference("notificationsCategory") ?: return
        requireActivity().application
        // Stops a second switch being added when the observer fires again.
        if (notificationCategory.preferenceCount > 0) return

        // Per-group toggle that mutes all product notifications
        val switchPreference = SwitchPreference(requireContext())
        // The key joins a fixed prefix with the group ID so each group keeps its own stored value,
        // e.g. group "abc" gives "groupExpirationNotifications.abc"; the default of true means
        // notifications stay on until the user turns them off.
        switchPreference.key = "groupExpirationNotifications.$groupID"
        switchPreference.title = getString(R.string.all_notifications)
        switchPreference.summary = getString(R.string.mute_product_notifications_for_this_group)
        switchPreference.isIconSpaceReserved = false
        switchPreference.setDefaultValue(true)
        notificationCategory.addPreference(switchPreference)

    }

    private fun initGeneralPreferences() {

        // One map is shared by the rename, leave and delete calls from this pass; renameGroupName
        // adds "groupName" to it, so a later leave or delete from the same pass also carries that
        // key.
        val data = hashMapOf<String, Any>("groupID" to groupID)

        findPreference<Preference>("showUsers")?.let {
            it.setOnSinglePreferenceClickListener {

                val bundle = Bundle()
                // This screen reads the ID under "group_id", while the label screen below receives
                // it as "groupID".
                bundle.putString("group_id", group.groupId)
                navController.navigate(R.id.action_groupPreference_to_showUsersPreference, bundle)
                true
            }

        }

        findPreference<Preference>("inviteUsers")?.let {
            it.setOnSinglePreferenceClickListener {

                GroupUtil.generateInvite(groupID, requireActivity())

                true
            }

        }

        findPreference<EditTextPreference>("renameGroup")?.let {
            it.setOnPreferenceChangeListener { _, newValue ->

                if (newValue as String != "" && newValue != group.groupName)
                    renameGroupName(newValue, data)

                // Returning false stops the preference from saving the typed text itself; the
                // shown name only changes when the renamed group comes back through the observer.
                // Empty text or an unchanged name makes no call.
                false
            }

            // Only admins and managers can edit the group name
            if (GeneralUtil.isAdmin(group, uid!!) || GeneralUtil.isManager(group, uid)) {
                // Only ever turns visibility on; otherwise the entry keeps the visibility set in
                // the preference resource. The same holds for the delete entry below.
                it.isVisible = true
            }
        }

        findPreference<Preference>("leaveGroup")?.let {
            it.setOnSinglePreferenceClickListener {

                // The dialog's positive button starts leaveGroup, which still gives the user an
                // undo window.
                UIUtil.showDialog(
                    requireContext(),
                    getString(R.string.leave_this_group) + "?",
                    getString(R.string.are_you_sure_you_want_to_leave, group.groupName),
                    getString(R.string.leave),
                    { _, _ ->
                        leaveGroup(data)

                    })
                true
            }
        }

        findPreference<Preference>("deleteGroup")?.let {
            it.setOnSinglePreferenceClickListener {

                UIUtil.showDialog(
                    requireContext(),
                    getString(R.string.delete_this_group) + "?",
                    getString(R.string.this_will_delete_the_whole_group_with_all_of_its_products),
                    getString(R.string.delete),
                    { _, _ ->
                        deleteGroup(group, data)

                    })
                true
            }

            // Only admins can delete the group
            if (GeneralUtil.isAdmin(group, uid!!)) {
                it.isVisible = true
            }
        }

    }

    private fun leaveGroup(data: HashMap<String, Any>) {

        // Captured now so the result callbacks use the activity from when the snackbar was shown.
        val activity = requireActivity()
        UIUtil.getSnackBar(requireActivity(), getString(R.string.leaving_group))
            .setAction(R.string.undo) {}
            .addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    // Tapping undo dismisses with DISMISS_EVENT_ACTION and cancels; a timeout,
                    // swipe or replacing snackbar lets the call go ahead.
                    if (event == DISMISS_EVENT_ACTION) return

                    cloudFunctionsUtil.call(
                        "leaveGroup", data
                        , {

                            UIUtil.snackbar(activity, getString(R.string.you_have_left_this_group))
                            // After leaving, this screen is popped from the back stack.
                            popBackStackSafely(navController, R.id.groupPreference)

                        }, {
                            UIUtil.snackbar(activity, getString(R.string.failed_leaving_this_group))

                        })

                }
            }).show()
    }

    private fun renameGroupName(newValue: String, data: HashMap<String, Any>) {

        // Mutates the shared map, so the new name stays in it for later calls from this pass.
        data["groupName"] = newValue
        cloudFunctionsUtil.call(
            "renameGroup", data
            , {

                // activity is null once the fragment is detached, in which case the result is not
                // shown.
                activity?.let { UIUtil.snackbar(it, getString(R.string.group_was_renamed)) }

            }, {
                activity?.let { UIUtil.snackbar(it, getString(R.string.failed_to_rename_group)) }

            })
    }

    private fun deleteGroup(selectedGroup: Group, data: HashMap<String, Any>) {
        // Captured before the snackbar, since the callback may run after the view is gone; it is
        // cleared after the successful call uses it.
        var owner: LifecycleOwner? = viewLifecycleOwner
        UIUtil.getSnackBar(requireActivity(), getString(R.string.group_was_deleted))
            .setAction(R.string.undo) {}
            .addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    if (event == DISMISS_EVENT_ACTION) return

                    cloudFunctionsUtil.call(
                        "deleteGroup", data
                        , {

                            // On success the owner is handed to userLoggedOut, this screen is
                            // popped, and the view model is asked to download the user again.
                            viewModel.userLoggedOut(owner!!)
                            popBackStackSafely(navController, R.id.groupPreference)

                            viewModel.downloadUserOnceLoggedIn()
                            owner = null
                        }, {
                            UIUtil.snackbar(
                                activity,
                                getString(R.string.failed_deleting_this_group)
                            )

                        })

                }
            }).show()
    }

    private fun downloadExpirationLabels() {

        val expirationLabelsCategory: PreferenceCategory? =
            findPreference("expirationLabelsCategory")

        // Cleared first so repeated observer calls do not duplicate label entries.
        expirationLabelsCategory?.removeAll()

        val activity = requireActivity()

        // When the group has no label list, the category stays empty, without even the create
        // entry. The field refers to the group's own list, so the sort below reorders that list in
        // place.
        expirationLabels = group.expirationLabels ?: return

        if (expirationLabels.size > 1)
            // Ascending by daysLeft, so the last label has the most days.
            expirationLabels.sortBy { it.daysLeft }

        // Every label gets "<" except one equal to the last, which gets "+"; e.g. labels with 3, 7
        // and 14 days get "<", "<" and "+".
        expirationLabels.forEach { label ->

            val marker = if (expirationLabels.last() == label) "+" else "<"

            val preference = Preference(requireContext())
            // The label name is the key, so two labels with the same name share one key.
            preference.key = label.name
            preference.title = label.name
            preference.summary = getString(R.string.contains_products_with_days, marker, label.daysLeft)

            // Looks up the drawable resource ID at runtime from the name stored in the label.
            val myDrawableResourceId = preference.context.resources
                .getIdentifier(label.iconDrawable, "drawable", preference.context.packageName)

            preference.icon =
                ContextCompat.getDrawable(requireActivity(), myDrawableResourceId)?.apply {
                    // The tint is skipped when no drawable is returned.
                    DrawableCompat.setTint(this, Color.BLACK)
                }

            preference.setOnSinglePreferenceClickListener {

                val bundle = Bundle()
                bundle.putString("groupID", group.groupId)
                bundle.putString("labelName", label.name)
                bundle.putInt("labelDays", label.daysLeft)
                // The label screen gets the group ID, label name and day count.
                navController.navigate(R.id.action_groupPreference_to_expirationLabelPreference, bundle)
                true
            }

            expirationLabelsCategory?.addPreference(preference)

        }


        // Added after the labels, so the create entry is always last in the category.
        val createLabel = Preference(requireContext())
        createLabel.key = "createLabel"
        createLabel.title = getString(R.string.create_new_label)
        createLabel.setOnSinglePreferenceClickListener {

            // The third argument is null here, unlike a call for an existing label.
            UIUtil.showExpirationLabelDialog(activity, group, null, groupRepository)

            true
        }

        expirationLabelsCategory?.addPreference(createLabel)

    }

}
