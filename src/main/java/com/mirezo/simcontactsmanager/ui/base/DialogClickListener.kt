/*
 * Acts only on the positive button. In mode 0 it finishes the hosting activity. In mode 1 it
 * deletes the contact named by the dialog's URI, efid and index arguments through its view model,
 * and does nothing when there are no arguments.
 */
package com.mirezo.simcontactsmanager.ui.base

import android.content.DialogInterface
import android.net.Uri

class DialogClickListener(val mode: Int, val owner: ConfirmationDialogFragment)
        : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

        when (mode) {
            0 -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    owner.activity?.finish()
                }

            }
            1 -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    owner.arguments?.let {
                        owner.viewModel.deleteSimContact(Uri.parse(it.getString("extra_key_uri")),
                                it.getString("efid"), it.getString("index"))
                    }
                }
            }
            else -> {
                // Any mode other than 0 or 1 throws.
                throw IllegalStateException()
            }
        }
    }

}
