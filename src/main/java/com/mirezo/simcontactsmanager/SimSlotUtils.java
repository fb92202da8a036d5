package com.mirezo.simcontactsmanager;

import android.content.Context;
import android.os.Build;

public final class SimSlotUtils {
    public static final SimSlotUtils INSTANCE = null;
    /**
     * Slot values: -1 invalid, 0 default used when a broadcast carries no slot extra, 1 first
     * slot.
     */
    public static final int invalidSlotValue = -1;
    public static final int defaultSlotValue = 0;
    public static final int firstSlotValue = 1;
    private static String simPackageName = "com.android.huawei.sim";
    
    public static final int getDefaultSlotValue() {
        return defaultSlotValue;
    }
    
    public static final int getFirstSlotValue() {
        return firstSlotValue;
    }
    
    public static final int getInvalidSlotValue() {
        return invalidSlotValue;
    }
    
    /**
     * The slot value for each position of R.array.slot_arrays: SIM 1 is the default slot, SIM 2
     * the first slot.
     */
    public static final int[] getSlotMaps(Context context) {
        return new int[] {defaultSlotValue, firstSlotValue};
    }

    // Android 10 and later report the slot under "phone" instead of "slot".
    public static final String getSlotExtraKey() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "phone" : "slot";
    }
}
