/*
 * Forwards LiveData changes to a ContactDetailActivity, choosing the action by a kind code fixed
 * at construction: 0 applies a new detail mode to the fields, title and menu, 1 maps a slot id to
 * its URI as the new destination, and 2 and 3 show a message resource id as a short toast. refresh
 * creates one instance for each observed value.
 */
package com.mirezo.simcontactsmanager.ui.detail

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import com.mirezo.simcontactsmanager.repository.SimContactsRepository

class ActivityObserver(private val kind: Int,
                       private val target: Any?) : Observer<Any?> {

    override fun onChanged(what: Any?) = when (kind) {
        0 -> {
            val newMode = what as Int
            Log.i("ContactDetailActivity", "detail mode: $newMode")
            with(target as ContactDetailActivity) {
                applyContactState(viewModel.supportedColumns.value)
                ContactDetailActivity.updateTitle(this, newMode)
                invalidateOptionsMenu()
            }
        }
        1 -> {
            val newSlotId = what as Int
            Log.i("ContactDetailActivity", "selected slot: $newSlotId")
            val currentDestination = (target as ContactDetailActivity).viewModel.destinationUri
            // Writing destinationUri lets DestinationObserver kind 1 pass the new URI on to
            // selectDestination.
            currentDestination.value = SimContactsRepository.getSlotUri(newSlotId)
        }
        2 -> {
            val msgResId = what as Int
            Toast.makeText(target as ContactDetailActivity, msgResId, Toast.LENGTH_SHORT).show()
        }
        3 -> {
            val msgResId = what as Int
            (target as ContactDetailActivity).showToast(msgResId)
        }
        else -> {
            throw NullPointerException()
        }
    }
}
