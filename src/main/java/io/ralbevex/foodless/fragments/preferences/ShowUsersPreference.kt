/*
 * Lists the members of one group under admin, manager and user categories, and lets admins and
 * managers open another member's details. onCreatePreferences takes the group id from the
 * "group_id" argument. onViewCreated then observes that group from the activity-scoped
 * GroupViewModel and rebuilds all three categories through setupPreferences on each emission that
 * carries a users list. onResume sets the action bar title and up button each time the screen
 * returns to the foreground.
 */
package io.ralbevex.foodless.fragments.preferences

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.google.firebase.auth.FirebaseAuth
import io.ralbevex.foodless.R
import io.ralbevex.foodless.listeners.setOnSinglePreferenceClickListener
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.GeneralUtil

class ShowUsersPreference : PreferenceFragmentCompat() {
    var groupID: String? = null
    /**
     * Holds the last group delivered by the observer; setupPreferences and the row click handlers
     * read it.
     */
    var group: Group? = null
    /**
     * Assigned only when the "group_id" argument is present.
     */
    private lateinit var navController: NavController


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.group_users_preference, rootKey)
        arguments?.let { args ->
            args.getString("group_id")?.let{
                groupID = it
                navController = findNavController()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setTitle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel by activityViewModels<GroupViewModel>()
       val group = viewModel.getGroupById(groupID)
        // The observer is bound to the view lifecycle, so it stops receiving updates once the view
        // is destroyed.
        group.observe(viewLifecycleOwner, Observer {

            // Emissions with no group or no usersInGroup are skipped, so the rows from the last
            // valid group stay on screen.
            if(it != null && it.usersInGroup != null){
                this.group = it
                setupPreferences()
            }
        })
    }

    private fun setTitle() {
        (requireActivity() as AppCompatActivity).supportActionBar?.title = "Users In This Group"
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun setupPreferences() {
        findPreference<Preference>("preferenceScreen")
        val uid = FirebaseAuth.getInstance().uid

        val adminPreferences = findPreference<PreferenceCategory>("adminCategory") ?: return
        // Clearing each category first lets every emission rebuild the list without duplicating
        // earlier rows.
        adminPreferences.removeAll()
        adminPreferences.isOrderingAsAdded = true
        adminPreferences.isVisible = true

        val managerPreferences = findPreference<PreferenceCategory>("managerCategory") ?: return
        managerPreferences.removeAll()
        managerPreferences.isVisible = true

        val userPreferences = findPreference<PreferenceCategory>("userCategory") ?: return
        userPreferences.removeAll()
        userPreferences.isVisible = true


        // Only members whose userID also appears in allUsers are shown, in userID order, so the
        // IDs "b", "a" and "c" become rows a, b, c.
        group?.usersInGroup!!.filter { group?.allUsers!!.contains(it.userID) }.sortedBy { it.userID }.forEach { user ->

           val name =  user.name?.let {
                    it
            }?: kotlin.run {
                "User"
            }


            val preference = Preference(requireContext()).apply {
                key = "user"
                title = name
                isIconSpaceReserved = false

                // The email summary appears only when the signed-in user is an admin or manager of
                // the group.
                if(GeneralUtil.isAdmin(group!!, uid!!) || GeneralUtil.isManager(group!!, uid)){
                    summary = user.email
                }

                icon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_baseline_account_circle_24)
                setOnSinglePreferenceClickListener {
                    // Tapping your own row, or tapping any row as a plain member, does nothing;
                    // otherwise the group, name and user id are passed to the user info screen.
                    if(uid != user.userID && (GeneralUtil.isAdmin(group!!, uid) || GeneralUtil.isManager(group!!, uid))){
                        navController.let {
                            val bundle = Bundle()
                            bundle.putString("groupID", group!!.groupId)
                            bundle.putString("name", user.name)
                            bundle.putString("promoteID", user.userID)

                            navController.navigate(R.id.action_showUsersPreference_to_userInfoPreference, bundle)
                        }
                    }

                    // Returning true marks the click as handled.
                    return@setOnSinglePreferenceClickListener true
                }
            }

            when{
                // The admin check comes first, so a member who counts as both admin and manager is
                // placed under admins only.
                GeneralUtil.isAdmin(group!!, user.userID) == true -> {
                    adminPreferences.addPreference(preference)
                }
                GeneralUtil.isManager(group!!, user.userID) == true -> {
                    managerPreferences.addPreference(preference)
                }
                else -> {
                    userPreferences.addPreference(preference)
                }
            }

        }

        // Empty categories are hidden; a group with no managers, for example, shows no manager
        // header.
        userPreferences.isVisible = userPreferences.preferenceCount > 0
        adminPreferences.isVisible = adminPreferences.preferenceCount > 0
        managerPreferences.isVisible = managerPreferences.preferenceCount > 0
     }

}
