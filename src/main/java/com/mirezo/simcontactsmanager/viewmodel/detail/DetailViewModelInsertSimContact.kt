/*
 * Inserts a contact into the SIM at the destination URI, optionally also into the phone, and
 * reports failure through messages.
 */
package com.mirezo.simcontactsmanager.viewmodel.detail

import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.repository.SimContactsRepository

internal fun DetailViewModel.insertSimContact(contact: SimContact, saveToPhone: Boolean) {
        val uri = destinationUri.value?.let {
            // insert to sim card
            val uri = SimContactsRepository.insertContact(it, contact)
            // insert to phone
            if (saveToPhone) {
                SimContactsRepository.insertContactToPhone(contact)
            }
            uri
        }
        // This is null when destinationUri holds no value, in which case neither insert is
        // attempted.
        if (uri == null) {
            messages.postValue(R.string.msg_crud_save_failed)
        }
    }
