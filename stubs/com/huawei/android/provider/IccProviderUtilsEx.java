// Stand-in for the phone's vendor framework, for running under Robolectric.
package com.huawei.android.provider;

import android.net.Uri;

import java.util.HashMap;

/**
 * Column names and Uris of the SIM phonebook provider.
 */
public final class IccProviderUtilsEx {

    private IccProviderUtilsEx() {
    }

    /**
     * Maps "SIM_ANR" and "SIM_NEW_ANR" to the additional-number column and its new value.
     */
    public static HashMap<String, String> getSimAnr() {
        HashMap<String, String> map = new HashMap<>();
        map.put("SIM_ANR", "anr");
        map.put("SIM_NEW_ANR", "newAnr");
        return map;
    }

    /**
     * Maps "sFirstSimProviderUri" and "sSecondSimProviderUri" to the slots' phonebook Uris.
     */
    public static HashMap<String, Uri> getSimProviderUri() {
        HashMap<String, Uri> map = new HashMap<>();
        map.put("sFirstSimProviderUri", Uri.parse("content://icc/adn_sub1"));
        map.put("sSecondSimProviderUri", Uri.parse("content://icc/adn_sub2"));
        return map;
    }
}
