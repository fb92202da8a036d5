/*
 * Click handler that calls sendUniqueDelayed on MainActivity's handler with what 1001 and a zero
 * delay.
 */
package com.mirezo.simcontactsmanager.ui;

import android.view.View;

final class MainButtonClickListener implements View.OnClickListener {
    final MainActivity mainActivity;
    
    @Override
    public final void onClick(View view) {
        mainActivity.getHandler().sendUniqueDelayed(1001, 0L);
    }

    MainButtonClickListener(MainActivity activity) {
        mainActivity = activity;
    }
}
