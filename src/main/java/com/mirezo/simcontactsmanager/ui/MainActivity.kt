/*
 * Shows the SIM contact list and keeps it current. onCreate either stops early so that onResume
 * can launch the statement screen, or checks permissions and calls refresh. refresh builds the UI,
 * observes the view model's contact list and message LiveData, and registers a content observer on
 * the SIM provider URIs plus a SIM state listener. Provider changes, SIM state changes and the
 * refresh menu item all end in viewModel.loadSimContacts(). Only the menu path goes through
 * MainHandler's one-second throttle. onDestroy undoes the registrations, using flags kept in the
 * view model.
 */
package com.mirezo.simcontactsmanager.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.preference.PreferenceManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.SimStateCallback
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.icc.IccProviderHelper
import com.mirezo.simcontactsmanager.SimStateChangeReceiver
import com.mirezo.simcontactsmanager.repository.SimContactsRepository
import com.mirezo.simcontactsmanager.ui.about.AboutActivity
import com.mirezo.simcontactsmanager.ui.base.BaseActivity
import com.mirezo.simcontactsmanager.ui.base.BaseMarker
import com.mirezo.simcontactsmanager.ui.base.DialogFactory
import com.mirezo.simcontactsmanager.ui.base.PermissionChecker
import com.mirezo.simcontactsmanager.ui.detail.ContactDetailActivity
import com.mirezo.simcontactsmanager.ui.statement.StatementActivity
import com.mirezo.simcontactsmanager.viewmodel.SimContactsListViewModel
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Shows sim card contacts list.
 */
class MainActivity : BaseActivity(), SimStateCallback {

    /**
     * Assigned only in refresh(). ContactsObserver reads it, and that observer is registered after
     * this assignment.
     */
    private lateinit var contactsListAdapter: ContactAdapter

    /**
     * Assigned in refresh(). onDestroy unregisters it only when the view model's observed flags
     * say a registration happened.
     */
    private lateinit var iccProviderObserver: IccProviderObserver

    /**
     * Created on first use. ViewModelProviders returns the same instance for this activity across
     * configuration changes, so the observed flags survive them.
     */
    private val viewModel: SimContactsListViewModel by lazy {
        ViewModelProviders.of(this).get(SimContactsListViewModel::class.java)
    }

    /**
     * Handler() binds to the looper of the thread constructing the activity, which is the main
     * thread. The handler keeps only a weak reference back to the activity.
     */
    val handler = MainHandler(this)

