/*
 * Plays a first launch on a two-SIM phone and prints the visible text of each screen: the
 * launcher's main activity opens the statement, agreeing there opens the main activity again, and
 * once permissions are granted the list fills from both SIMs. It asserts nothing; waitFor fails it
 * only if the three rows never appear.
 */
package com.mirezo.simcontactsmanager

import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mirezo.simcontactsmanager.ui.MainActivity
import com.mirezo.simcontactsmanager.ui.statement.StatementActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a phone with two SIMs would: puts contacts on the stand-in SIMs, launches the
 * launcher activity and prints what each screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        TestSim.phone(2, 0, 1)
        TestSim.put(TestSim.FIRST, "张三", "13800000001")
        TestSim.put(TestSim.FIRST, "Wang Wu", "13800000002")
        TestSim.put(TestSim.SECOND, "Anna", "+15550100")

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val first = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Robolectric records started activities without starting them, so each next screen is
        // built from the intent the previous one recorded.
        val statement = Robolectric.buildActivity(StatementActivity::class.java,
                shadowOf(first).nextStartedActivity).setup().get()
        show("Statement", statement.window.decorView)
        statement.findViewById<View>(R.id.agree).performClick()

        val main = Robolectric.buildActivity(MainActivity::class.java,
                shadowOf(statement).nextStartedActivity).setup().get()
        TestSim.grantAll()
        main.onRequestPermissionsResult(1000, TestSim.PERMISSIONS,
                IntArray(3) { PackageManager.PERMISSION_GRANTED })
        // Two contacts on the first SIM and one on the second make three rows.
        TestSim.waitFor { main.findViewById<ViewGroup>(R.id.contacts_list).childCount == 3 }
        show("Contacts", main.window.decorView)
    }

    private fun show(screen: String, root: View) {
        println("== $screen ==")
        printTexts(root)
    }

    private fun printTexts(view: View) {
        // Only VISIBLE passes, so invisible and gone views and everything under them are left out.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
