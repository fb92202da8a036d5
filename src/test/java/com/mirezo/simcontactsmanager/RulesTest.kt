/*
 * Checks, on a two-slot phone with both SIMs ready, the rules the app depends on: contact name
 * order, when all SIMs count as present, the longest name a record allows, and that appcompat
 * resource ids resolve at run time.
 */
package com.mirezo.simcontactsmanager

import android.net.Uri
import com.huawei.android.telephony.IIccPhoneBookManagerEx
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.repository.SimCardAdnUtils
import com.mirezo.simcontactsmanager.repository.SimContactsRepository
import com.mirezo.simcontactsmanager.viewmodel.ContactNameComparator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the jobs rest on, on a two-SIM phone. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so every test starts from two ready slots, default record sizes and
     * empty phonebooks.
     */
    @Before
    fun setUp() = TestSim.phone(2, 0, 1)

    private fun contact(name: String?) = SimContact(0, Uri.EMPTY, 0).apply { this.name = name }

    @Test
    fun comparatorOrdersByPinyinFirstLetter() {
        val comparator = ContactNameComparator()
        assertTrue(comparator.compare(contact(null), contact("Anna")) < 0)
        // A Chinese and a Latin name with the same first letter compare as equal, so only that
        // letter decides; a null name sorts first.
        assertEquals(0, comparator.compare(contact("阿里"), contact("anna")))
        assertTrue(comparator.compare(contact("张三"), contact("Wang")) > 0)
        assertTrue(comparator.compare(contact("Zoe"), contact("李四")) > 0)
    }

    @Test
    fun hasAllSimsNeedsBothReady() {
        assertTrue(SimContactsRepository.hasAllSims(app))
        TestSim.phone(2, 1)
        assertFalse(SimContactsRepository.hasAllSims(app))
    }

    @Test
    fun nameLengthFollowsSimRecordSize() {
        // Worked numbers: 30 minus 14 gives 16; 10 minus 14 is negative, so 14 is expected.
        IIccPhoneBookManagerEx.setRecordSize(30)
        assertEquals(16, SimCardAdnUtils.getMaxNameLength(SimSlotUtils.firstSlotValue))
        IIccPhoneBookManagerEx.setRecordSize(10)
        assertEquals(14, SimCardAdnUtils.getMaxNameLength(SimSlotUtils.firstSlotValue))
    }

    @Test
    fun appcompatIdsHoldAtRunTime() {
        for ((type, name) in listOf("layout" to "abc_screen_simple", "layout" to "abc_action_menu_layout",
                "string" to "abc_action_bar_home_description", "string" to "abc_searchview_description_search")) {
            // Reads each id by reflection from appcompat's R class and checks that the runtime
            // resources map it back to the same entry name and type.
            val id = Class.forName("androidx.appcompat.R$$type").getField(name).getInt(null)
            assertEquals(name, app.resources.getResourceEntryName(id))
            assertEquals(type, app.resources.getResourceTypeName(id))
        }
    }
}
