package com.mirezo.simcontactsmanager.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.ui.base.BaseActivity

/**
 * Open source license activity, show view the license file.
 */
class OpenSourceLicenseActivity : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_source_license)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = resources.getString(R.string.title_open_source_license)
        }

        val webView = findViewById<WebView>(R.id.license_content)
        // Disable remote debugging.
        WebView.setWebContentsDebuggingEnabled(false)
        val settings: WebSettings = webView.settings
        // Don't display the full width of the screen
        settings.useWideViewPort = false
        // Don't run js on the WebView
        settings.javaScriptEnabled = false
        // Don't use app cache.
        settings.setAppCacheEnabled(false)
        // Don't load network images.
        settings.blockNetworkImage = true
        // Don't load images automatically.
        settings.loadsImagesAutomatically = false
        // WebView has maps functions, but we won't use it.
        settings.setGeolocationEnabled(false)
        settings.setNeedInitialFocus(false)
        // Don't allow url's to grab location informations.
        settings.setGeolocationEnabled(false)
        settings.allowContentAccess = false
        // Don't allow dom storage.
        settings.domStorageEnabled = false
        // Don't save password or form data information.
        settings.savePassword = false
        settings.saveFormData = false
        // Don't allow file access.
        settings.allowFileAccess = false
        // Don't allow files to access other files.
        settings.allowFileAccessFromFileURLs = false

        // Loads the bundled asset page.
        webView.loadUrl(licenseUrl)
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

    companion object {
        /**
         * Open source license page url
         */
        private const val licenseUrl = "file:///android_asset/open_source_license.html"
    }
}
