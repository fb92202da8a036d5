package com.mirezo.simcontactsmanager

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.huawei.android.provider.SimPhonebookProvider
import com.mirezo.simcontactsmanager.ui.MainActivity
import com.mirezo.simcontactsmanager.ui.statement.StatementActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * Starts the app as a phone with two SIMs would: puts contacts on the stand-in SIMs, launches the
 * launcher activity and prints what each screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val telephony = app.getSystemService(TelephonyManager::class.java)
        shadowOf(telephony).setPhoneCount(2)
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY)
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY)
        Robolectric.setupContentProvider(SimPhonebookProvider::class.java, "icc")
        putContact("content://icc/adn_sub1", "张三", "13800000001")
        putContact("content://icc/adn_sub1", "Wang Wu", "13800000002")
        putContact("content://icc/adn_sub2", "Anna", "+15550100")

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val first = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val statement = Robolectric.buildActivity(StatementActivity::class.java,
                shadowOf(first).nextStartedActivity).setup().get()
        show("Statement", statement.window.decorView)
        statement.findViewById<View>(R.id.agree).performClick()

        val main = Robolectric.buildActivity(MainActivity::class.java,
                shadowOf(statement).nextStartedActivity).setup().get()
        val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        shadowOf(app).grantPermissions(*permissions)
        main.onRequestPermissionsResult(1000, permissions,
                IntArray(3) { PackageManager.PERMISSION_GRANTED })
        val list = main.findViewById<ViewGroup>(R.id.contacts_list)
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.childCount > 0) break
            Thread.sleep(50)
        }
        show("Contacts", main.window.decorView)
    }

    private fun putContact(uri: String, name: String, number: String) {
        RuntimeEnvironment.getApplication().contentResolver.insert(Uri.parse(uri),
                ContentValues().apply { put("tag", name); put("number", number) })
    }

    private fun show(screen: String, root: View) {
        println("== $screen ==")
        printTexts(root)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
