/*
 * Copies the spinner selection into the activity's DetailViewModel as a slot value.
 */
package com.mirezo.simcontactsmanager.ui.detail;

import android.view.View;
import android.widget.AdapterView;

import com.mirezo.simcontactsmanager.SimSlotUtils;
import com.mirezo.simcontactsmanager.viewmodel.detail.DetailViewModel;

public final class DetailSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ContactDetailActivity contactDetailActivity;
    
    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Position indexes SimSlotUtils.getSlotMaps: 0 stores slot 0, 1 stores slot 1, and any
        // position past 1 throws ArrayIndexOutOfBoundsException.
        DetailViewModel viewModel = ContactDetailActivity.viewModelOf(contactDetailActivity);
        // Stores the slot of the selected position, not the row id.
        viewModel.getSlotId().setValue(SimSlotUtils.getSlotMaps(adapterView.getContext())[position]);
    }
    
    /**
     * An empty selection leaves the stored slot as it was.
     */
    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    DetailSpinnerListener(ContactDetailActivity activity) {
        contactDetailActivity = activity;
    }
}
