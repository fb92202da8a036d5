/*
 * Stores each contact the view model emits into its originalContact field, casting the value to
 * SimContact.
 */
package com.mirezo.simcontactsmanager.ui.detail

import androidx.lifecycle.Observer
import com.mirezo.simcontactsmanager.model.SimContact

internal class SimContactObserver(private val activity: ContactDetailActivity) : Observer<Any?> {

    override fun onChanged(newSimContact: Any?) {
        with(activity) {
            viewModel.originalContact = newSimContact as SimContact
        }
    }
}
