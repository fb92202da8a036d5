/*
 * Shows each message resource id posted by the dialog's view model as a short toast.
 */
package com.mirezo.simcontactsmanager.ui.base

import android.widget.Toast
import androidx.lifecycle.Observer

internal class ToastObserver(private val fragment: ConfirmationDialogFragment) : Observer<Int> {
    override fun onChanged(msgResId: Int) {
        Toast.makeText(fragment.activity, msgResId, Toast.LENGTH_SHORT).show()
    }
}
