/*
 * Shows the about screen. onCreate inflates the layout, installs the toolbar with an up arrow and
 * calls refresh. refresh fills in the app version and turns the license title into a tappable
 * link. The toolbar's home button goes back the same way as the system back key.
 */
package com.mirezo.simcontactsmanager.ui.about

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.MenuItem
import android.widget.TextView
import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.ui.base.BaseActivity
import com.mirezo.simcontactsmanager.util.ClickLinkMovementMethod

/**
 * About page, see about activity in [R.layout.activity_about]
 *
 */
class AboutActivity : BaseActivity() {

    override fun refresh() {
        val version = findViewById<TextView>(R.id.app_version)
        // If the package lookup fails or gives no version name, an empty string is used, so the
        // version line still renders with a blank version.
        val appVersion = try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            packageInfo?.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("BaseActivity", "Failed to getAppVersion: PackageManager name not found")
            ""
        }
        version.text = getString(R.string.about_version, appVersion)
        val licenseText = getString(R.string.title_open_source_license)
        val licenseTextView = findViewById<TextView>(R.id.open_source_license)
        val licenseSpan = SpannableString(licenseText)
        // The span runs from 0 to the title's length, so a tap anywhere on the title opens the
        // license screen.
        licenseSpan.setSpan(LicenseLinkSpan(this), 0, licenseText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        licenseTextView.text = licenseSpan
        ClickLinkMovementMethod.getInstance().initColors(this)
        // A movement method is what passes taps on the text to its clickable spans; without it the
        // link would not respond.
        licenseTextView.movementMethod = ClickLinkMovementMethod.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        refresh()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}
