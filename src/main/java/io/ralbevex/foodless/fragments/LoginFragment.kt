/*
 * Signs the user in when the login screen opens, then sends them on to the main activity.
 * onViewCreated picks a path from the fragment arguments and from whether FirebaseAuth already
 * holds a user: silent sign-in with an anonymous fallback, the full FirebaseUI picker, an upgrade
 * picker for an anonymous account, or going straight in. Picker results come back through the
 * launcher registered in onAttach to onAuthenticateResult. A success either logs in a returning
 * user or creates a "Home" group and user record for a new one. A merge conflict signs in to the
 * existing account and merges the anonymous account's groups into it through a cloud function.
 */
package io.ralbevex.foodless.fragments

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.findNavController
import com.firebase.ui.auth.AuthMethodPickerLayout
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase
import dagger.hilt.android.AndroidEntryPoint
import io.ralbevex.foodless.R
import io.ralbevex.foodless.databinding.FragmentLoginBinding
import io.ralbevex.foodless.mvvm.repositories.GroupRepository
import io.ralbevex.foodless.mvvm.repositories.UserRepository
import io.ralbevex.foodless.util.CloudFunctionsUtil
import io.ralbevex.foodless.util.GroupUtil
import javax.inject.Inject

@AndroidEntryPoint
class LoginFragment : Hilt_LoginFragment() {
    @Inject
    lateinit var prefs: SharedPreferences
    val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    val auth: FirebaseAuth = FirebaseAuth.getInstance()
    // This property is only valid between onCreateView and
    // onDestroyView.
    private var _binding: FragmentLoginBinding? = null
    @Inject
    lateinit var groupRepository: GroupRepository
    @Inject
    lateinit var cloudFunctionsUtil: CloudFunctionsUtil
    private lateinit var launcher:
        ActivityResultLauncher<Intent>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach so the launcher exists before the fragment is created, which the
        // activity-result API requires; startRegisterActivity and upgradeAnonymousAccount both
        // launch through it.
        launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult? ->
            run {
                // A null result is dropped, so nothing further happens and the login screen stays.
                if (result != null) {
                    onAuthenticateResult(result)
                }
            }
        }
    }

    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, or no such key, silent sign-in defaults to true; upgrade_type is only
        // tested for null and its value is never read.
        val silentLogIn = arguments?.getBoolean("use_silent_log_in", true) ?: true
        val upgradeAccount = arguments?.getString("upgrade_type", null)

        // Example: with no signed-in user and no arguments this calls silentSignIn; with a
        // signed-in user and upgrade_type set it opens the upgrade picker.
        if (FirebaseAuth.getInstance().currentUser == null) {

            if (silentLogIn) {
                silentSignIn()
            } else {
                startRegisterActivity()
            }

        } else {
            if (upgradeAccount == null) {
                userLogIn()
            } else {
                upgradeAnonymousAccount()
            }
        }
    }

    private fun upgradeAnonymousAccount() {
        val providers = arrayListOf(
            AuthUI.IdpConfig.EmailBuilder().build(),
            AuthUI.IdpConfig.GoogleBuilder().build()
        )
        // This layout offers only email and Google buttons, matching the two providers above.
        val customLayout = AuthMethodPickerLayout
            .Builder(R.layout.custom_login_upgrade)
            .setEmailButtonId(R.id.signInEmail)
            .setGoogleButtonId(R.id.signInGoogle)
            .build()

        // With auto-upgrade on, FirebaseUI links the chosen credential to the current anonymous
        // user; if that credential already belongs to another account, the result is the
        // ANONYMOUS_UPGRADE_MERGE_CONFLICT error handled in handleErrorAuthentication.
        val signInAndLink = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setTheme(R.style.AppTheme)
            .setAuthMethodPickerLayout(customLayout)
            .enableAnonymousUsersAutoUpgrade()
            .setAvailableProviders(providers)
            .setIsSmartLockEnabled(true, true)
            .build()
        launcher.launch(signInAndLink)
    }

    private fun userLogIn() {
        val bundle = Bundle()
        bundle.putString("value", FirebaseAuth.getInstance().uid)
        Firebase.analytics.logEvent("login", bundle)
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            // The last sign-in time is written through UserRepository; this is skipped when the
            // metadata is null.
            user.metadata?.let { metadata ->
                val userData: MutableMap<String, Any?> = hashMapOf()
                userData.put("lastSignInTimestamp", metadata.lastSignInTimestamp)
                UserRepository.getInstance().updateUserData(userData)
            }
        }
        // The !! assumes a signed-in user, which each caller has either checked or just produced.
        FirebaseCrashlytics.getInstance().setUserId(FirebaseAuth.getInstance().uid!!)
        findNavController().navigate(R.id.mainActivity)
        // Finishing the host activity after navigating takes the login screen off the back stack.
        requireActivity().finish()
    }

    private fun silentSignIn() {
        // All four providers are tried silently; on failure, continueWithTask swaps in an
        // anonymous sign-in task, so the listener below sees whichever of the two results came
        // last.
        AuthUI.getInstance()
            .silentSignIn(requireContext(), getSelectedProviders())
            .continueWithTask {
                if (!it.isSuccessful) {
                    val bundle = Bundle()
                    Firebase.analytics.logEvent("Anonymous", bundle)
                    FirebaseAuth.getInstance().signInAnonymously()
                } else {
                    it
                }
            }
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    val user = it.result.user
                    if (user != null) {
                        user.metadata?.let { metadata ->
                            if (metadata.lastSignInTimestamp == metadata.creationTimestamp) {
                                createNewGroupAndUser()
                            } else {
                                userLogIn()
                            }
                        }
                    }
                } else {
                    // Neither sign-in worked (offline, say): the picker lets the user try again.
                    startRegisterActivity()
                }
            }
    }

    private fun onAuthenticateResult(result: ActivityResult) {
        // FirebaseUI gives a null response when the user backs out of the picker, and that case
        // does nothing here.
        val response = IdpResponse.fromResultIntent(result.data)
        if (response != null) {
            if (result.resultCode == RESULT_OK) {
                // Successfully signed in.
                handleSuccessfulAuthentication(response)
            } else {
                // Sign in failed.
                handleErrorAuthentication(response)
            }
        }
    }

    private fun handleSuccessfulAuthentication(response: IdpResponse) {
        // isNewUser decides between creating the group and user records and a plain log-in.
        if (auth.currentUser != null) {
            if (!response.isNewUser)
                userLogIn()
            else {
                createNewGroupAndUser()
            }
        }
    }

    private fun createNewGroupAndUser() {
        // With no activity attached nothing is created and no navigation happens.
        activity?.let { activity ->
            val newGroup = GroupUtil.createGroup("Home", activity)
            // The group is saved and its id stored in prefs as the current group before the user
            // record exists.
            val groupId = GroupUtil.saveGroup(newGroup, groupRepository)
            GroupUtil.setCurrentGroupIdPrefs(prefs, groupId)
            // The controller is taken now, while the fragment is attached, because the success
            // listener runs later.
            val navController = findNavController()
            // When createUser returns null no listener is added, so the user stays on this screen.
            UserRepository.getInstance().createUser()?.let { task ->
                task.addOnSuccessListener {
                    val bundle = Bundle()
                    bundle.putString("value", FirebaseAuth.getInstance().uid)
                    Firebase.analytics.logEvent("Register", bundle)
                    FirebaseCrashlytics.getInstance()
                        .setUserId(FirebaseAuth.getInstance().uid!!)
                    // Navigation happens only if the login fragment is still the current
                    // destination, so a late task result won't navigate from elsewhere.
                    if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.loginFragment) {
                        navController.navigate(R.id.navigate_to_main_activity)
                    }
                }.addOnFailureListener {
                    // A failed user creation is only logged; the group saved above is kept.
                    Log.e("debug", it.localizedMessage, it)
                }
            }
        }
    }

    private fun handleErrorAuthentication(response: IdpResponse) {
        response.error?.let {
            when (it.errorCode) {
                ErrorCodes.NO_NETWORK -> {

                }
                ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT -> {
                    // The failed link leaves the anonymous user current, so its uid is captured
                    // here before signInWithCredential replaces it.
                    val currentUser = FirebaseAuth.getInstance().currentUser!!
                    val anonymousUid = currentUser.uid
                    val bundle = Bundle()
                    bundle.putString("ANONYMOUS_UID", anonymousUid)
                    Firebase.analytics.logEvent("MERGE_WITH_CONFLICT", bundle)
                    // This is the credential of the existing account that the anonymous one could
                    // not be linked to.
                    val credential = response.credentialForLinking!!
                    // Sign in to the existing full account.
                    FirebaseAuth.getInstance()
                        .signInWithCredential(credential)
                        .addOnSuccessListener { authResult ->
                            // Sign-in succeeded; merge the anonymous user's groups into it.
                            val nonAnonymousUid = authResult.user!!.uid
                            val data =
                                hashMapOf("anonymousUid" to anonymousUid, "currentUid" to nonAnonymousUid)
                            // The first callback runs on success and the second on failure, per
                            // the comments inside them; both end in userLogIn.
                            cloudFunctionsUtil.call(
                                "mergeAnonymousAccountGroups",
                                data,
                                {
                                    val bundle = Bundle()
                                    bundle.putString(
                                        "non_anonymous_uid",
                                        nonAnonymousUid
                                    )
                                    bundle.putString("anonymous_uid", anonymousUid)
                                    Firebase.analytics.logEvent("ACCOUNT_MERGE", bundle)
                                    // currentUser still refers to the anonymous user captured
                                    // before the sign-in, so this deletes the anonymous account,
                                    // not the one just signed in to.
                                    currentUser.delete()
                                    userLogIn()
                                },
                                {
                                    // The merge failed: the anonymous account is kept, and the
                                    // user goes on into the account just signed in.
                                    userLogIn()
                                }
                            )
                        }
                }
                else -> {
                    // Any other error is only logged, and the user stays on the login screen.
                    Log.e(
                        "foodless",
                        "Sign in error:" + response.error
                    )
                }
            }
        }
    }

    private fun startRegisterActivity() {
        val providers = getSelectedProviders()
        // The full layout has one button for each of the four providers from getSelectedProviders.
        val customLayout = AuthMethodPickerLayout
            .Builder(R.layout.custom_login)
            .setEmailButtonId(R.id.signInEmail)
            .setGoogleButtonId(R.id.signInGoogle)
            .setPhoneButtonId(R.id.signInPhone)
            .setAnonymousButtonId(R.id.signInAnonymously)
            .build()
        val signInIntent = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setTheme(R.style.AppTheme)
            .setAuthMethodPickerLayout(customLayout)
            .setAvailableProviders(providers)
            .setIsSmartLockEnabled(true, true)
            .build()


        launcher.launch(signInIntent)
    }

    /**
     * Silent sign-in and the picker share this list, built anew on each call, so both offer the
     * same four providers.
     */
    private fun getSelectedProviders(): List<AuthUI.IdpConfig> {
        val providers = arrayListOf(
            AuthUI.IdpConfig.EmailBuilder().build(),
            AuthUI.IdpConfig.GoogleBuilder().build(),
            AuthUI.IdpConfig.PhoneBuilder().build(),
            AuthUI.IdpConfig.AnonymousBuilder().build()
        )

        return providers
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here ends the window in which the binding getter is valid.
        _binding = null
    }
}
