/*
 * Clears the name field's error after a delay, with messages posted to the Looper of the thread
 * that builds the handler, which is the thread constructing the activity.
 */
package com.mirezo.simcontactsmanager.ui.detail

import android.os.Handler
import android.os.Message
import androidx.appcompat.widget.AppCompatEditText
import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.ui.base.BaseMarker
import java.lang.ref.WeakReference

internal class ErrorClearHandler(activity: ContactDetailActivity) : Handler(), BaseMarker {
    /**
     * Weak, so queued messages do not keep a finished activity alive.
     */
    private val activityRef = WeakReference(activity)

    /**
     * Only code 1000 is handled; a pending clear is dropped first, so the error clears [delay] ms
     * after the latest call.
     */
    fun scheduleErrorClear(messageCode: Int, delay: Long) {
        if (messageCode == 1000) {
            if (hasMessages(1000)) {
                removeMessages(1000)
            }
            sendEmptyMessageDelayed(1000, delay)
        }
    }

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        msg ?: return
        // Skipped when the activity has been collected or is finishing, since its views are then
        // no longer in use.
        val activity = activityRef.get() ?: return
        if (activity.isFinishing) {
            return
        }
        if (msg.what == 1000) {
            activity.findViewById<AppCompatEditText>(R.id.detail_name).error = null
        }
    }
}
