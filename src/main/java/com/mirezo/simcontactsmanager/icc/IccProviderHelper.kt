/*
 * Holds the fixed ADN content URI and passes SIM ANR and provider-URI map requests straight to
 * IccProviderUtilsEx.
 */
package com.mirezo.simcontactsmanager.icc

import android.net.Uri
import com.huawei.android.provider.IccProviderUtilsEx
import java.util.HashMap

/**
 * IccProviderUtilsEx for SIM card operations
 */
object IccProviderHelper {
    
    /**
     * Parsed once at object initialisation, so getAdnUri returns this same instance on every call.
     */
    private val ADN_CONTENT_URI = Uri.parse("content://icc/adn")
    
    @JvmStatic
    fun getAdnUri(): Uri {
        return ADN_CONTENT_URI
    }
    
    @JvmStatic
    fun getSimAnr(): HashMap<*, *> {
        return IccProviderUtilsEx.getSimAnr()
    }
    
    @JvmStatic
    fun getSimProviderUri(): HashMap<*, *> {
        return IccProviderUtilsEx.getSimProviderUri()
    }
}
