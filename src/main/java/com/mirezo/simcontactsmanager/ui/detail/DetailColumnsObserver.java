/*
 * Logs each new supported-column value and passes it to ContactDetailActivity.updateFields. The
 * raw Observer type means the value is cast to SupportedColumns, so any other type throws
 * ClassCastException.
 */
package com.mirezo.simcontactsmanager.ui.detail;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.mirezo.simcontactsmanager.model.SupportedColumns;

final class DetailColumnsObserver implements Observer {
    final ContactDetailActivity contactDetailActivity;
    
    @Override
    public void onChanged(Object supportedColumns) {
        SupportedColumns newSupportedCol = (SupportedColumns) supportedColumns;
        Log.i("ContactDetailActivity", "newSupportedCol: " + newSupportedCol);
        ContactDetailActivity.updateFields(contactDetailActivity, newSupportedCol);
    }

    DetailColumnsObserver(ContactDetailActivity activity) {
        contactDetailActivity = activity;
    }
}
