package com.mirezo.simcontactsmanager.repository

import android.content.ContentResolver
import com.mirezo.simcontactsmanager.ManagerApplication
import com.mirezo.simcontactsmanager.SimSlotUtils
import com.mirezo.simcontactsmanager.model.SimContact

/**
 * Query contacts from first SIM card
 * @param resolver ContentResolver to query
 * @return List of SimContact from first SIM card
 */
internal fun queryFirstSimContactsListJob(resolver: ContentResolver): List<SimContact> {
    val context = ManagerApplication.appContext
    // An unready SIM gives an empty list, not an error, so the other slot's contacts still load.
    return if (SimContactsRepository.isSimReady(context, SimSlotUtils.getDefaultSlotValue())) {
        SimContactsRepository.queryContacts(resolver, SimSlotUtils.getDefaultSlotValue())
    } else {
        emptyList()
    }
}
