/*
 * Builds the statement screen from its layout and toolbar and waits for the agree button. Agreeing
 * turns off the preference that asks for the statement, starts MainActivity and finishes this
 * screen.
 */
package com.mirezo.simcontactsmanager.ui.statement

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.ui.MainActivity
import com.mirezo.simcontactsmanager.ui.base.BaseActivity

/**
 * User statement shown on first start; agreeing stores that it need not show again and opens the
 * contacts list. Back leaves without storing anything.
 */
class StatementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statement)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The listener is set after setContentView, since findViewById finds nothing before the
        // layout is inflated.
        findViewById<View>(R.id.agree).setOnClickListener { agree() }
    }

    private fun agree() {
        // The same device-protected preferences MainActivity reads.
        PreferenceManager.getDefaultSharedPreferences(createDeviceProtectedStorageContext())
                .edit().putBoolean("pref_should_pop_user_statement", false).apply()
        // apply() changes the in-memory preferences at once and writes to disk later, so the flag
        // is already false when the next screen starts.
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing keeps this screen out of the back stack, so back from the list leaves the app.
        finish()
    }
}
