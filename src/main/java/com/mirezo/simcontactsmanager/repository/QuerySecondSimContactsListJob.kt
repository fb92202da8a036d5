package com.mirezo.simcontactsmanager.repository

import android.content.ContentResolver
import com.mirezo.simcontactsmanager.ManagerApplication
import com.mirezo.simcontactsmanager.SimSlotUtils
import com.mirezo.simcontactsmanager.model.SimContact

/**
 * Query contacts from second SIM card
 * @param resolver ContentResolver to query
 * @return List of SimContact from second SIM card
 */
internal fun querySecondSimContactsListJob(resolver: ContentResolver): List<SimContact> {
    val context = ManagerApplication.appContext
    // An unready SIM gives an empty list, not an error, so the other slot's contacts still load.
    return if (SimContactsRepository.isSimReady(context, SimSlotUtils.getFirstSlotValue())) {
        SimContactsRepository.queryContacts(resolver, SimSlotUtils.getFirstSlotValue())
    } else {
        emptyList()
    }
}
