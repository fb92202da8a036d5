/*
 * Starts the contact detail screen when a list row is tapped, passing the contact's URI,
 * subscription id, a mode of 0 and its id as extras.
 */
package com.mirezo.simcontactsmanager.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.ui.detail.ContactDetailActivity

/**
 * Opens [ContactDetailActivity] for the clicked contact item.
 */
internal class ContactClickListener(
        private val holder: ContactViewHolder,
        private val contact: SimContact) : View.OnClickListener {
    override fun onClick(view: View) {
        // The context comes from the holder's item view, which is the same row the listener is set
        // on, so the detail screen opens from the activity hosting the list.
        val itemView = holder.itemView
        val context = itemView.context
        val intent = Intent(context, ContactDetailActivity::class.java)
        val extra = Bundle()
        extra.putString(ContactDetailActivity.EXTRA_KEY_URI, contact.uri.toString())
        extra.putInt("extra_key_slot", contact.subscriptionId)
        extra.putInt("extra_key_mode", 0)
        extra.putLong("extra_key_id", contact.id)
        intent.putExtras(extra)
        context.startActivity(intent)
    }

}