    /**
     * One listener instance is shared by the adapter for every row.
     */
    private val menuItemListener = MenuClickListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sp =
            PreferenceManager.getDefaultSharedPreferences(this.createDeviceProtectedStorageContext())
        // The default is true, so the statement is shown until something stores false.
        val shouldPopStatement =
            sp.getBoolean("pref_should_pop_user_statement", true)
        // If we should pop user statement, don't refresh main view, just wait for onResume
        // and re-start main activity after agree statement.
        if (shouldPopStatement) {
            // No layout is set here. onResume then starts StatementActivity and finishes this
            // activity.
            return
        }
        // Otherwise, continue to check required permissions and refresh contacts list.
        if (!PermissionChecker.hasAllPermissions(this)) {
            Log.w(TAG, "checkRequiredPermissionsGranted failed.")
            // refresh() is skipped here. The grant result arrives in onRequestPermissionsResult.
            PermissionChecker.requestAllPermissions(this)
        } else {
            refresh()
        }
    }

    override fun refresh() {
        // Each call replaces the content view, creates a new adapter and registers the observers
        // again. Message 1002 reaches this same method.
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val contactsList = findViewById<RecyclerView>(R.id.contacts_list)
        // Starts empty, and ContactsObserver fills it when the LiveData emits.
        contactsListAdapter = ContactAdapter(emptyList(), menuItemListener)
        contactsList.adapter = contactsListAdapter
        contactsList.addItemDecoration(
            DividerItemDecoration(contactsList.context, DividerItemDecoration.VERTICAL)
        )
        // Set listener on FAB.
        findViewById<View>(R.id.fab).setOnClickListener(MainButtonClickListener(this))
        // Observe contacts list change, we can update UI automatically.
        viewModel.simContactsDataList
            .observe(this@MainActivity, ContactsObserver(this))
        // Observe messages.
        viewModel.messages.observe(this@MainActivity, ToastObserver(this))
        Log.i(TAG, "SimContactsManager.isDualSim: ${SimContactsRepository.multiSimEnabled}")
        // Register content observer to sim card provider, will load sim contacts
        // if provider data change.
        iccProviderObserver = IccProviderObserver(this, handler)
        if (SimContactsRepository.multiSimEnabled) {
            // as? Uri yields null when the map is null, the key is missing or the value is not a
            // Uri. Only URIs that resolve are registered and flagged.
            val firstUri =
                IccProviderHelper.getSimProviderUri()?.get("sFirstSimProviderUri") as? Uri
            if (null != firstUri) {
                contentResolver.registerContentObserver(firstUri, false, iccProviderObserver)
                viewModel.firstSimObserved = true
            }
            val secondUri =
                IccProviderHelper.getSimProviderUri()?.get("sSecondSimProviderUri") as? Uri
            if (null != secondUri) {
                contentResolver.registerContentObserver(secondUri, false, iccProviderObserver)
                // Same role as firstSimObserved, for the second SIM's provider.
                viewModel.secondSimObserved = true
            }
        } else {
            // The single-SIM path registers the ADN URI without a null check and always sets
            // adnObserved.
            val defaultUri = IccProviderHelper.getAdnUri()
            contentResolver.registerContentObserver(defaultUri, false, iccProviderObserver)
            viewModel.adnObserved = true
        }
        // Add SIM State change callback.
        SimStateChangeReceiver.Companion.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (SimContactsRepository.multiSimEnabled) {
            val firstUri =
                IccProviderHelper.getSimProviderUri()?.get("sFirstSimProviderUri") as? Uri
            val secondUri =
                IccProviderHelper.getSimProviderUri()?.get("sSecondSimProviderUri") as? Uri
            // One unregisterContentObserver call detaches the observer from every URI it was
            // registered on. That is why both SIM URIs share a single call.
            if (null != firstUri || null != secondUri) {
                if (viewModel.firstSimObserved || viewModel.secondSimObserved) {
                    // Remove listener from sim card provider.
                    contentResolver.unregisterContentObserver(iccProviderObserver)
                }
            }
        } else {
            if (viewModel.adnObserved) {
                // Remove listener from sim card provider.
                contentResolver.unregisterContentObserver(iccProviderObserver)
            }
        }

        // Remove SIM State change callback.
        SimStateChangeReceiver.Companion.removeListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item yields a null id and falls through to the superclass.
        return when (item?.itemId) {
            R.id.action_refresh -> {
                // Replace a pending refresh request and post it again after one second.
                if (handler.hasMessages(1000)) {
                    handler.removeMessages(1000)
                }
                // For example, taps at 0 ms and 400 ms leave a single message, due at 1400 ms.
                handler.sendEmptyMessageDelayed(1000, 1000L)
                true
            }
            R.id.action_about -> {
                val intent = Intent(this@MainActivity, AboutActivity::class.java)
                startActivity(intent)
                true
            }
            R.id.action_settings -> {
                // The settings item is consumed with no action.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * SIM card provider observer.
     */
    class IccProviderObserver(
        private val activity: MainActivity,
        handler: Handler
    ) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            Log.i(TAG, "IccObserver: onChange...")
            // This reloads on every provider notification, with no throttling. Nested classes can
            // reach the activity's private viewModel.
            activity.viewModel.loadSimContacts()
        }
    }

    /**
     * Handler for MainActivity.
     */
    class MainHandler(activity: MainActivity) : Handler(), BaseMarker {

        /**
         * The weak reference keeps delayed messages still in the queue from holding a destroyed
         * activity in memory.
         */
        private val activityRef = WeakReference<MainActivity>(activity)

        /**
         * Starting at 0 makes the first message pass, because the current time is far more than
         * 1000 ms after 0.
         */
        private var lastRefreshTime = 0L

        private var lastDetailOpenTime = 0L

        /**
         * Keeps at most one pending message per what. A new call replaces the earlier message and
         * restarts its delay.
         */
        fun sendUniqueDelayed(what: Int, delayMills: Long) {
            if (this.hasMessages(what)) {
                this.removeMessages(what)
            }
            this.sendEmptyMessageDelayed(what, delayMills)
        }

        override fun handleMessage(msg: Message?) {
            if (msg == null) return
            val activity = this.activityRef.get()
            // Messages that arrive after the activity is collected or is finishing are dropped.
            if (activity == null || activity.isFinishing) return
            val now = System.currentTimeMillis()
            when (msg.what) {
                // Reload contacts, at most once per second.
                1000 -> {
                    // abs() also lets a backward clock jump through. For example, a clock set back
                    // 10 s gives a delta of 10000, so the reload runs.
                    val delta = abs(now - lastRefreshTime)
                    // For example, with the last reload at 5000 and this message at 5800, the
                    // delta is 800 and the message is dropped, not rescheduled.
                    if (delta > 1000L) {
                        activity.viewModel.loadSimContacts()
                        lastRefreshTime = now
                    }
                }
                // Open the detail page in mode 2, at most once per half second.
                1001 -> {
                    val delta = abs(now - lastDetailOpenTime)
                    // The same window logic as message 1000, but with a 500 ms gap. For example,
                    // opens at 2000 and 2400 start only one detail page.
                    if (delta > 500L) {
                        val intent = Intent(activity, ContactDetailActivity::class.java)
                        val bundle = Bundle()
                        // ContactDetailActivity receives the mode under extra_key_mode.
                        bundle.putInt("extra_key_mode", 2)
                        intent.putExtras(bundle)
                        activity.startActivity(intent)
                        lastDetailOpenTime = now
                    }
                }
                // Rebuild the main view.
                1002 -> {
                    activity.refresh()
                }
                else -> {

                }
            }

        }
    }

    /**
     * Menu item click listener, shows the delete confirmation.
     */
    class MenuClickListener(private val activity: MainActivity) : MenuItem.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem?): Boolean {
            when (item?.itemId) {
                // Item id 1 shows the dialog from the item intent's extras. If either is missing,
                // nothing is shown but the click still counts as handled.
                1 -> {
                    val arg = item?.intent?.extras
                    arg?.let {
                        DialogFactory.showDeleteConfirmation(
                            activity.supportFragmentManager,
                            it
                        )
                    }
                    return true
                }
                else -> {
                    // Returning false lets the normal menu handling process other items.
                    return false
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val sp =
            PreferenceManager.getDefaultSharedPreferences(this.createDeviceProtectedStorageContext())
        val shouldPopStatement =
            sp.getBoolean("pref_should_pop_user_statement", true)
        // Finishing here keeps this activity from staying behind StatementActivity in the back
        // stack.
        if (shouldPopStatement) {
            val intent = Intent(this, StatementActivity::class.java)
            startActivity(intent)
            finish()
            Log.i(TAG, "pop statement and finish main activity.")
        }
    }

    /**
     * The slot is ignored, so a state change on either SIM reloads the whole list.
     */
    override fun onSimStateChanged(slot: Int) {
        viewModel.loadSimContacts()
    }

    /**
     * Observe contacts list changes.
     */
    private class ContactsObserver(private val activity: MainActivity) :
        Observer<List<SimContact>> {
        @SuppressLint("StringFormatMatches")
        override fun onChanged(contacts: List<SimContact>?) {
            // contacts must be non-null. Its size is formatted into contact_total_number for the
            // toolbar subtitle.
            activity.supportActionBar?.subtitle = String.format(
                activity.getString(R.string.contact_total_number),
                contacts!!.size
            )
            activity.contactsListAdapter.setData(contacts)
        }
    }

    /**
     * Toast messages.
     */
    private class ToastObserver(private val activity: MainActivity) : Observer<Int> {
        override fun onChanged(msgResId: Int?) {
            // The value is a string resource id, so the Toast overload that takes an Int resolves
            // it as a resource.
            val msg = msgResId!!
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The results are also passed to BaseActivity's handlePermissionResult, together with this
        // activity.
        super.handlePermissionResult(this, requestCode, permissions, grantResults)
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
