/*
 * Passes URI changes from the detail view model back into it by a kind code fixed at construction:
 * 0 handles a new source URI together with the current slot, and 1 hands a new destination to
 * selectDestination.
 */
package com.mirezo.simcontactsmanager.ui.detail

import android.net.Uri
import android.util.Log
import androidx.lifecycle.Observer

class DestinationObserver(private val kind: Int,
                          private val target: Any?) : Observer<Any?> {
    override fun onChanged(what: Any?) {
        when (kind) {
            0 -> {
                val newDestination = what as Uri?
                with(target as ContactDetailActivity) {
                    // slotId must already hold a value here; refresh assigns it before observing.
                    viewModel.updateDestination(
                            newDestination, viewModel.slotId.value!!)
                }
            }
            1 -> {
                val newDestination = what as Uri?
                Log.i("ContactDetailActivity", "newDestination -> $newDestination")
                with(target as ContactDetailActivity) {
                    viewModel.selectDestination(newDestination)
                }
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
