package com.mirezo.simcontactsmanager.ui.base

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * A utility to help to do the permission check before perform any operations on source data.
 *
 */
object PermissionChecker {
    /**
     * These are all requested together, and the app proceeds only when every one is granted.
     */
    private val requiredPermissions = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    )

    /**
     * Check whether all required permission are granted to continue
     *
     */
    fun hasAllPermissions(activity: Activity): Boolean {
        // Because of &&, no further permissions are checked after the first denial.
        val granted = requiredPermissions.fold(true) {
            result, permission -> result && ContextCompat
                .checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
        }
        if (!granted) Log.w("PermissionChecker", "$activity required permissions are NOT all granted.")
        return granted
    }

    /**
     * Request all required permissions in one step
     *
     * @param activity which would like to request permissions
     */
    fun requestAllPermissions(activity: Activity) {
        // Results come back through BaseActivity.handlePermissionResult, which matches on 1000.
        ActivityCompat.requestPermissions(
                activity, requiredPermissions, 1000)
    }

    /**
     * Check all permissions are authorized by user or system
     *
     * @param grantedResult an array about permission status
     * {@code PackageManager.PERMISSION_GRANTED} to indicate a permission is granted
     */
    fun allGranted(grantedResult: IntArray) = grantedResult.fold(true) {
        // An empty array folds to true, so callers must reject empty results separately, as
        // BaseActivity does.
        result, item -> result && item == PackageManager.PERMISSION_GRANTED
    }
}
