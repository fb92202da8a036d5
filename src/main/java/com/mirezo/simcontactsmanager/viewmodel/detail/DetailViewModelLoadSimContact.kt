/*
 * Posts the contact found by contactId and SIM slot under the given URI, and a null URI leaves
 * contact unchanged.
 */
package com.mirezo.simcontactsmanager.viewmodel.detail

import android.net.Uri
import com.mirezo.simcontactsmanager.repository.SimContactsRepository

internal fun DetailViewModel.loadSimContact(contactUri: Uri?, slotId: Int) {
        contactUri?.let {
            contact.postValue(SimContactsRepository.queryContactById(contactUri, contactId, slotId))
        }
    }
