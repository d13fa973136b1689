/*
 * Carries a one-shot request to prompt for the notification permission: each call posts a fresh
 * Event, so an observer reading contentIfNotHandled acts on it once, not again after recreation.
 */
package io.ralbevex.foodless.mvvm.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.ralbevex.foodless.mvvm.Event

/**
 * Asks the products screen, once, to prompt for the notification permission.
 */
class NotificationPermissionViewModel : ViewModel() {
    private val _notificationPermission = MutableLiveData<Event<Boolean>>()
    val notificationPermission: LiveData<Event<Boolean>> get() = _notificationPermission

    fun showNotificationPermission(show: Boolean) {
        _notificationPermission.postValue(Event(show))
    }
}
