/*
 * Application subclass that, on process start, stores the application context in a companion
 * property for global access and then registers a receiver for SIM state change broadcasts, but
 * only once and only while READ_PHONE_STATE is granted.
 */
package com.mirezo.simcontactsmanager

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.util.Log

class ManagerApplication : Application() {
    private var receiverRegistered = false
    private val simStateReceiver: SimStateChangeReceiver = SimStateChangeReceiver()

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        registerSimStateReceiver()
    }

    companion object {
        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
            private set
        val  context: Context get() = appContext
    }

    fun registerSimStateReceiver(){
        if (!receiverRegistered &&
            checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED){
            appContext.registerReceiver(simStateReceiver,
                IntentFilter().apply { addAction("android.intent.action.SIM_STATE_CHANGED") })
            receiverRegistered = true
            Log.i("ManagerApplication","simStateChangeRegistered")
        }
    }
}
