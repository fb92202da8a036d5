package com.mirezo.simcontactsmanager.repository

import android.content.ContentResolver
import com.mirezo.simcontactsmanager.model.SimContact
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Query contacts from all SIM cards (supports multi-SIM)
 * @param resolver ContentResolver to query
 * @return List of SimContact with all contacts from all SIM cards
 */
internal suspend fun querySimContactsAll(resolver: ContentResolver): List<SimContact> {
    return coroutineScope {
        // With multi-SIM off, one query runs with the invalid slot value instead of a per-slot
        // query.
        if (!SimContactsRepository.multiSimEnabled) {
            return@coroutineScope async { querySimContactsListJob(resolver) }.await()
        }
        // Both slot queries run concurrently. If either throws, coroutineScope cancels the other
        // and rethrows.
        val firstSlotContacts: Deferred<List<SimContact>> = async {
            queryFirstSimContactsListJob(resolver)
        }

        val secondSlotContacts: Deferred<List<SimContact>> = async {
            querySecondSimContactsListJob(resolver)
        }

        // The first SIM's contacts always come before the second's, whichever query finishes
        // first.
        val contacts: MutableList<SimContact> = ArrayList()
        contacts.addAll(firstSlotContacts.await())
        contacts.addAll(secondSlotContacts.await())
        contacts
    }
}
