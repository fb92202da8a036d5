/*
 * Writes each checked-state change into the saveToPhone value of the activity's DetailViewModel,
 * which is looked up through ContactDetailActivity.viewModelOf on every call.
 */
package com.mirezo.simcontactsmanager.ui.detail;

import android.widget.CompoundButton;

import com.mirezo.simcontactsmanager.viewmodel.detail.DetailViewModel;

final class DetailCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ContactDetailActivity contactDetailActivity;
    
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        DetailViewModel viewModel = ContactDetailActivity.viewModelOf(contactDetailActivity);
        viewModel.getSaveToPhone().setValue(checked);
    }

    DetailCheckedListener(ContactDetailActivity activity) {
        contactDetailActivity = activity;
    }
}
