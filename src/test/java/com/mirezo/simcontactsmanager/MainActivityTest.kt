/*
 * Tests the contact list screen under Robolectric on a two-SIM test phone, together with the
 * statement, about and license screens it leads to. setUp stores four contacts split over both
 * SIMs, one with no name and one with only a second number. openList agrees to the statement,
 * starts MainActivity, answers its permission request as granted and waits for the row count it is
 * given; controller keeps that activity so a test can recreate it. loads counts list updates
 * through the view model's LiveData, and assertOneLoadAfter moves the main looper's clock to check
 * when a reload happens.
 */
package com.mirezo.simcontactsmanager

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.android.internal.view.menu.ContextMenuBuilder
import com.mirezo.simcontactsmanager.TestSim.FIRST
import com.mirezo.simcontactsmanager.TestSim.SECOND
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.ui.MainActivity
import com.mirezo.simcontactsmanager.ui.OpenSourceLicenseActivity
import com.mirezo.simcontactsmanager.ui.about.AboutActivity
import com.mirezo.simcontactsmanager.ui.detail.ContactDetailActivity
import com.mirezo.simcontactsmanager.ui.statement.StatementActivity
import com.mirezo.simcontactsmanager.viewmodel.SimContactsListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The contact list on a two-SIM phone, and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by openList; deleteConfirmationOutlivesRotation recreates the activity through it.
     */
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        TestSim.phone(2, 0, 1)
        TestSim.put(FIRST, "张三", "13800000001")
        TestSim.put(SECOND, "Anna", "5550100")
        // With no name, the list row reads Unknown.
        TestSim.put(FIRST, null, "5550111")
        // With no number but a second number, the row shows the second number.
        TestSim.put(SECOND, "Bob", null, anr = "5550122")
    }

    /** The list screen, started after the statement, its permissions asked for and granted. */
    private fun openList(rows: Int): MainActivity {
        TestSim.agreed()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        TestSim.grantAll()
        // Three grants, one for each permission in TestSim.PERMISSIONS, under the request code the
        // activity asked with.
        activity.onRequestPermissionsResult(1000, TestSim.PERMISSIONS,
                IntArray(3) { PackageManager.PERMISSION_GRANTED })
        TestSim.waitFor { count(activity) == rows }
        // Intents started while opening are cleared, so each test sees only what its own steps
        // start.
        shadowOf(activity).clearNextStartedActivities()
        return activity
    }

    private fun list(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.contacts_list)

    private fun count(activity: MainActivity) = list(activity).adapter!!.itemCount

    /** Each row as the list's adapter binds it. */
    private fun rowViews(activity: MainActivity): List<View> {
        val adapter = list(activity).adapter!!
        return (0 until adapter.itemCount).map {
            // Builds and binds a holder for every position outside the RecyclerView's layout, so
            // rows off screen are checked too.
            adapter.createViewHolder(list(activity), 0).apply { adapter.bindViewHolder(this, it) }.itemView
        }
    }

    private fun rows(activity: MainActivity) = rowViews(activity).map { row ->
        val number = row.findViewById<TextView>(R.id.contact_number)
        // A row whose number view is hidden reads as the name alone.
        row.findViewById<TextView>(R.id.contact_name).text.toString() +
                if (number.visibility == View.VISIBLE) " / ${number.text}" else ""
    }

    private fun loads(activity: MainActivity): IntArray {
        val count = IntArray(1)
        ViewModelProviders.of(activity).get(SimContactsListViewModel::class.java)
                .simContactsDataList.observeForever(Observer<List<SimContact>> { count[0]++ })
        // observeForever delivers the value already held at once, so the count is reset after
        // registering and only later loads count.
        count[0] = 0
        return count
    }

    /** No reload before [millis] have passed, then exactly one. */
    private fun assertOneLoadAfter(count: IntArray, millis: Long) {
        // For millis 1000 the clock moves 900 ms with no load, then 100 ms more starts one; the
        // 200 ms sleep and 2000 ms idle leave room for a second load that must not come.
        idleFor(millis - 100)
        assertEquals(0, count[0])
        idleFor(100)
        TestSim.waitFor { count[0] == 1 }
        Thread.sleep(200)
        idleFor(2000)
        assertEquals(1, count[0])
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun firstStartShowsStatementThenList() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val first = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Without agreement, launching the list finishes it and opens the statement first.
        assertTrue(first.isFinishing)
        val shown = shadowOf(first).nextStartedActivity
        assertEquals(StatementActivity::class.java.name, shown.component!!.className)
        val statement = Robolectric.buildActivity(StatementActivity::class.java, shown).setup().get()
        statement.findViewById<View>(R.id.agree).performClick()
        assertTrue(statement.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(statement).nextStartedActivity.component!!.className)

        TestSim.grantAll()
        // After agreeing, the same launch stays open and starts nothing else.
        val second = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertFalse(second.isFinishing)
        assertNull(shadowOf(second).nextStartedActivity)
        TestSim.waitFor { count(second) == 4 }
    }

    @Test
    fun refusedPermissionsFinishGrantedBuildAndRegisterReceiver() {
        TestSim.agreed()
        val refused = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(1000, shadowOf(refused).lastRequestedPermission.requestCode)
        assertNull(refused.findViewById(R.id.contacts_list))
        // One refusal among the three results is enough to finish the screen.
        refused.onRequestPermissionsResult(1000, TestSim.PERMISSIONS, intArrayOf(0, -1, 0))
        assertTrue(refused.isFinishing)

        openList(4)
        // The SIM-state receiver is registered once permissions are granted.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is SimStateChangeReceiver })
    }

    @Test
    fun listsBothSimsSortedByPinyin() {
        val activity = openList(4)
        // The nameless contact comes first and the Chinese name sorts after the Latin ones by its
        // pinyin.
        assertEquals(listOf("Unknown / 5550111", "Anna / 5550100", "Bob / 5550122", "张三 / 13800000001"),
                rows(activity))
        assertEquals("4 contacts", activity.supportActionBar!!.subtitle)
        val icon = rowViews(activity)[0].findViewById<ImageView>(R.id.contact_sim_icon)
        // The slot icon stays hidden here; providerChangeAndSimStateBroadcastReload shows it
        // appearing after a SIM-state reload.
        assertEquals(View.GONE, icon.visibility)
    }

    @Test
    fun listsOnlyReadySim() {
        TestSim.phone(2, 1)
        TestSim.put(FIRST, "Carl", "1")
        TestSim.put(SECOND, "Dora", "2")
        assertEquals(listOf("Dora / 2"), rows(openList(1)))
    }

    @Test
    fun refreshReloadsOnceForTapsWithinASecond() {
        val activity = openList(4)
        val count = loads(activity)
        // SIM 2 is taken out behind the app's back: no broadcast, no provider change.
        shadowOf(app.getSystemService(TelephonyManager::class.java))
                .setSimState(1, TelephonyManager.SIM_STATE_ABSENT)
        // Nothing else has told the screen of the change, so only refresh reveals it.
        shadowOf(activity).clickMenuItem(R.id.action_refresh)
        idleFor(500)
        shadowOf(activity).clickMenuItem(R.id.action_refresh)
        // Taps at 0 and 500 ms give a single load 1000 ms after the second tap, at 1500 ms.
        assertOneLoadAfter(count, 1000)
        // The second SIM's contacts are gone once it reads as absent.
        assertEquals(listOf("Unknown / 5550111", "张三 / 13800000001"), rows(activity))
    }

    @Test
    fun providerChangeAndSimStateBroadcastReload() {
        val activity = openList(4)
        TestSim.put(SECOND, "Eve", "3")
        // A new row on the provider appears without any broadcast.
        TestSim.waitFor { count(activity) == 5 }

        val count = loads(activity)
        repeat(3) { app.sendBroadcast(Intent("android.intent.action.SIM_STATE_CHANGED")) }
        // Three broadcasts in a row produce a single reload 1500 ms after the last one.
        assertOneLoadAfter(count, 1500)
        // Both SIMs were found ready, so each row tells its slot.
        val icons = rowViews(activity).map {
            val icon = it.findViewById<ImageView>(R.id.contact_sim_icon)
            if (icon.visibility == View.VISIBLE) shadowOf(icon.drawable).createdFromResId else 0
        }
        // Rows keep the sorted order, and each icon names the slot its contact came from.
        assertEquals(listOf(R.drawable.sim_card_1, R.drawable.sim_card_2, R.drawable.sim_card_2,
                R.drawable.sim_card_2, R.drawable.sim_card_1), icons)
    }

    @Test
    fun newContactButtonOpensDetailInNewModeOnce() {
        val activity = openList(4)
        val fab = activity.findViewById<View>(R.id.fab)
        fab.performClick()
        idleFor(100)
        // A second tap 100 ms after the first starts no second screen.
        fab.performClick()
        idleFor(100)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ContactDetailActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("extra_key_mode", -1))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun reloadMessageRunsAtMostOncePerSecond() {
        val activity = openList(4)
        val count = loads(activity)
        // Two messages sent together give one load; after a further second, a third message gives
        // another.
        activity.handler.sendEmptyMessage(1000)
        activity.handler.sendEmptyMessage(1000)
        TestSim.waitFor { count[0] == 1 }
        Thread.sleep(200)
        idleFor(10)
        assertEquals(1, count[0])
        Thread.sleep(1000)
        activity.handler.sendEmptyMessage(1000)
        TestSim.waitFor { count[0] == 2 }
    }

    /** Long-presses row [position] and chooses Delete; returns the confirmation dialog. */
    private fun askDelete(activity: MainActivity, position: Int): AlertDialog {
        val menu = ContextMenuBuilder(activity)
        rowViews(activity)[position].createContextMenu(menu)
        // Item id 1 is Delete, the same id the listener test adds as Delete.
        assertTrue(menu.performIdentifierAction(1, 0))
        // The dialog fragment only exists once pending transactions have run.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager
                .findFragmentByTag("tag_delete_confirmation_dialog") as DialogFragment
        return dialog.dialog as AlertDialog
    }

    @Test
    fun deleteAfterConfirmation() {
        val activity = openList(4)
        askDelete(activity, 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Sleeping and idling gives any stray delete time to land before the SIM is checked.
        Thread.sleep(200)
        idleFor(10)
        assertEquals(listOf("Anna", "Bob"), TestSim.names(SECOND))

        // Row 1 is the first contact on the second SIM, so the positive answer removes it.
        askDelete(activity, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSim.waitFor { count(activity) == 3 }
        assertEquals(listOf("Bob"), TestSim.names(SECOND))
        assertEquals(listOf("Unknown / 5550111", "Bob / 5550122", "张三 / 13800000001"), rows(activity))
        assertEquals("3 contacts", activity.supportActionBar!!.subtitle)
    }

    @Test
    fun deleteConfirmationOutlivesRotation() {
        askDelete(openList(4), 1)
        // The recreated activity's fragment manager brings the dialog back with its message, and
        // its positive button still deletes.
        val turned = controller.recreate().get()
        val dialog = (turned.supportFragmentManager
                .findFragmentByTag("tag_delete_confirmation_dialog") as DialogFragment).dialog as AlertDialog
        assertEquals("Delete this contact?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSim.waitFor { TestSim.names(SECOND) == listOf("Bob") }
    }

    @Test
    fun menuClickListenerTakesOnlyDeleteWithExtras() {
        val activity = openList(4)
        val listener = MainActivity.MenuClickListener(activity)
        val menu = ContextMenuBuilder(activity)
        // An item with any other id is not taken.
        assertFalse(listener.onMenuItemClick(menu.add(0, 2, 0, "other")))
        // Delete with no row info is taken but opens no dialog, as the null lookup below shows.
        assertTrue(listener.onMenuItemClick(menu.add(0, 1, 1, "Delete")))
        activity.supportFragmentManager.executePendingTransactions()
        assertNull(activity.supportFragmentManager.findFragmentByTag("tag_delete_confirmation_dialog"))
    }

    @Test
    fun aboutShowsVersionAndOpensLicense() {
        val list = openList(4)
        shadowOf(list).clickMenuItem(R.id.action_about)
        val aboutIntent = shadowOf(list).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, aboutIntent.component!!.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java, aboutIntent).setup().get()
        // The about screen shows the app version under this label.
        assertEquals("Version 1.0", about.findViewById<TextView>(R.id.app_version).text.toString())
        val label = about.findViewById<TextView>(R.id.open_source_license)
        idleFor(10)
        // A tap on the label's text, not on its padding.
        val x = label.totalPaddingLeft + 5f
        val y = label.totalPaddingTop + 5f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            label.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }

        val licenseIntent = shadowOf(about).nextStartedActivity
        assertEquals(OpenSourceLicenseActivity::class.java.name, licenseIntent.component!!.className)
        val license = Robolectric.buildActivity(OpenSourceLicenseActivity::class.java, licenseIntent).setup().get()
        val web = license.findViewById<WebView>(R.id.license_content)
        // The licence page is a bundled asset, loaded with JavaScript and file access turned off.
        assertEquals("file:///android_asset/open_source_license.html", shadowOf(web).lastLoadedUrl)
        assertFalse(web.settings.javaScriptEnabled)
        assertFalse(web.settings.allowFileAccess)
        assertTrue(license.assets.open("open_source_license.html").reader().readText().contains("ICU"))
        // Home finishes each screen rather than opening the one before it.
        shadowOf(license).clickMenuItem(android.R.id.home)
        assertTrue(license.isFinishing)
        shadowOf(about).clickMenuItem(android.R.id.home)
        assertTrue(about.isFinishing)
    }
}
