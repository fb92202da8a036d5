package com.mirezo.simcontactsmanager.repository

import android.os.Build
import android.telephony.SubscriptionManager
import android.util.Log
import com.huawei.android.telephony.IIccPhoneBookManagerEx
import com.huawei.android.telephony.SubscriptionManagerEx

object SimCardAdnUtils {
    
    /**
     * Get the first ADN records size value, reduced by 14, for a specific subscription
     * @param subscription Subscription ID
     * @return First ADN records size value minus 14, or 14 (default) if unable to determine
     */
    @JvmStatic
    fun getAdnRecordsSize2(subscription: Int): Int {
        var i = -1
        var recordsSize: IntArray? = null
        try {
            if (SimContactsRepository.multiSimEnabled) {
                if (SimContactsRepository.multiSimEnabled) {
                    var queriedSubscription = subscription
                    // From API 29, the slot index is mapped to its first subscription id. With no
                    // id, the default subscription is used.
                    if (Build.VERSION.SDK_INT >= 29) {
                        val subIds = SubscriptionManagerEx.getSubId(subscription)
                        if (subIds == null || subIds.isEmpty()) {
                            queriedSubscription = SubscriptionManager.getDefaultSubscriptionId()
                        } else {
                            queriedSubscription = subIds[0]
                        }
                    }
                    i = queriedSubscription
                }
                // Use 0x6F3A constant directly (EF_ADN file id)
                recordsSize = IIccPhoneBookManagerEx.getDefault()
                    .getAdnRecordsSizeOnSubscription(0x6F3A, i)
            } else {
                recordsSize = IIccPhoneBookManagerEx.getDefault()
                    .getAdnRecordsSize(0x6F3A)
            }
        } catch (e: Exception) {
            recordsSize = null
            Log.w("SimCardManager", "Failed to getAdnRecordsSize!!!")
        }
        // Fall back to 14 when the size is unavailable or smaller than 14
        if (recordsSize != null && recordsSize.isNotEmpty()) {
            // Example: a first entry of 250 returns 236, while 10 gives -4 and so returns 14.
            val result = recordsSize[0] - 0x0E
            if (result >= 0) {
                return result
            }
        }
        return 0x0E
    }
}
