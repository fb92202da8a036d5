/*
 * Drives ContactDetailActivity under Robolectric through intents, menu clicks and typed text, then
 * checks the views, the SIM provider, the contacts provider batch and the toasts. setUp calls
 * TestSim before each test to set the phone up, grant all permissions and store two contacts on
 * the first SIM, which the tests open as ids 1 and 2. start packs key and value pairs into an
 * intent and runs the activity through setup, and the extension helpers read views, the title and
 * menu items and answer the back dialog. Loads and saves run on background coroutines, so checks
 * poll with TestSim.waitFor instead of asserting once.
 */
package com.mirezo.simcontactsmanager

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.huawei.android.telephony.IIccPhoneBookManagerEx
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.repository.SimContactsRepository
import com.mirezo.simcontactsmanager.ui.MainActivity
import com.mirezo.simcontactsmanager.ui.detail.ContactDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** ContactDetailActivity on a two-SIM phone: view, edit, new, back, name limit, start checks. */
@RunWith(RobolectricTestRunner::class)
class ContactDetailTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSim.phone(2, 0, 1)
        TestSim.grantAll()
        TestSim.put(TestSim.FIRST, "Alice", "123", "456", "a@b.c")
        TestSim.put(TestSim.FIRST, "Bo", "789")
    }

    private fun start(vararg extras: Pair<String, Any>): ContactDetailActivity {
        val intent = Intent(app, ContactDetailActivity::class.java)
        // Int and Long values keep their type, so the activity can read them as int or long
        // extras; anything else, the SIM URI included, goes in as its string.
        for ((k, v) in extras) when (v) { is Int -> intent.putExtra(k, v); is Long -> intent.putExtra(k, v)
            else -> intent.putExtra(k, v.toString()) }
        // setup() takes the activity through create, start and resume and makes it visible before
        // it is returned.
        return Robolectric.buildActivity(ContactDetailActivity::class.java, intent).setup().get()
    }

    /** As a list row starts it. */
    private fun open(id: Long) = start("extra_key_uri" to TestSim.FIRST.toString(),
            "extra_key_slot" to 0, "extra_key_mode" to 0, "extra_key_id" to id)

    private fun ContactDetailActivity.text(id: Int) = findViewById<TextView>(id)
    private fun ContactDetailActivity.title() = supportActionBar!!.title.toString()
    /**
     * Reads visibility from the toolbar's menu, so an item that is hidden still counts as present
     * and reports false.
     */
    private fun ContactDetailActivity.menu(id: Int) = findViewById<Toolbar>(R.id.toolbar).menu.findItem(id).isVisible
    /**
     * Clicks the item through the activity's shadow, the same path a tap on the menu takes.
     */
    private fun ContactDetailActivity.choose(id: Int) = shadowOf(this).clickMenuItem(id)
    private fun ContactDetailActivity.fill(vararg v: Pair<Int, String>) = v.forEach { findViewById<EditText>(it.first).setText(it.second) }

    private fun ContactDetailActivity.answer(button: Int) {
        // The dialog fragment is committed through a transaction that runs on the main looper, so
        // it only exists after idling; the second idle lets the button's action run.
        shadowOf(Looper.getMainLooper()).idle()
        val f = supportFragmentManager.findFragmentByTag("tag_back_confirmation_dialog") as DialogFragment
        (f.dialog as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun viewShowsContactReadOnly() {
        // Without agreeing first, MainActivity finishes and opens the statement, as
        // firstStartShowsStatementThenList in MainActivityTest checks.
        TestSim.agreed()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.contacts_list)
        // The rows fill in after a background load, so the test polls for both.
        TestSim.waitFor { list.childCount == 2 }
        // A tap on a row of the list opens its contact.
        val (a, b) = (0..1).map { row ->
            list.getChildAt(row).performClick()
            // Each tap starts the detail screen, and the intent it sends is reused to build that
            // screen here.
            val started = shadowOf(main).nextStartedActivity
            assertEquals(ContactDetailActivity::class.java.name, started.component!!.className)
            Robolectric.buildActivity(ContactDetailActivity::class.java, started).setup().get()
        }
        // Waiting for the disabled field as well as the text makes sure the view-mode state has
        // been applied, not only the name.
        TestSim.waitFor { a.text(R.id.detail_name).text.toString() == "Alice" && !a.text(R.id.detail_name).isEnabled }
        assertEquals("Contact", a.title())
        assertEquals(listOf("123", "456", "a@b.c"),
                listOf(R.id.detail_number, R.id.detail_anrs, R.id.detail_email).map { a.text(it).text.toString() })
        assertTrue(a.menu(R.id.action_edit))
        assertFalse(a.menu(R.id.action_save))
        // View mode leaves every field disabled, so nothing can be typed.
        assertFalse(a.text(R.id.detail_email).isEnabled || a.text(R.id.detail_number).isEnabled)
        TestSim.waitFor { b.text(R.id.detail_name).text.toString() == "Bo" && !b.text(R.id.detail_name).isEnabled }
        // The second contact has no email and no second number, so those layouts are hidden rather
        // than left empty.
        assertEquals(View.GONE, b.findViewById<View>(R.id.email_layout).visibility)
        assertEquals(View.GONE, b.findViewById<View>(R.id.number_layout_1).visibility)
    }

    @Test
    fun editSavesToSim() {
        val a = open(1)
        TestSim.waitFor { a.text(R.id.detail_name).text.toString() == "Alice" && !a.text(R.id.detail_name).isEnabled }
        a.choose(R.id.action_edit)
        // Idling lets the menu and title change to edit mode before they are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Edit contact", a.title())
        assertTrue(a.text(R.id.detail_name).isEnabled && a.text(R.id.detail_email).isEnabled)
        assertTrue(a.menu(R.id.action_save))
        a.fill(R.id.detail_name to "Alicia", R.id.detail_number to "321")
        a.choose(R.id.action_save)
        // The screen finishes right after asking for the save, before the write has happened.
        assertTrue(a.isFinishing)
        // Clearing the store calls onCleared, which cancels the view model's job; the write
        // landing anyway shows the save runs outside that job.
        a.viewModelStore.clear() // the finished screen's view model goes; the save still lands
        TestSim.waitFor { TestSim.names(TestSim.FIRST) == listOf("Alicia", "Bo") }
        SimContactsRepository.queryContactById(TestSim.FIRST, 1, 0).run {
            // Only name and number were edited, so the second number and email keep their stored
            // values.
            assertEquals(listOf("321", "456", "a@b.c"), listOf(number, anr, emails)) }
    }

    @Test
    fun refusedSavesToast() {
        val a = open(2)
        TestSim.waitFor { a.text(R.id.detail_name).text.toString() == "Bo" && !a.text(R.id.detail_name).isEnabled }
        a.choose(R.id.action_edit)
        // The selection names the second record by its efid and index, so the save that follows
        // finds no row to update and the screen reports failure.
        app.contentResolver.delete(TestSim.FIRST, "efid='28474' AND index='2'", null) // gone behind its back
        a.choose(R.id.action_save)
        TestSim.waitFor { ShadowToast.getTextOfLatestToast() == "Save failed" }
        // Resetting first keeps the next wait from passing on the toast that is already there.
        ShadowToast.reset()
        // After setRecordCount(0) the test expects inserting a new contact to fail with the same
        // toast.
        IIccPhoneBookManagerEx.setRecordCount(0)
        val b = start("extra_key_mode" to 2)
        b.fill(R.id.detail_name to "Cy", R.id.detail_number to "1")
        b.choose(R.id.action_save)
        TestSim.waitFor { ShadowToast.getTextOfLatestToast() == "Save failed" }
    }

    @Test
    fun newContactGoesToChosenSimAndPhone() {
        // The receiver gets the SIM-state intent directly, without a broadcast going through the
        // system.
        SimStateChangeReceiver().onReceive(app, Intent("android.intent.action.SIM_STATE_CHANGED"))
        val a = start("extra_key_mode" to 2)
        val path = a.text(R.id.contact_saved_path)
        // New mode starts on slot 0, shown as SIM 1; choosing spinner entry 1 switches the path to
        // SIM 2.
        TestSim.waitFor { path.text.toString() == "Saving to SIM 1" }
        assertEquals("New contact", a.title())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.spinner_layout).visibility)
        a.findViewById<Spinner>(R.id.slot_spinner).setSelection(1)
        TestSim.waitFor { path.text.toString() == "Saving to SIM 2" }
        // The save-to-phone box starts checked, so this save goes to both the SIM and the phone.
        assertTrue(a.findViewById<CheckBox>(R.id.cb_save_to_phone).isChecked)
        a.fill(R.id.detail_name to "Neo", R.id.detail_number to "555", R.id.detail_anrs to "777",
                R.id.detail_email to "neo@x.y")
        a.choose(R.id.action_save)
        TestSim.waitFor { TestSim.names(TestSim.SECOND) == listOf("Neo") }
        // A lambda, so each poll reads the operations recorded so far for the contacts authority
        // afresh.
        val ops = { shadowOf(app.contentResolver).getContentProviderOperations("com.android.contacts") }
        TestSim.waitFor { ops().isNotEmpty() }
        val batch = ops().joinToString()
        // Every typed value must appear as a data1 entry in the batch, and the value itself is the
        // assertion message so a failure names what is missing.
        for (v in listOf("Neo", "555", "777", "neo@x.y")) assertTrue(v, "data1=$v" in batch)
    }

    @Test
    fun saveToPhoneChoiceComesBack() {
        // The same device-protected preferences the detail screen writes its choice to.
        val prefs = PreferenceManager.getDefaultSharedPreferences(app.createDeviceProtectedStorageContext())
        var box = start("extra_key_mode" to 2).findViewById<CheckBox>(R.id.cb_save_to_phone)
        // The box starts checked: the first pass unchecks it, finds false stored and a new screen
        // showing unchecked; the second pass checks it and expects true on both.
        for (checked in listOf(false, true)) {
            TestSim.waitFor { box.isChecked == !checked }
            box.performClick()
            // The default is the opposite of the expected value, so a key that was never written
            // fails the check.
            assertEquals(checked, prefs.getBoolean("pref_save_to_phone", !checked))
            box = start("extra_key_mode" to 2).findViewById(R.id.cb_save_to_phone)
            TestSim.waitFor { box.isChecked == checked }
        }
    }

    @Test
    fun backConfirmsOnlyWhenEditing() {
        // In view mode there is nothing to lose, so back finishes at once with no dialog.
        val v = open(1)
        v.onBackPressed()
        assertTrue(v.isFinishing)
        val e = open(1)
        e.choose(R.id.action_edit)
        e.onBackPressed()
        // The negative answer keeps the edits and the screen stays open.
        e.answer(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(e.isFinishing)
        val n = start("extra_key_mode" to 2)
        // In new mode the toolbar's home button asks the same question, and the positive answer
        // leaves.
        n.choose(android.R.id.home)
        n.answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(n.isFinishing)
    }

    @Test
    fun longNameIsCutAndFlagged() {
        val a = open(1)
        val name = a.findViewById<EditText>(R.id.detail_name)
        TestSim.waitFor { name.text.toString() == "Alice" && !name.isEnabled }
        a.choose(R.id.action_edit)
        // Twenty letters go in and only the first fourteen stay, with the error shown on the
        // field.
        name.setText("ABCDEFGHIJKLMNOPQRST")
        assertEquals("ABCDEFGHIJKLMN", name.text.toString())
        assertEquals("Name too long", name.error)
        // The error is still there at 1400 ms and gone by 1600 ms, so it clears somewhere between
        // the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertEquals("Name too long", name.error)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertNull(name.error)
    }

    @Test
    fun startNeedsModeAndPermissions() {
        // With no extras at all, the screen finishes straight away.
        assertTrue(start().isFinishing)
        // With permissions denied the screen asks with request code 1000 and builds no views, so
        // the name field does not exist yet.
        shadowOf(app).denyPermissions(*TestSim.PERMISSIONS)
        val a = open(1)
        assertEquals(1000, shadowOf(a).lastRequestedPermission.requestCode)
        assertNull(a.findViewById<View>(R.id.detail_name))
        TestSim.grantAll()
        // A granted result builds the views and loads the contact, which the next wait sees.
        a.onRequestPermissionsResult(1000, TestSim.PERMISSIONS, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        TestSim.waitFor { a.text(R.id.detail_name)?.text?.toString() == "Alice" && !a.text(R.id.detail_name).isEnabled }
        assertEquals("Contact", a.title())
    }

    @Test
    fun binderMapperChecksTag() {
        val mapper = AppDataBinderMapper()
        val view = View(app)
        // An untagged view is refused with a fixed message; a tag naming another layout is
        // rejected, while asking for that tag's own layout returns null.
        assertEquals("view must have a tag", assertThrows(RuntimeException::class.java) {
            mapper.getDataBinder(null, view, R.layout.activity_detail) }.message)
        view.tag = "layout/activity_main_0"
        assertThrows(IllegalArgumentException::class.java) { mapper.getDataBinder(null, view, R.layout.activity_detail) }
        assertNull(mapper.getDataBinder(null, view, R.layout.activity_main))
    }

    @Test
    fun updateMatchesEveryKnownField() {
        val repo = SimContactsRepository
        // This stored state serves as the old contact in every update below, and each update
        // starts from a fresh copy.
        val now = repo.queryContactById(TestSim.FIRST, 1, 0)
        fun update(change: SimContact.() -> Unit) =
                repo.updateContact(TestSim.FIRST, repo.queryContactById(TestSim.FIRST, 1, 0).apply(change), now)
        // Wrong email, additional number, efid or index in the old contact: nothing matches.
        assertEquals(listOf(0, 0, 0, 0), listOf<SimContact.() -> Unit>(
                { emails = "x@y.z" }, { anr = "999" }, { efid = "1" }, { index = "9" }).map { update(it) })
        // Left empty, a field is not part of the selection; with the right values, the row matches.
        assertEquals(1, update { emails = null; anr = null; efid = null; index = null })
        // An unchanged contact matches its own row, so exactly one row is updated.
        assertEquals(1, update {})
    }
}
