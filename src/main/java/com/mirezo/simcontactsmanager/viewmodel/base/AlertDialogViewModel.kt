/*
 * Gives a dialog a coroutine scope on the Default dispatcher for deleting a SIM contact, plus the
 * messages LiveData required by ContactsViewModel.
 */
package com.mirezo.simcontactsmanager.viewmodel.base

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mirezo.simcontactsmanager.newCoroutineScope
import com.mirezo.simcontactsmanager.repository.SimContactsRepository
import com.mirezo.simcontactsmanager.viewmodel.ContactsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AlertDialogViewModel : ViewModel(), ContactsViewModel {
    private val job = Job()
    private val scope = newCoroutineScope(Dispatchers.Default + job)

    override val messages = MutableLiveData<Int>()

    fun deleteSimContact(uri: Uri, efid: String, index: String) {
    // The delete runs off the main thread, its result is not read, and nothing is posted to
    // messages.
    scope.launch {
      SimContactsRepository.deleteContact(uri, efid, index)
    }
  }
}
