/*
 * Holds the contact detail screen's state in LiveData fields and runs its loads and saves as
 * coroutines on the default dispatcher. The screen sets the fields and calls the action methods,
 * and results and messages come back through the LiveData it observes. No method waits for its
 * coroutine, so each call returns at once.
 */
package com.mirezo.simcontactsmanager.viewmodel.detail

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.model.SupportedColumns
import com.mirezo.simcontactsmanager.newCoroutineScope
import com.mirezo.simcontactsmanager.viewmodel.ContactsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class DetailViewModel : ViewModel(), ContactsViewModel {
    /**
     * newCoroutineScope keeps a Job that is already in the context, so the scope's Job is this
     * very object and cancelling it in onCleared reaches every launched load.
     */
    private val job = Job()
    /**
     * Loads run as children of job, so onCleared stops them; saves run NonCancellable, because
     * the activity finishes right after asking for one.
     */
    private val scope = newCoroutineScope(Dispatchers.Default + job)

    val mode = MutableLiveData<Int>()
    val slotId = MutableLiveData<Int>()
    val sourceUri = MutableLiveData<Uri?>()
    val destinationUri = MutableLiveData<Uri?>()
    var contactId = -1L
    var originalContact = SimContact.createEmpty()
    val contact = MutableLiveData<SimContact>()
    val supportedColumns = MutableLiveData<SupportedColumns>()
    val saveToPhone = MutableLiveData<Boolean>()

    override val messages = MutableLiveData<Int>()

    fun copyToPhone(checked: Boolean) {
        saveToPhone.value = checked
    }

    fun updateDestination(uri: Uri?, slot: Int) {
        scope.launch { loadSimContact(uri, slot) }
    }

    fun selectDestination(uri: Uri?) {
        scope.launch { querySupportedCol(uri) }
    }

    fun save(newContact: SimContact) {
        // NonCancellable in the launch context takes the place of job as the parent, so
        // job.cancel() in onCleared does not reach this coroutine.
        scope.launch(NonCancellable) { updateSimContact(newContact) }
    }

    fun saveContact(newContact: SimContact, toPhone: Boolean) {
        // Same detachment from job as save, so an insert started just before the screen closes
        // still runs to its end.
        scope.launch(NonCancellable) { insertSimContact(newContact, toPhone) }
    }

    override fun onCleared() {
        job.cancel()
    }
}
