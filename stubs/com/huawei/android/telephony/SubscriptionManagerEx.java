// Stand-in for the phone's vendor framework, for running under Robolectric.
package com.huawei.android.telephony;

import android.telephony.SubscriptionManager;

/**
 * Subscription helpers of the vendor framework.
 */
public final class SubscriptionManagerEx {

    private SubscriptionManagerEx() {
    }

    /**
     * Returns the subscription ids of a SIM slot, or null when the slot has none.
     */
    @SuppressWarnings("deprecation")
    public static int[] getSubId(int slot) {
        return SubscriptionManager.getSubId(slot);
    }
}
