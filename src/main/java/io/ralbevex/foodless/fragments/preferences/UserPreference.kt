/*
 * Settings screen for the signed-in user's display name and account deletion. The preferences are
 * inflated from an XML resource first, and the listeners are attached once the view exists. The
 * display-name field is filled from the activity-scoped GroupViewModel's user, and edits are
 * written through UserRepository. Delete asks for confirmation, logs an analytics event, deletes
 * the Firebase user, then signs out, navigates to login and notifies the view model.
 */
package io.ralbevex.foodless.fragments.preferences

import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.firebase.ui.auth.AuthUI
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.auth.FirebaseAuth

import io.ralbevex.foodless.R
import io.ralbevex.foodless.listeners.setOnSinglePreferenceClickListener
import io.ralbevex.foodless.mvvm.repositories.UserRepository
import io.ralbevex.foodless.mvvm.viewmodels.GroupViewModel
import io.ralbevex.foodless.util.UIUtil

class UserPreference : PreferenceFragmentCompat()
{
	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
	{
		setPreferencesFromResource(R.xml.user_preferences, rootKey)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		val displayName: EditTextPreference? = findPreference("display_name")

		val viewModel: GroupViewModel by activityViewModels()
		// Bound to the view lifecycle, so updates stop when the view is destroyed; a null user
		// leaves the field's current text unchanged.
		viewModel.user.observe(viewLifecycleOwner) {
			if (it != null) {
				displayName?.setText(it.name)
			}
		}

		val userRepository = UserRepository.getInstance()

		// Returning false rejects the edit, so the preference keeps its old value: typing "" is
		// dropped and never reaches the repository.
		displayName?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _: Preference, newValue: Any? ->
			if(newValue is String && newValue.isNotEmpty())
			{
				userRepository.updateUserData(hashMapOf("name" to newValue))
				true
			}
			else false
		}
					
		val deleteUser: Preference? = findPreference("delete_user")
		deleteUser?.setOnSinglePreferenceClickListener {
			
			// The user is read at click time, before the dialog opens; if it is null, the event is
			// still logged but nothing is deleted.
			val auth = FirebaseAuth.getInstance()
			val currentUser = auth.currentUser

			UIUtil.showDialog(
					requireContext(),
					getString(R.string.delete_user),
					getString(R.string.pref_delete_user_confirmation_message),
					getString(R.string.delete),
					{ _,_ ->
						FirebaseAnalytics.getInstance(requireContext()).logEvent("delete_account") {
							param("value", currentUser?.uid ?: "")
						}
						// Sign-out waits for the deletion; the sign-out callback returns to the login screen.
						// A failed deletion (a recent login needed, say) keeps the user signed in and says why.
						currentUser?.delete()?.addOnCompleteListener { deletion ->
							if (!deletion.isSuccessful) return@addOnCompleteListener UIUtil.snackbar(activity, deletion.exception?.localizedMessage ?: "")

							AuthUI.getInstance().signOut(requireContext()).addOnCompleteListener {
								findNavController().navigate(R.id.navigate_to_login_activity, Bundle().apply { putBoolean("use_silent_log_in", false) })
								viewModel.userLoggedOut(viewLifecycleOwner)
							}

							// Shown as soon as sign-out starts, without waiting for it to finish.
							UIUtil.snackbar(
									activity,
									getString(R.string.pref_account_deleted_success)
							)
						}
					}
			)
			
			true
		}
	}
}
