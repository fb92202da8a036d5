package com.mirezo.simcontactsmanager.ui.base

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.mirezo.simcontactsmanager.ManagerApplication

abstract class BaseActivity : AppCompatActivity(), Refreshable {

    /**
     * Depends on the permission checker to handle requested permission status.
     *
     * @param refreshable [Refreshable] instance
     * @param requestCode permission requested code
     * @param permissions permissions
     * @param grantResults permission processed status code
     * @see Activity.onRequestPermissionsResult
     * @see PermissionChecker
     */
    fun handlePermissionResult(
            refreshable: Refreshable,
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray) {
        // 1000 is the request code passed by PermissionChecker.requestAllPermissions.
        if (requestCode == 1000) {
            // Empty results, as when the request is interrupted, count as a denial and close the
            // activity.
            if (grantResults.isEmpty() || !PermissionChecker.allGranted(grantResults)) {
                Log.w("BaseActivity", "insufficient permissions to continue, existing...")
                finish()
            } else {
                // The receiver is registered only after every permission is granted.
                refreshable.refresh()
                (application as ManagerApplication).registerSimStateReceiver()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // If fragment restoration throws, the activity finishes instead of crashing.
            super.onCreate(savedInstanceState)
        } catch (e: Fragment.InstantiationException) {
            Log.e("BaseActivity", "onCreate: InstantiationException")
            finish()
        }
    }

    override fun refresh() {
        // No-op by default
    }

    override fun onResume() {
        super.onResume()
    }

}
