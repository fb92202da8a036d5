/*
 * One property, so a screen can observe messages from any view model that has it.
 */
package com.mirezo.simcontactsmanager.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * A view model that reports messages, as string resource ids, to its screen.
 */
interface ContactsViewModel {
    val messages: MutableLiveData<Int>
}
