package com.mirezo.simcontactsmanager.ui

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.model.SimContact

/**
 * Adapter on SIM contact which consumed by [RecyclerView] to render the contact list
 *
 * @param data data set
 * @param menuItemListener listener who is responsible to handle item click event
 */
class ContactAdapter(
       private var data: List<SimContact>,
       private val menuItemListener: MenuItem.OnMenuItemClickListener)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The cast holds because onCreateViewHolder only ever builds ContactViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val contact = data[position]
                (holder as ContactViewHolder).bind(contact)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // attachToRoot is false because RecyclerView attaches the item itself; the parent
                // still supplies layout params.
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.contact_list_item, parent, false)
                return ContactViewHolder(view, menuItemListener)
        }

        override fun getItemCount(): Int {
                return data.size
        }

        /**
         * Update data set in contact adapter, and notify view to update.
         *
         * @param newData new data set
         */
        fun setData(newData: List<SimContact>) {
                // The list is replaced by reference and every item is rebound, with no diffing.
                data = newData
                notifyDataSetChanged()
        }

}
