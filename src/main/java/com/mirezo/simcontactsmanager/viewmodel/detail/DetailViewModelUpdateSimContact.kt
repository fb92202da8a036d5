/*
 * Updates originalContact to newContact at the destination URI and posts a save-failed message
 * unless exactly one row changed.
 */
package com.mirezo.simcontactsmanager.viewmodel.detail

import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.repository.SimContactsRepository

internal fun DetailViewModel.updateSimContact(newContact: SimContact) {
        val ret = destinationUri.value?.let {
            SimContactsRepository.updateContact(it, originalContact, newContact)
        } ?: -1
        if (ret != 1) {
            messages.postValue(R.string.msg_crud_save_failed)
        }
    }
