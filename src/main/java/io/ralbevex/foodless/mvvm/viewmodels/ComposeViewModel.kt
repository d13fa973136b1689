/*
 * Holds the visibility flags for two dialogs, the calendar and the list of items without an expiry
 * date. Each flag is a LiveData the UI observes, paired with setters that post to it.
 */
package io.ralbevex.foodless.mvvm.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ComposeViewModel : ViewModel() {

    // dialogs
    private val _userInvitationDialog = MutableLiveData<Boolean>()
    val userInvitationDialog: LiveData<Boolean>
        get() = _userInvitationDialog

    fun showUserInvitationDialog() {
        // postValue may be called from any thread, but the value is delivered on the main thread
        // later. Reading the flag right after this call can therefore still return the old value.
        _userInvitationDialog.postValue(true)
    }

    fun hideUserInvitationDialog() {
        _userInvitationDialog.postValue(false)
    }

    private val _joinCodeDialog = MutableLiveData<Boolean>()
    val joinCodeDialog: LiveData<Boolean>
        get() = _joinCodeDialog

    fun showJoinCodeDialog() {
        _joinCodeDialog.postValue(true)
    }

    fun hideJoinCodeDialog() {
        _joinCodeDialog.postValue(false)
    }

    // calendar
    private val _showCalendar = MutableLiveData<Boolean>()
    val showCalendar: LiveData<Boolean>
        get() = _showCalendar

    fun setShowCalendar(value: Boolean) {
        _showCalendar.postValue(value)
    }

    private val _showNoneExpirationList = MutableLiveData<Boolean>()
    val showNoneExpirationList: LiveData<Boolean>
        get() = _showNoneExpirationList

    fun setShowNoneExpirationList(value: Boolean) {
        _showNoneExpirationList.postValue(value)
    }

}
