package com.mirezo.simcontactsmanager.ui.base

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.mirezo.simcontactsmanager.R

/**
 * A factory to provide alert dialog to show confirmation dialog
 * before doing something dangerous, can be invoke by Activity or Fragment
 * via [FragmentManager]
 */
object DialogFactory {
    /**
     * Creates a confirmation dialog when press 'BACK' to preview activity
     *
     * see [ConfirmationDialogFragment] to known details
     *
     * @param fragmentManager to show in
     */
    fun showBackConfirmation(fragmentManager: FragmentManager) {
        // The tag passed to show() decides which buttons onCreateDialog adds, so it must match the
        // strings there.
        ConfirmationDialogFragment().apply {
            // Set on the instance before show(), since onCreateDialog reads it to build the
            // message.
            messageResId = R.string.back_confirmation
        }.show(fragmentManager, "tag_back_confirmation_dialog")
    }

    /**
     * Creates a confirmation dialog delete target contact
     *
     * see [ConfirmationDialogFragment] to known details
     *
     * @param fragmentManager to show in
     * @param arg [Bundle] which contains information about the contact user want to delete
     */
    fun showDeleteConfirmation(fragmentManager: FragmentManager, arg: Bundle) {
        ConfirmationDialogFragment().apply {
            messageResId = R.string.delete_contact_confirmation
            // This bundle is what the delete listener reads the uri, efid and index from.
            arguments = arg
        }.show(fragmentManager, "tag_delete_confirmation_dialog")
    }
}
