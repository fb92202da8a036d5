package com.mirezo.simcontactsmanager.ui

import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.SimSlotUtils
import com.mirezo.simcontactsmanager.repository.SimContactsRepository

/**
 * ViewHolder for [SimContact], define the layout of ReyclerView item
 *
 * @param view the item view to render SIM card contact information
 * @param menuItemListener contextmenu listener, to handle item click event
 */
class ContactViewHolder(
        view: View,
        private val menuItemListener: MenuItem.OnMenuItemClickListener)
    : RecyclerView.ViewHolder(view), View.OnCreateContextMenuListener {
    private val nameView: TextView = view.findViewById(R.id.contact_name)
    private val numberView: TextView = view.findViewById(R.id.contact_number)
    private val simIconView: ImageView = view.findViewById<AppCompatImageView>(R.id.contact_sim_icon)
    /**
     * Assigned only in bind(); onCreateContextMenu reads it, so a context menu opened before the
     * first bind would throw.
     */
    private lateinit var contact: SimContact

    /**
     * Called by [RecyclerView.Adapter] in onBindViewHolder
     *
     * @param data contact information for this item
     */
    fun bind(data: SimContact) {
        contact = data
        // Both null and empty names fall back to the placeholder string.
        nameView.text = if (contact.name.isNullOrEmpty())
                        nameView.context.getString(R.string.unknown_contact_name) else contact.name
        // The second line shows the number first, then the additional number, and is hidden when
        // both are null or empty.
        if (!contact.number.isNullOrEmpty()) {
            numberView.text = contact.number
            numberView.visibility = View.VISIBLE
        } else if (!contact.anr.isNullOrEmpty()) {
            numberView.text = contact.anr
            numberView.visibility = View.VISIBLE
        } else {
            numberView.visibility = View.GONE
        }

        // The SIM icon is shown only while the repository flag is set. The default slot gets the
        // first icon and any other subscription gets the second.
        if (SimContactsRepository.getQuerying()) {
            simIconView.visibility = View.VISIBLE
            simIconView.setImageResource(if (contact.subscriptionId
                            == SimSlotUtils.defaultSlotValue) R.drawable.sim_card_1
                                        else R.drawable.sim_card_2)
        } else {
            simIconView.visibility = View.GONE
        }
        // A fresh listener is set on every bind because holders are recycled, so it captures the
        // contact for the current position.
        itemView.setOnClickListener(ContactClickListener(this, data))
        itemView.setOnCreateContextMenuListener(this)
    }

    override fun onCreateContextMenu(menu: ContextMenu?, view: View?, menuinfo: ContextMenu.ContextMenuInfo?) {
        // Group 0, item id 1, order 1.
        val item = menu?.add(0, 1, 1, R.string.action_delete)
        item?.apply {
            val intent = Intent()
            val bundle = Bundle()
            // The keys here must match the ones DialogClickListener reads back: "extra_key_uri",
            // "efid" and "index".
            bundle.putString("extra_key_uri", contact.uri.toString())
            bundle.putString("efid", contact.efid)
            bundle.putString("index", contact.index)
            intent.putExtras(bundle)
            setIntent(intent)
        }
        item?.setOnMenuItemClickListener(menuItemListener)
    }
}
