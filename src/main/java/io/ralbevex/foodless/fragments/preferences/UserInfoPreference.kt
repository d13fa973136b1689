/*
 * Shows the actions available on one group member: fragment arguments supply the group ID, the
 * target user's ID and name, and the group itself arrives from an activity-scoped view model. Each
 * time a group is observed, setupPreferences shows role-change, rename and kick entries depending
 * on the current user's and the target's roles. Role changes and renames go through
 * CloudFunctionsUtil, while a kick calls the Firebase callable directly. Each successful call pops
 * this screen off the back stack.
 */
package io.ralbevex.foodless.fragments.preferences

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import com.google.android.gms.tasks.Task
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.helpers.popBackStackSafely
import io.ralbevex.foodless.listeners.setOnSinglePreferenceClickListener
import io.ralbevex.foodless.model.Group
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.CloudFunctionsUtil
import io.ralbevex.foodless.util.GeneralUtil
import io.ralbevex.foodless.util.UIUtil
import javax.inject.Inject
import javax.inject.Named

@AndroidEntryPoint
class UserInfoPreference : Hilt_UserInfoPreference() {

    /**
     * Passed to FirebaseFunctions.getInstance to build the client that the kick action uses.
     */
    @Inject @Named("serverBucket") lateinit var serverBucket: String
    @Inject lateinit var cloudFunctionsUtil: CloudFunctionsUtil

    /**
     * Scoped to the hosting activity, so the same view model instance is shared with other
     * fragments in that activity.
     */
    private val viewModel: GroupViewModel by activityViewModels()

    /**
     * Replaced on every non-null emission of the observed group; setupPreferences reads it with
     * non-null assertions.
     */
    private var group: Group? = null
    private lateinit var functions: FirebaseFunctions
    private var groupID: String? = null
    private var selectedUserID: String? = null
    private var username: String? = null


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.user_info_preference, rootKey)

        // Each field is set only if the arguments before it exist, so functions is assigned only
        // when groupID, promoteID and name are all present; kickUserInGroup needs it.
        arguments?.getString("groupID")?.let {
            groupID = it
            arguments?.getString("promoteID")?.let { promoteID ->
                selectedUserID = promoteID
                arguments?.getString("name")?.let { name ->
                    username = name
                    functions = FirebaseFunctions.getInstance(serverBucket)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null emission is ignored. Each non-null one reruns setupPreferences, which replaces
        // the listeners and visibility set by the previous run.
        viewModel.getGroupById(groupID).observe(viewLifecycleOwner) {
            it?.let { group ->
                this@UserInfoPreference.group = group
                setupPreferences()
            }
        }
    }


    private fun setupPreferences() {
        val uid = FirebaseAuth.getInstance().uid
        val activity = requireActivity() as AppCompatActivity
        // One map is shared by the three role listeners, and each click overwrites promoteType
        // before calling. For example, clicking "manager" and then "user" sends the second call
        // with promoteType "user".
        val functionArgument = hashMapOf<String, Any?>(
            "groupID" to groupID,
            "promoteID" to selectedUserID
        )

        // Role options appear only when the current user passes the admin check. Each option is
        // hidden when the matching GeneralUtil check is already true for the selected user.
        if (GeneralUtil.isAdmin(group!!, uid!!)) {
            findPreference<Preference>("promoteAdmin")?.let {
                it.isVisible = !GeneralUtil.isAdmin(group!!, selectedUserID!!)
                it.setOnSinglePreferenceClickListener {
                    functionArgument["promoteType"] = "admin"
                    promoteUser(functionArgument, activity)
                    true
                }
            }
            findPreference<Preference>("promoteManager")?.let {
                it.isVisible = !GeneralUtil.isManager(group!!, selectedUserID!!)
                it.setOnSinglePreferenceClickListener {
                    functionArgument["promoteType"] = "manager"
                    promoteUser(functionArgument, activity)
                    true
                }
            }
            findPreference<Preference>("demoteUser")?.let {
                it.isVisible = !GeneralUtil.isUser(group!!, selectedUserID!!)
                it.setOnSinglePreferenceClickListener {
                    functionArgument["promoteType"] = "user"
                    promoteUser(functionArgument, activity)
                    true
                }
            }
        }

        // This branch runs only when isUser is false for the current uid, so the visibility
        // computed on the next line is always true here.
        if (!GeneralUtil.isUser(group!!, uid)) {
            findPreference<EditTextPreference>("renameUser")?.let {
                it.isVisible = !GeneralUtil.isUser(group!!, uid)
                // Pre-fills the edit dialog with the name passed in the arguments.
                it.text = username
                it.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { _, newValue ->
                        if (newValue is String && newValue.isNotEmpty()) {
                            renameOtherUser(
                                hashMapOf(
                                    "groupID" to groupID,
                                    "userToRenameID" to selectedUserID,
                                    "newUserName" to newValue
                                ), activity
                            )
                        }
                        true
                    }
            }
            findPreference<Preference>("kickUser")?.let {
                it.setOnSinglePreferenceClickListener {
                    kickUserInGroup()
                    true
                }
            }
        }
    }

    private fun renameOtherUser(data: HashMap<String, Any?>, activity: AppCompatActivity) {
        // Taken now: the user may have gone back, and this fragment be detached, when the call ends.
        val navController = findNavController()
        cloudFunctionsUtil.call("renameOtherUser", data, {
            popBackStackSafely(navController, R.id.userInfoPreference)
            UIUtil.snackbar(activity, activity.getString(R.string.username_was_changed))

            // Changes the name on the matching member of the locally held group. If no member's
            // userID matches, nothing is changed.
            group?.usersInGroup!!.firstOrNull { it.userID == selectedUserID }?.name =
                data["newUserName"] as String?

        }, {
            UIUtil.snackbar(activity, activity.getString(R.string.failed_changing_username))
        })
    }

    private fun promoteUser(data: HashMap<String, Any?>, activity: AppCompatActivity) {
        // Captured before the asynchronous call, for the same reason as in renameOtherUser.
        val navController = findNavController()
        cloudFunctionsUtil.call("promoteUserInGroup", data, {
            popBackStackSafely(navController, R.id.userInfoPreference)
        }, {
            UIUtil.snackbar(activity, activity.getString(R.string.failed_setting_user_role))
        })
    }

    private fun kickUserInGroup() {
        // Shows a confirmation dialog first; the kick request is sent only from the positive
        // button.
        MaterialAlertDialogBuilder(
            requireContext()
        ).apply {
            setTitle(getString(R.string.kick_this_user))
            setMessage(getString(R.string.do_you_want_to_kick_this_user_from_this_group))
            setPositiveButton(getString(R.string.kick)) { _, _ ->
                val data = hashMapOf(
                    "groupID" to groupID,
                    "userToKick" to selectedUserID
                )
                // Taken at click time, so the completion callback does not need this fragment to
                // be attached later.
                val navController = findNavController()
                functions.getHttpsCallable("kickUserInGroup").call(data)
                    .addOnCompleteListener { task: Task<HttpsCallableResult> ->
                        if (!task.isSuccessful && task.exception != null) {
                            FirebaseCrashlytics.getInstance().recordException(task.exception!!)
                            Log.e("error", task.exception!!.localizedMessage)
                        } else {
                            popBackStackSafely(
                                navController,
                                R.id.userInfoPreference
                            )
                        }
                    }
                // Appears right after the call is started, before its result is known.
                UIUtil.snackbar(activity, getString(R.string.kicking_this_user))
            }
            // The cancel button only dismisses the dialog.
            setNegativeButton(getString(R.string.cancel)) { _, _ -> }
            show()
        }
    }

}
