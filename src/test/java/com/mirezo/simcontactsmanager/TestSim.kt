/*
 * Plays the device for the tests: phone() runs first and registers a fresh in-memory provider
 * under authority icc; put() and names() reach that provider through the content resolver.
 * agreed() and grantAll() clear the first-run and permission gates before an activity starts or
 * gets its permission result.
 */
package com.mirezo.simcontactsmanager

import android.Manifest
import android.content.ContentValues
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import com.huawei.android.provider.SimPhonebookProvider
import com.huawei.android.telephony.IIccPhoneBookManagerEx
import com.mirezo.simcontactsmanager.repository.SimContactsRepository
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The device's part in tests: phone slots, SIM states, the SIM phonebook and permissions. */
object TestSim {
    val FIRST: Uri = Uri.parse("content://icc/adn_sub1")
    val SECOND: Uri = Uri.parse("content://icc/adn_sub2")
    val ADN: Uri = Uri.parse("content://icc/adn")
    val PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)

    /**
     * A phone with [slots] SIM slots, the listed slots ready, an empty phonebook; the app's static
     * querying flag starts clear, as in a new process.
     */
    fun phone(slots: Int, vararg ready: Int) {
        val telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)
        shadowOf(telephony).setPhoneCount(slots)
        // Both slots are always set, so any slot not listed in ready is absent, even past the
        // phone count, and nothing is left over from an earlier call.
        for (slot in 0..1) {
            shadowOf(telephony).setSimState(slot, if (slot in ready)
                TelephonyManager.SIM_STATE_READY else TelephonyManager.SIM_STATE_ABSENT)
        }
        IIccPhoneBookManagerEx.reset()
        SimContactsRepository.setQuerying(false)
        // Registering creates a new provider whose onCreate makes empty books, which is what
        // clears the phonebook between tests.
        Robolectric.setupContentProvider(SimPhonebookProvider::class.java, "icc")
    }

    /**
     * The name goes in under tag, and a null argument leaves its key out; the result is null when
     * the provider refuses, such as when the book is full or the name is too long.
     */
    fun put(uri: Uri, name: String?, number: String?, anr: String? = null, email: String? = null): Uri? =
        RuntimeEnvironment.getApplication().contentResolver.insert(uri, ContentValues().apply {
            name?.let { put("tag", it) }
            number?.let { put("number", it) }
            anr?.let { put("anr", it) }
            email?.let { put("emails", it) }
        })

    /** Names on a phonebook, in record order. */
    fun names(uri: Uri): List<String?> {
        val names = ArrayList<String?>()
        RuntimeEnvironment.getApplication().contentResolver.query(uri, null, null, null, null)!!.use {
            while (it.moveToNext()) names.add(it.getString(it.getColumnIndex("name")))
        }
        return names
    }

    /** The first-run statement, agreed to. */
    fun agreed() = PreferenceManager.getDefaultSharedPreferences(
            RuntimeEnvironment.getApplication().createDeviceProtectedStorageContext()).edit()
            .putBoolean("pref_should_pop_user_statement", false).commit()

    fun grantAll() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSIONS)

    /** Runs the main looper, a millisecond a step so that views lay out, until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        // 400 steps of 25 ms sleep give about ten seconds before the assertion error.
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not reached")
    }
}
