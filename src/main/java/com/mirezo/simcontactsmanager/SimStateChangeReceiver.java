/*
 * Handles SIM state broadcasts: reads the slot from the intent, sets the repository's querying
 * flag from hasAllSims, then passes the slot to this instance's SimStateHandler through
 * scheduleCheck. A static list of SimStateCallback objects is shared by every receiver instance.
 */
package com.mirezo.simcontactsmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirezo.simcontactsmanager.repository.SimContactsRepository;

import java.util.ArrayList;

public final class SimStateChangeReceiver extends BroadcastReceiver {
    public static final SimStateListenerRegistry Companion;
    /**
     * Static, so all instances share one list; getReceivers returns this list itself, not a copy.
     */
    private static final ArrayList<SimStateCallback> receivers;
    private final SimStateHandler handler = new SimStateHandler(this);
    
    static {
        Companion = new SimStateListenerRegistry();
        receivers = new ArrayList<>();
    }
    
    public static final ArrayList<SimStateCallback> getReceivers() {
        return receivers;
    }
    
    @Override
    public void onReceive(Context applicationContext, Intent intent) {
        if (applicationContext == null || intent == null) {
            Log.w("SimStateChangeReceiver", "SimStateChangeReceiver.onReceive: skipping...");
            return;
        }
        String simSlotExtraKey = SimSlotUtils.getSlotExtraKey();

        // The key comes from SimSlotUtils by platform level; a broadcast without it reads as slot
        // 0, the default.
        int slot = intent.getIntExtra(simSlotExtraKey, SimSlotUtils.getDefaultSlotValue());
        Log.i("SimStateChangeReceiver", "SimStateChangeReceiver: " + slot + ", "
                + SimContactsRepository.INSTANCE.isSimReady(applicationContext, slot));
        SimContactsRepository simContactsRepository = SimContactsRepository.INSTANCE;
        simContactsRepository.setQuerying(simContactsRepository.hasAllSims(applicationContext));
        handler.scheduleCheck(slot);
    }

}
