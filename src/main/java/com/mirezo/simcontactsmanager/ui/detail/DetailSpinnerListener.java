package com.mirezo.simcontactsmanager.ui.detail;

import android.view.View;
import android.widget.AdapterView;

import com.mirezo.simcontactsmanager.SimSlotUtils;
import com.mirezo.simcontactsmanager.viewmodel.detail.DetailViewModel;

public final class DetailSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ContactDetailActivity contactDetailActivity;
    
    @Override
    public void onItemSelected(AdapterView adapterView, View view, int n, long l) {
        DetailViewModel value = ContactDetailActivity.viewModelOf(contactDetailActivity);
        // Stores the slot of the selected position n, not the row id l.
        value.getSlotId().setValue(SimSlotUtils.getSlotMaps(adapterView.getContext())[n]);
    }
    
    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    DetailSpinnerListener(ContactDetailActivity activity) {
        contactDetailActivity = activity;
    }
}
