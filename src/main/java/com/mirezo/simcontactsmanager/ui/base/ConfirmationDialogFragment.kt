/*
 * A confirmation dialog whose message comes from messageResId and whose buttons depend on the tag
 * it was shown with. The back tag wires both buttons to a mode 0 listener, and the delete tag
 * wires them to a mode 1 listener. Messages posted by its view model are shown as toasts while the
 * fragment lives.
 */
package com.mirezo.simcontactsmanager.ui.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.mirezo.simcontactsmanager.viewmodel.base.AlertDialogViewModel

class ConfirmationDialogFragment : DialogFragment() {
    internal val viewModel: AlertDialogViewModel by lazy {
        ViewModelProviders.of(this).get(AlertDialogViewModel::class.java)
    }
    /**
     * This is set by the caller before show and is not part of the arguments, so it is saved and
     * restored by hand below.
     */
    var messageResId = 0
    private val backListener = DialogClickListener(0, this)
    private val deleteListener = DialogClickListener(1, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment rebuilt by the system, after a rotation, gets its message back.
        savedInstanceState?.let { messageResId = it.getInt("message_res_id") }
        viewModel.messages.observe(this, ToastObserver(this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("message_res_id", messageResId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity as Context)
                .setMessage(messageResId)
        // Any other tag gives a dialog with only the message and no buttons.
        when (tag) {
            "tag_back_confirmation_dialog" -> {
                builder.setPositiveButton(android.R.string.ok, backListener)
                builder.setNegativeButton(android.R.string.no, backListener)
            }
            "tag_delete_confirmation_dialog" -> {
                builder.setPositiveButton(android.R.string.ok, deleteListener)
                builder.setNegativeButton(android.R.string.no, deleteListener)
            }
            else -> {
            }
        }
        return builder.create()
    }
}
