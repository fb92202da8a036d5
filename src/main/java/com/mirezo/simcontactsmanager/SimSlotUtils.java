package com.mirezo.simcontactsmanager;

import android.os.Build;

import java.nio.charset.Charset;

public final class SimSlotUtils {
    public static final SimSlotUtils INSTANCE;
    /**
     * Slot values: -1 invalid, 0 default used when a broadcast carries no slot extra, 1 first
     * slot.
     */
    private static final int invalidSlot = -1;
    private static final int defaultSlot = 0;
    private static final int firstSlot = 1;
    private static String simPackageName;
    
    static {
        simPackageName = "com.android.huawei.sim";
        INSTANCE = null;
        Charset.forName("UTF-8");
        simPackageName = "com.android.huawei.sim";
    }
    
    public static final int getDefaultSlotValue() {
        return defaultSlot;
    }
    
    public static final int getFirstSlotValue() {
        return firstSlot;
    }
    
    public static final int getInvalidSlotValue() {
        return invalidSlot;
    }
    
    // Android 10 and later report the slot under "phone" instead of "slot".
    public static final String getSlotExtraKey() {
        String string2;
        if (Build.VERSION.SDK_INT >= 29)
            string2 = "phone";
        else
            string2 = "slot";
        return string2;
    }
}
