/*
 * Settings screen for one expiration label of a group, where the user can toggle its notification,
 * edit it, or delete it after an undo window. onCreatePreferences reads the label's name, days and
 * group ID from the arguments. onViewCreated then observes the group, finds the label by those
 * values, and only then wires the preference clicks. Every change edits the group's
 * expirationLabels list in place and writes the whole list back through groupRepository.
 */
package io.ralbevex.foodless.fragments.preferences

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.helpers.popBackStackSafely
import io.ralbevex.foodless.listeners.setOnSinglePreferenceClickListener
import io.ralbevex.foodless.model.ExpirationLabel
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.mvvm.repositories.GroupRepository
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.UIUtil
import javax.inject.Inject

/**
 * Fragment to configure ExpirationLabel's notification or delete the ExpirationLabel.
 */
@AndroidEntryPoint
class ExpirationLabelPreference : Hilt_ExpirationLabelPreference() {
    private var labelName: String? = null
    /**
     * A missing "labelDays" argument reads as 0, not -1.
     */
    private var labelDays: Int = -1
    private var groupID: String? = null
    var group: Group? = null
    var label: ExpirationLabel? = null
    
    val viewModel: GroupViewModel by activityViewModels()
    
    @Inject
    lateinit var groupRepository: GroupRepository
    
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.label_preference, rootKey)
        
        arguments?.let {
            // A missing labelName returns early and leaves labelDays and groupID unset. A missing
            // groupID keeps the name and days but leaves groupID null.
            labelName = it.getString("labelName") ?: return
            labelDays = it.getInt("labelDays")
            groupID = it.getString("groupID") ?: return
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getGroupById(groupID).observe(viewLifecycleOwner) { mGroup: Group? ->
            if (mGroup != null) {
                group = mGroup
                // The edit dialog changes the label in place, so its new name and days find it.
                label?.let { labelName = it.name; labelDays = it.daysLeft }
                // Both days and name must match, and the first match wins. If nothing matches,
                // label becomes null and setupPreferences is skipped.
                label = mGroup.expirationLabels?.firstOrNull { label ->
                    label.daysLeft == labelDays && label.name == labelName
                }
                // Runs on every group emission, so the click listeners are set again each time the
                // group changes.
                if (label != null) setupPreferences(groupID)
            }
        }
    }
    
    private fun setupPreferences(groupID: String?) {
        // Set up preference and ClickListeners
        val rootScreen: PreferenceScreen? =
            findPreference("preferenceScreen")
        
        if (rootScreen != null) {
            // Notification Switch Preference
            findPreference<SwitchPreference>("labelNotification")?.let { switchPreference ->
                switchPreference.isChecked = label!!.notification
                switchPreference.setOnSinglePreferenceClickListener {
                    // A click that leaves the switch matching the stored flag causes no repository
                    // write.
                    if (switchPreference.isChecked != label?.notification) {
                        label?.notification = switchPreference.isChecked
                        updateExpirationLabels(groupID!!)
                    }
                    true
                }
            }
            
            // Edit Label Preference
            findPreference<Preference>("editLabel")?.let { editPreference ->
                editPreference.setOnSinglePreferenceClickListener {
                    // The dialog receives the same group and label objects this fragment holds, so
                    // its edits appear here on the next emission.
                    UIUtil.showExpirationLabelDialog(
                        requireActivity(),
                        group!!,
                        label!!,
                        groupRepository
                    )
                    true
                }
            }
            
            // Delete Label Preference
            findPreference<Preference>("deleteLabel")?.let { deletePreference ->
                deletePreference.setOnSinglePreferenceClickListener {
                    deleteLabel(groupID!!)
                    true
                }
            }
        }
    }
    
    private fun deleteLabel(groupID: String) {
        // Set by the Undo action and checked only when the snackbar is dismissed, so the delete is
        // deferred until then.
        var undo = false
        val coordinatorLayout = requireActivity().findViewById<View>(R.id.myCoordinatorLayout)
        val snackbar = Snackbar.make(
            coordinatorLayout, getString(R.string.deleting_expiration_label),
            BaseTransientBottomBar.LENGTH_LONG
        )
        snackbar.setAction(requireActivity().getString(R.string.undo)) { undo = true }
        snackbar.show()
        
        val navController = findNavController()
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onShown(sb: Snackbar) {
                super.onShown(sb)
            }
            
            override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                super.onDismissed(transientBottomBar, event)
                if (!undo) {
                    // The group always keeps at least one label. With only one left, dismissal
                    // does nothing and the screen stays open.
                    if (group?.expirationLabels!!.size > 1) {
                        // only delete if there is more than one ExpirationsLabel
                        group?.expirationLabels?.remove(label)
                        updateExpirationLabels(groupID)
                        // Pop back the Navigation to the previous UI
                        navController.popBackStackSafely(R.id.expirationLabelPreference)
                    }
                }
            }
        })
    }
    
    private fun updateExpirationLabels(groupID: String) {
        // The full list replaces the stored "expirationLabels" field rather than changing a single
        // entry.
        groupRepository.updateGroup(
            groupID,
            hashMapOf("expirationLabels" to group?.expirationLabels)
        )
    }
}
