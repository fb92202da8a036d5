/*
 * Shows a single SIM contact for viewing, editing or creation, with the mode, slot, URIs, messages
 * and supported columns held in a DetailViewModel. onCreate checks permissions and the mode extra,
 * then refresh binds the layout, seeds the view model from intent extras and attaches observers.
 * Those observers feed changes back into the activity; for example, a slot change becomes a new
 * destination URI. applyContactState enables fields by mode and shows only the columns the SIM
 * supports, and buildSimContact reads those same fields back on save, while the options menu
 * switches between edit and save by mode.
 */
package com.mirezo.simcontactsmanager.ui.detail

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.SimSlotUtils
import com.mirezo.simcontactsmanager.databinding.ActivityDetailBinding
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.model.SupportedColumns
import com.mirezo.simcontactsmanager.repository.SimCardAdnUtils
import com.mirezo.simcontactsmanager.repository.SimContactsRepository
import com.mirezo.simcontactsmanager.ui.base.BaseActivity
import com.mirezo.simcontactsmanager.ui.base.DialogFactory
import com.mirezo.simcontactsmanager.ui.base.PermissionChecker
import com.mirezo.simcontactsmanager.viewmodel.detail.DetailViewModel

class ContactDetailActivity : BaseActivity() {
    /**
     * Created on first access and scoped to this activity by ViewModelProviders, so the same
     * DetailViewModel comes back across configuration changes; the observer classes reach it
     * through this internal field.
     */
    internal val viewModel by lazy {
        ViewModelProviders.of(this@ContactDetailActivity).get(DetailViewModel::class.java)
    }
    /**
     * The handler keeps only a weak reference to the activity, so pending delayed error clears do
     * not hold it.
     */
    private val handler = ErrorClearHandler(this@ContactDetailActivity)

    private class DetailSpinnerListener(private val activity: ContactDetailActivity) :
            AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Turns the spinner position into a slot id through the slot map; writing slotId lets
            // ActivityObserver kind 1 recompute the destination URI.
            activity.viewModel.slotId.value = SimSlotUtils.getSlotMaps(parent!!.context)[position]
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    private class DetailColumnsObserver(private val activity: ContactDetailActivity) : Observer<SupportedColumns> {
        /**
         * Needed because the call in refresh returns early while the columns are still null.
         */
        override fun onChanged(newColumns: SupportedColumns?) {
            activity.applyContactState(newColumns)
        }
    }

