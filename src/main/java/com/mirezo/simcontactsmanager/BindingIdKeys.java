/*
 * Binding variable ids to names, read by AppDataBinderMapper.convertBrIdToString.
 */
package com.mirezo.simcontactsmanager;

import android.util.SparseArray;

class BindingIdKeys {
    static final SparseArray<String> sKeys = new SparseArray<>(3);
    
    static {
        sKeys.put(0, "_all");
        sKeys.put(1, "viewmodel");
    }
}
