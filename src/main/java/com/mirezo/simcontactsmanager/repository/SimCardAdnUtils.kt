package com.mirezo.simcontactsmanager.repository

import android.os.Build
import android.telephony.SubscriptionManager
import android.util.Log
import com.huawei.android.telephony.IIccPhoneBookManagerEx
import com.huawei.android.telephony.SubscriptionManagerEx

object SimCardAdnUtils {
    
    /**
     * Get the longest name a SIM record holds: the first ADN records size value, reduced by 14,
     * for a specific subscription
     * @param subscription Subscription ID
     * @return First ADN records size value minus 14, or 14 (default) if unable to determine
     */
    @JvmStatic
    fun getMaxNameLength(subscription: Int): Int {
        var subId = -1
        var recordsSize: IntArray? = null
        try {
            if (SimContactsRepository.multiSimEnabled) {
                subId = subscription
                // From API 29, the slot index is mapped to its first subscription id. With no
                // id, the default subscription is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val subIds = SubscriptionManagerEx.getSubId(subscription)
                    if (subIds == null || subIds.isEmpty()) {
                        subId = SubscriptionManager.getDefaultSubscriptionId()
                    } else {
                        subId = subIds[0]
                    }
                }
                // 0x6F3A is EF_ADN, the SIM's phonebook file
                recordsSize = IIccPhoneBookManagerEx.getDefault()
                    .getAdnRecordsSizeOnSubscription(0x6F3A, subId)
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
