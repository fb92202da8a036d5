/*
 * Models one SIM phonebook entry whose id, uri and subscriptionId fix its identity, while mutable
 * fields carry record data set after construction; equals and hashCode compare only those three
 * identity values.
 */
package com.mirezo.simcontactsmanager.model

import android.net.Uri
import com.mirezo.simcontactsmanager.SimSlotUtils

class SimContact(
    val id: Long,
    val uri: Uri,
    val subscriptionId: Int
) {
    var name: String? = null
    var number: String? = null
    var emails: String? = null
    var efid: String? = null
    var index: String? = null
    var anr: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimContact) return false
        return id == other.id && uri == other.uri && subscriptionId == other.subscriptionId
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + subscriptionId
        return result
    }

    override fun toString(): String {
        return "$id | $uri | $subscriptionId | $name | $number | $emails | $efid | $index | $anr"
    }

    companion object {
        @JvmStatic
        fun createEmpty(): SimContact {
            // Builds an entry with id -1, an empty Uri and the invalid slot value as its
            // subscriptionId.
            return SimContact(-1, Uri.EMPTY, SimSlotUtils.getInvalidSlotValue())
        }
    }
}
