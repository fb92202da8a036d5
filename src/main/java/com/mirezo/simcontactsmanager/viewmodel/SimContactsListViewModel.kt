/*
 * Loads all SIM contacts on a background dispatcher and publishes them sorted by the first pinyin
 * letter of each name, through LiveData whose first read starts the load. Every load runs under
 * one Job, which onCleared cancels.
 */
package com.mirezo.simcontactsmanager.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mirezo.simcontactsmanager.ManagerApplication
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.newCoroutineScope
import com.mirezo.simcontactsmanager.repository.querySimContactsAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SimContactsListViewModel : ViewModel(), ContactsViewModel {
    private val job = Job()
    private val scope = newCoroutineScope(Dispatchers.Default + job)

    // The first access starts loading the contacts from the SIM card
    val simContactsDataList: MutableLiveData<List<SimContact>> by lazy {
        MutableLiveData<List<SimContact>>().also {
            loadSimContacts()
        }
    }
    var adnObserved = false
    var firstSimObserved = false
    var secondSimObserved = false

    override val messages = MutableLiveData<Int>()

    fun loadSimContacts() {
        scope.launch {
            val resolver = ManagerApplication.appContext.contentResolver
            val simList = querySimContactsAll(resolver)
            // Reading the lazy property here waits until its initializer has returned, so the post
            // reaches the same instance, and postValue is needed because this runs off the main
            // thread.
            this@SimContactsListViewModel.simContactsDataList
                .postValue(simList.sortedWith(ContactNameComparator()))
        }
    }

    override fun onCleared() {
        // Stops any query still in flight once the ViewModel is gone.
        job.cancel()
    }
}
