package com.mirezo.simcontactsmanager.repository

import android.content.ContentResolver
import com.mirezo.simcontactsmanager.SimSlotUtils
import com.mirezo.simcontactsmanager.model.SimContact

/**
 * Query contacts from SIM card
 * @param resolver ContentResolver to query
 * @return List of SimContact from SIM card
 */
internal fun querySimContactsListJob(resolver: ContentResolver): List<SimContact> {
    // The invalid slot value is passed because this path queries without choosing a slot.
    return SimContactsRepository.queryContacts(resolver, SimSlotUtils.getInvalidSlotValue())
}