    private class DetailCheckedListener(private val activity: ContactDetailActivity) :
            CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(checkedView: CompoundButton?, checked: Boolean) {
            // Attached only in new mode; each toggle goes straight to the view model.
            activity.viewModel.copyToPhone(checked)
        }
    }

    private class SimNameTextWatcher(private val activity: ContactDetailActivity) : TextWatcher {
        /**
         * Keeps the name within what a record of the chosen slot's SIM holds, and flags the cut
         * until the error clear handler removes the flag.
         */
        override fun afterTextChanged(s: Editable?) {
            // Without a selected slot, the length limit is looked up for invalidSlotValue.
            val slot = activity.viewModel.slotId.value ?: SimSlotUtils.invalidSlotValue
            val maxLength = SimCardAdnUtils.getMaxNameLength(slot)
            // With a limit of 14 and 20 characters typed, characters 14 to 19 are deleted; that
            // edit calls this watcher again, which then finds the length equal to the limit and
            // stops.
            if (s != null && s.length > maxLength) {
                s.delete(maxLength, s.length)
                activity.findViewById<AppCompatEditText>(R.id.detail_name).error =
                        activity.getString(R.string.error_name_too_long)
                // Code 1000 is the only one the handler acts on; each cut restarts the 1.5 second
                // timer.
                activity.handler.scheduleErrorClear(1000, 1500L)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    }

    companion object {
        const val EXTRA_KEY_URI = "extra_key_uri"

        @JvmStatic
        fun viewModelOf(activity: ContactDetailActivity): DetailViewModel = activity.viewModel

        @JvmStatic
        fun updateFields(activity: ContactDetailActivity, columns: SupportedColumns?) {
            activity.applyContactState(columns)
        }

        /**
         * Called by ActivityObserver kind 0; modes 0, 1 and 2 give the detail, edit and new
         * titles, and any other value falls back to the app name.
         */
        fun updateTitle(activity: ContactDetailActivity, newMode: Int) {
            activity.supportActionBar?.setTitle(when (newMode) {
                0 -> R.string.title_detail
                1 -> R.string.title_edit
                2 -> R.string.title_new
                else -> R.string.app_name
            })
        }
    }

    /**
     * Used by ActivityObserver kind 3 to show message resource ids.
     */
    internal fun showToast(msgResId: Int) {
        Toast.makeText(this@ContactDetailActivity, msgResId, Toast.LENGTH_SHORT).show()
    }

    internal fun applyContactState(columns: SupportedColumns?) {
        // Null columns change nothing; DetailColumnsObserver calls this again once columns arrive.
        if (columns == null) {
            return
        }
        val mode = viewModel.mode.value
        // Fields are editable only in edit (1) and new (2) modes
        val enabled = when (mode) {
            1, 2 -> true
            else -> false
        }
        val nameView = findViewById<AppCompatEditText>(R.id.detail_name)
        nameView.isEnabled = enabled
        nameView.addTextChangedListener(SimNameTextWatcher(this))
        findViewById<AppCompatEditText>(R.id.detail_number).isEnabled = enabled
        findViewById<AppCompatEditText>(R.id.detail_anrs).isEnabled = enabled
        findViewById<AppCompatEditText>(R.id.detail_email).isEnabled = enabled
        findViewById<AppCompatSpinner>(R.id.slot_spinner).isEnabled = enabled

        // GONE rather than INVISIBLE, so unsupported fields take no space in the layout.
        findViewById<LinearLayoutCompat>(R.id.name_layout).visibility = when {
            columns.nameSupported -> View.VISIBLE
            else -> View.GONE
        }
        findViewById<LinearLayoutCompat>(R.id.number_layout_0).visibility = when {
            columns.phoneSupported -> View.VISIBLE
            else -> View.GONE
        }
        // This layout and detail_anrs follow anrSupported, not phoneSupported.
        findViewById<LinearLayoutCompat>(R.id.number_layout_1).visibility = when {
            columns.anrSupported -> View.VISIBLE
            else -> View.GONE
        }
        findViewById<LinearLayoutCompat>(R.id.email_layout).visibility = when {
            columns.emailSupported -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * Starts from an empty contact and copies only fields whose columns are supported, so hidden
     * fields are never read; with no column info the empty contact is returned unchanged.
     */
    private fun buildSimContact(): SimContact {
        val contact = SimContact.createEmpty()
        viewModel.supportedColumns.value?.let {
            if (it.nameSupported) {
                contact.name = findViewById<AppCompatEditText>(R.id.detail_name).text.toString()
            }
            if (it.phoneSupported) {
                contact.number = findViewById<AppCompatEditText>(R.id.detail_number).text.toString()
            }
            if (it.anrSupported) {
                contact.anr = findViewById<AppCompatEditText>(R.id.detail_anrs).text.toString()
            }
            if (it.emailSupported) {
                contact.emails = findViewById<AppCompatEditText>(R.id.detail_email).text.toString()
            }
        }
        return contact
    }

    override fun onBackPressed() {
        // In edit or new mode, back shows a confirmation dialog instead of closing and dropping
        // the input.
        if (viewModel.mode.value == 1 || viewModel.mode.value == 2) {
            DialogFactory.showBackConfirmation(this@ContactDetailActivity.supportFragmentManager)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without all permissions the layout is never set; the request's outcome arrives in
        // onRequestPermissionsResult.
        if (!PermissionChecker.hasAllPermissions(this@ContactDetailActivity)) {
            Log.w("ContactDetailActivity", "checkRequiredPermissionsGranted failed.")
            PermissionChecker.requestAllPermissions(this)
            return
        }
        var mode = -1
        intent?.extras?.let {
            mode = it.getInt("extra_key_mode", -1)
        }
        // -1 covers both a missing extras bundle and a missing mode key; such a start finishes at
        // once.
        if (mode == -1) {
            Log.e("ContactDetailActivity", "Failed to start ContactDetailActivity, due to invalid mode: $mode")
            finish()
        } else {
            refresh()
        }
    }

    public override fun refresh() {
        // Must run first, since every findViewById below and in applyContactState depends on the
        // inflated layout.
        val detailLayout = DataBindingUtil.setContentView<ActivityDetailBinding>(this, R.layout.activity_detail)
        detailLayout.lifecycleOwner = this@ContactDetailActivity
        detailLayout.setViewModel(viewModel)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Absent extras give a contact id of -1 and a null source URI.
        viewModel.contactId = intent?.extras?.getLong("extra_key_id", -1L) ?: -1L
        viewModel.mode.value = intent?.extras?.getInt("extra_key_mode", -1) ?: -1
        viewModel.sourceUri.value = intent?.extras?.getString("extra_key_uri")?.let { Uri.parse(it) }
        // With multiple SIMs the slot extra wins; without it the first slot is used if its SIM is
        // ready, else the default slot. Single-SIM devices keep invalidSlotValue.
        viewModel.slotId.value = if (SimContactsRepository.multiSimEnabled) {
            var slot = intent?.extras?.getInt("extra_key_slot", SimSlotUtils.invalidSlotValue)
                    ?: SimSlotUtils.invalidSlotValue
            if (slot == SimSlotUtils.invalidSlotValue) {
                slot = if (SimContactsRepository.isSimReady(this@ContactDetailActivity, SimSlotUtils.firstSlotValue)) {
                    SimSlotUtils.firstSlotValue
                } else {
                    SimSlotUtils.defaultSlotValue
                }
            }
            slot
        } else {
            SimSlotUtils.invalidSlotValue
        }
        // The destination starts equal to the source; later slot changes replace it with that
        // slot's URI.
        viewModel.destinationUri.value = viewModel.sourceUri.value

        // DestinationObserver kind 0 reads slotId with !!, so slotId is assigned above before any
        // of these observers receive values.
        viewModel.mode.observe(this, ActivityObserver(0, this))
        viewModel.contact.observe(this, SimContactObserver(this))
        viewModel.sourceUri.observe(this, DestinationObserver(0, this))
        viewModel.slotId.observe(this, ActivityObserver(1, this))
        viewModel.destinationUri.observe(this, DestinationObserver(1, this))
        viewModel.messages.observe(this, ActivityObserver(2, this))
        viewModel.supportedColumns.observe(this, DetailColumnsObserver(this))
        viewModel.saveToPhone.observe(this, SaveToPhoneObserver(this))
        viewModel.messages.observe(this, ActivityObserver(3, this))

        // Slot names come from a string array resource; DetailSpinnerListener maps a selected
        // position to a slot id.
        val slotAdapter = ArrayAdapter.createFromResource(this@ContactDetailActivity, R.array.slot_arrays, android.R.layout.simple_spinner_item)
        slotAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val slotSpinner = findViewById<AppCompatSpinner>(R.id.slot_spinner)
        slotSpinner.adapter = slotAdapter
        slotSpinner.onItemSelectedListener = DetailSpinnerListener(this)
        // Applies field state at once in case supportedColumns already holds a value.
        applyContactState(viewModel.supportedColumns.value)
        if (viewModel.mode.value == 2) {
            val copyToPhone: AppCompatCheckBox = findViewById(R.id.cb_save_to_phone)
            copyToPhone.setOnCheckedChangeListener(DetailCheckedListener(this))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_edit -> {
                // Setting mode 1 fires ActivityObserver kind 0, which enables the fields, retitles
                // and invalidates the menu.
                viewModel.mode.value = 1
            }
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_save -> {
                // New mode also passes the save-to-phone checkbox state; the activity finishes
                // right after the save call, and the save item is visible only in modes 1 and 2.
                if (viewModel.mode.value == 2) {
                    viewModel.saveContact(buildSimContact(),
                            findViewById<AppCompatCheckBox>(R.id.cb_save_to_phone).isChecked)
                } else if (viewModel.mode.value == 1) {
                    viewModel.save(buildSimContact())
                }
                finish()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Edit is offered only while viewing (mode 0) and save only in edit or new mode, so the
        // two items never show together.
        menu?.findItem(R.id.action_edit)?.let {
            it.isVisible = when (viewModel.mode.value) {
                0 -> true
                else -> false
            }
        }

        menu?.findItem(R.id.action_save)?.let {
            it.isVisible = when (viewModel.mode.value) {
                1, 2 -> true
                else -> false
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // After the default handling, the results go to the base class's permission handler.
        super.handlePermissionResult(this, requestCode, permissions, grantResults)
    }
}
