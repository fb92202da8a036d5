/*
 * View tag strings to layout resource ids, read by AppDataBinderMapper.getLayoutId.
 */
package com.mirezo.simcontactsmanager;

import java.util.HashMap;

class LayoutNameKeys {
    static final HashMap<String, Integer> sKeys = new HashMap<>(1);
    
    static {
        sKeys.put("layout/activity_detail_0", R.layout.activity_detail);
    }
}
