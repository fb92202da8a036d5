// Stand-in for the phone's vendor framework, for running under Robolectric.
package android.telephony;

import android.content.Context;

/**
 * Multi-SIM view of the platform TelephonyManager.
 */
public class MSimTelephonyManager {

    private final TelephonyManager manager;

    private MSimTelephonyManager(TelephonyManager manager) {
        this.manager = manager;
    }

    public static MSimTelephonyManager from(Context context) {
        return new MSimTelephonyManager(
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * True when the phone has more than one SIM slot (ShadowTelephonyManager.setPhoneCount).
     */
    @SuppressWarnings("deprecation")
    public boolean isMultiSimEnabled() {
        return manager != null && manager.getPhoneCount() > 1;
    }
}
