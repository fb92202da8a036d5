/*
 * Debounces SIM state changes per slot: each scheduleCheck drops any pending message for that slot
 * and posts a new one 1.5 seconds later, which then notifies the registered listeners unless the
 * receiver has been garbage-collected.
 */
package com.mirezo.simcontactsmanager

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

class SimStateHandler(simStateReceiver: SimStateChangeReceiver) : Handler() {
    private val receiverRef: WeakReference<SimStateChangeReceiver> = WeakReference(simStateReceiver)

    fun scheduleCheck(slot: Int) {

        // Any slot other than the first maps to 1000, which notifies with the default slot value.
        val messageId =  if (SimSlotUtils.getFirstSlotValue() == slot) 1001 else 1000
        if (hasMessages(messageId)) removeMessages(messageId)
        sendEmptyMessageDelayed(messageId, 1500)
    }

    override fun handleMessage(msg: Message?){
        super.handleMessage(msg)
        val receiver = receiverRef.get() ?: return
        when (msg?.what) {
            1001 -> SimStateChangeReceiver.Companion.notifyListeners(SimSlotUtils.getFirstSlotValue())
            1000 -> SimStateChangeReceiver.Companion.notifyListeners(SimSlotUtils.getDefaultSlotValue())
        }
    }
}
