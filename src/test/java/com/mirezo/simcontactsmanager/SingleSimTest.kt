/*
 * Runs the main screen on a phone with one slot and checks that only the plain adn phonebook is
 * listed, not a subscription's book, with the count in the action bar subtitle.
 */
package com.mirezo.simcontactsmanager

import android.content.pm.PackageManager
import androidx.lifecycle.ViewModelProviders
import com.huawei.android.telephony.IIccPhoneBookManagerEx
import com.mirezo.simcontactsmanager.repository.SimCardAdnUtils
import com.mirezo.simcontactsmanager.repository.SimContactsRepository
import com.mirezo.simcontactsmanager.ui.MainActivity
import com.mirezo.simcontactsmanager.viewmodel.SimContactsListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A phone with one SIM slot: one ADN phonebook. */
@RunWith(RobolectricTestRunner::class)
class SingleSimTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listsTheAdnPhonebook() {
        TestSim.phone(1, 0)
        TestSim.put(TestSim.ADN, "Lin", "1")
        TestSim.put(TestSim.FIRST, "Other slot", "2")
        TestSim.agreed()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSim.grantAll()
        // Robolectric shows no permission dialog, so the test grants the permissions and hands the
        // activity the result itself, one grant code per entry of PERMISSIONS.
        activity.onRequestPermissionsResult(1000, TestSim.PERMISSIONS,
                IntArray(3) { PackageManager.PERMISSION_GRANTED })
        val contacts = ViewModelProviders.of(activity).get(SimContactsListViewModel::class.java).simContactsDataList
        // The list stays null until loading finishes, so the looper is stepped until it is set.
        TestSim.waitFor { contacts.value != null }
        assertEquals(listOf("Lin"), contacts.value!!.map { it.name })
        assertEquals(TestSim.ADN, contacts.value!![0].uri)
        assertEquals("1 contacts", activity.supportActionBar!!.subtitle)
        assertFalse(SimContactsRepository.hasAllSims(app))

        IIccPhoneBookManagerEx.setRecordSize(40)
        // 40 minus 14 gives the 26 expected, here for the invalid slot value.
        assertEquals(26, SimCardAdnUtils.getMaxNameLength(SimSlotUtils.invalidSlotValue))
    }
}
