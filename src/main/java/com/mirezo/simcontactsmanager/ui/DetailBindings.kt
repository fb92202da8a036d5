/*
 * Binding adapters that data binding calls for each view carrying the attribute, branching on the
 * view's id so one attribute can drive several layouts. setLayoutVisibilityByMode shows the
 * save-to-phone and spinner layouts only in mode 2, and primes the checkbox from a stored
 * preference. setContactFields hides any contact layout whose field is null or empty and otherwise
 * copies the field into that layout's edit text.
 */
package com.mirezo.simcontactsmanager.ui

import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.databinding.BindingAdapter
import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.repository.SimContactsRepository

/**
 * Provide Binding Adapters for Detail page.
 */
object DetailBindings {

    /**
     * Set layout visibility by activity mode.
     */
    @BindingAdapter("detail:bindWithMode")
    @JvmStatic
    fun setLayoutVisibilityByMode(view: View, mode: Int) {
        // Each known id gets its own rule; views with any other id are left untouched.
        when (view.id) {
            R.id.save_to_phone_layout -> {
                val show = (mode == 2)
                view.visibility = if (show) View.VISIBLE else View.GONE
                val cb = view.findViewById<CheckBox>(R.id.cb_save_to_phone)
                // Read through the device-protected storage context, so this value can be read
                // before the user unlocks the device.
                val sp =
                    PreferenceManager.getDefaultSharedPreferences(view.context.createDeviceProtectedStorageContext())
                // The checkbox starts checked when pref_save_to_phone has never been written,
                // because the default is true.
                cb.isChecked = sp.getBoolean("pref_save_to_phone", true)
            }
            R.id.spinner_layout -> {
                // getQuerying() is read once, when the binding runs. The spinner shows only if
                // that read happens while the mode is 2 and a query is in progress.
                val show = mode == 2 && SimContactsRepository.getQuerying()
                view.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    @BindingAdapter("detail:bindContact")
    @JvmStatic
    fun setContactFields(view: View, contact: SimContact?) {
        // A null contact leaves every layout as it is.
        contact ?: return
        when (view.id) {
            R.id.name_layout -> {
                val s = contact.name
                // Only this branch changes visibility. The else branch just fills the text and
                // never sets the layout back to VISIBLE.
                if (s.isNullOrEmpty()) {
                    view.visibility = View.GONE
                } else {
                    view.findViewById<AppCompatEditText>(R.id.detail_name).setText(contact.name)
                }
            }
            R.id.number_layout_0 -> {
                val s = contact.number
                if (s.isNullOrEmpty()) {
                    view.visibility = View.GONE
                } else {
                    view.findViewById<AppCompatEditText>(R.id.detail_number).setText(contact.number)
                }
            }
            R.id.number_layout_1 -> {
                // This second number layout shows contact.anr, written into detail_anrs.
                val s = contact.anr
                if (s.isNullOrEmpty()) {
                    view.visibility = View.GONE
                } else {
                    view.findViewById<AppCompatEditText>(R.id.detail_anrs).setText(contact.anr)
                }
            }
            R.id.email_layout -> {
                val s = contact.emails
                if (s.isNullOrEmpty()) {
                    view.visibility = View.GONE
                } else {
                    view.findViewById<AppCompatEditText>(R.id.detail_email).setText(contact.emails)
                }
            }
            else -> {

            }
        }
    }
}
