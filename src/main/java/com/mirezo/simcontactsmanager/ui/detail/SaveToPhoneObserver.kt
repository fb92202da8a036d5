/*
 * Saves each saveToPhone value as the boolean pref_save_to_phone in the device-protected default
 * shared preferences, written asynchronously by apply.
 */
package com.mirezo.simcontactsmanager.ui.detail

import android.preference.PreferenceManager
import androidx.lifecycle.Observer

internal class SaveToPhoneObserver(private val activity: ContactDetailActivity) : Observer<Any?> {

    override fun onChanged(saveToPhone: Any?) {
        PreferenceManager.getDefaultSharedPreferences(
                activity.createDeviceProtectedStorageContext()
        ).edit().putBoolean("pref_save_to_phone", saveToPhone as Boolean).apply()
    }
}
