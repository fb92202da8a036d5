/*
 * Data binding for the contact detail screen, observing a DetailViewModel's slot id, contact and
 * mode LiveData and pushing them into the layout's rows and save-path text. Each LiveData change
 * or view-model swap sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears the flags under the lock and refreshes only the views whose inputs are flagged. Local
 * field ids 0, 1 and 2 link each registration in executeBindings to its change handler in
 * onFieldChange.
 */
package com.mirezo.simcontactsmanager.databinding

import android.util.SparseIntArray
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mirezo.simcontactsmanager.R
import com.mirezo.simcontactsmanager.SimSlotUtils
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.repository.SimContactsRepository
import com.mirezo.simcontactsmanager.ui.DetailBindings
import com.mirezo.simcontactsmanager.viewmodel.detail.DetailViewModel

/**
 * The 3 passed up is the number of observed local fields; the other arguments pick views out of
 * the 15-slot array built by mapBindings.
 */
class ContactDetailBinding private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>
) :
    ActivityDetailBinding(
        bindingComponent, root, 3, bindings[14] as AppCompatCheckBox, bindings[6] as AppCompatTextView,
        bindings[12] as AppCompatEditText, bindings[13] as AppCompatEditText, bindings[10] as AppCompatEditText,
        bindings[11] as AppCompatEditText, bindings[5] as LinearLayoutCompat, bindings[2] as LinearLayoutCompat,
        bindings[3] as LinearLayoutCompat, bindings[4] as LinearLayoutCompat, bindings[7] as LinearLayoutCompat,
        bindings[9] as AppCompatSpinner, bindings[1] as LinearLayoutCompat, bindings[8] as Toolbar
    ) {
    /**
     * Bits: 1 slot id, 2 contact, 4 mode, 8 view model, 16 full invalidation; starts as all ones
     * until invalidateAll in init replaces it with 16.
     */
    private var mDirtyFlags = -1L
    private val rootLayout: LinearLayoutCompat


    constructor(bindingComponent: DataBindingComponent?, view: View) :
            this(bindingComponent, view, mapBindings(bindingComponent, view, 15, sIncludes, sViewsWithIds))

    /**
     * Bound views have their mapping tags cleared and the root is tagged with this binding;
     * invalidateAll then schedules the first full bind.
     */
    init {
        subText.setTag(null)
        numberRow.setTag(null)
        rootLayout = bindings[0] as LinearLayoutCompat
        rootLayout.setTag(null)
        emailRow.setTag(null)
        nameRow.setTag(null)
        secondNumberRow.setTag(null)
        spinnerRow.setTag(null)
        saveToPhoneRow.setTag(null)
        setRootTag(root)
        invalidateAll()
    }


    override fun hasPendingBindings(): Boolean = synchronized(this) {
        mDirtyFlags != 0L
    }

    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 16L
        }
        requestRebind()
    }
    /**
     * Called when a LiveData registered under localFieldId changes; returning true makes the
     * framework request a rebind.
     */
    override  fun onFieldChange(localFieldId:Int, observable:Any?, fieldId:Int):Boolean =
        when (localFieldId) {
            0 -> {
                onSlotIdChanged(fieldId, observable as MutableLiveData<*>)
            }
            1 -> {
                onContactChanged(fieldId, observable as MutableLiveData<*>)
            }
            2 -> {
                onModeChanged(fieldId, observable as MutableLiveData<*>)
            }
            else -> false
        }


    override  fun setVariable(variableId: Int, value: Any?): Boolean {
        var variableSet = true
        // Variable id 1 is the view model; any other id is reported as not set.
        if (1 == variableId) setViewModel(value as DetailViewModel?)
        else variableSet = false

        return variableSet
    }

    override  fun executeBindings() {

        var slotIdLiveData: LiveData<*>?
        var simContactLiveData: LiveData<*>?
        var modeLiveData: LiveData<*>?
        var dirtyFlags = 0
        var contactSavePathSimSlotIndex = 0
        var mode = 0
        var simContact: SimContact?

        synchronized(this) {
            // The flags fit in the low bits, so the Int copy keeps them; clearing under the same
            // lock lets changes that arrive during binding schedule another pass.
            dirtyFlags = this.mDirtyFlags.toInt()
            this.mDirtyFlags = 0L
        }

        var viewModel = this.viewModel

        // 29 = 16|8|4|1, so this runs when slot id, mode, view model or full invalidation is
        // flagged; re-registering keeps observing whichever LiveData the current view model
        // exposes.
        if ((dirtyFlags and 29) != 0) {
            slotIdLiveData = viewModel?.slotId
            modeLiveData = viewModel?.mode

            updateLiveDataRegistration(0, slotIdLiveData)
            updateLiveDataRegistration(2, modeLiveData)

            // safeUnbox turns a missing value into 0.
            contactSavePathSimSlotIndex = safeUnbox(slotIdLiveData?.value as Int?)
            mode = safeUnbox(modeLiveData?.value as Int?)
        }

        // 26 = 16|8|2; for example, flags 4 (mode only) give 4 and 26 = 0, so the contact stays
        // null and its rows are not touched below.
        if ((dirtyFlags and 26) != 0) {
            if (viewModel != null) simContactLiveData = viewModel.contact else simContactLiveData = null
            updateLiveDataRegistration(1, simContactLiveData)
            simContact = simContactLiveData?.value as SimContact?
        } else simContact = null

        if ((dirtyFlags and 29) != 0) {
            val savePathTextView = subText
            // The save-path text is only updated when subText carries the contact_saved_path id.
            if (savePathTextView.getId() == R.id.contact_saved_path) {
                // Shown only while the repository reports querying; otherwise hidden.
                if (SimContactsRepository.getQuerying()) {
                    savePathTextView.visibility = View.VISIBLE
                    // Mode 2 uses the saving wording and other modes the saved wording; a slot
                    // equal to the default slot gets the SIM 1 tag, any other slot the SIM 2 tag.
                    val savePathFormat = if (mode == 2)
                        savePathTextView.getContext().getString(R.string.contact_saveing_path)
                    else
                        savePathTextView.getContext().getString(R.string.contact_saved_path)
                    val simTagString = if (contactSavePathSimSlotIndex == SimSlotUtils.getDefaultSlotValue())
                        savePathTextView.getContext().getString(R.string.tag_sim_1)
                    else
                        savePathTextView.getContext().getString(R.string.tag_sim_2)
                    savePathTextView.setText(java.lang.String.format(savePathFormat, simTagString))
                } else savePathTextView.visibility = View.GONE
            }
        }

        if ((dirtyFlags and 26) != 0) {
            DetailBindings.setContactFields(this.numberRow, simContact)
            DetailBindings.setContactFields(this.emailRow, simContact)
            DetailBindings.setContactFields(this.nameRow, simContact)
            DetailBindings.setContactFields(this.secondNumberRow, simContact)

        }

        // 28 = 16|8|4, so the spinner and save-to-phone rows follow mode and view-model changes.
        if ((dirtyFlags and 28) != 0) {
            DetailBindings.setLayoutVisibilityByMode(this.spinnerRow, mode)
            DetailBindings.setLayoutVisibilityByMode(this.saveToPhoneRow, mode)
        }
    }


    /**
     * LiveData changes arrive with fieldId 0; any other id is ignored and reported as unhandled.
     */
    private fun onModeChanged(fieldId : Int, observable: MutableLiveData<*>):Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 4L
            }
            return true
        }
        return false
    }

    private fun onContactChanged(fieldId: Int, observable: MutableLiveData<*>):Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 2L
            }
            return true
        }
        return false
    }

    private fun onSlotIdChanged(fieldId: Int, observable: MutableLiveData<*>):Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 1L
            }
            return true
        }
        return false
    }


    /**
     * Bit 8 makes every block in executeBindings run; the property change for id 1 is announced
     * before the rebind is scheduled.
     */
    override fun setViewModel(viewModel: DetailViewModel?) {
        this.viewModel = viewModel
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags or 8L
        }
        this.notifyPropertyChanged(1)
        super.requestRebind()
    }

    companion object {
        /**
         * No included layouts; sViewsWithIds fills binding slots 8 to 14 by view id.
         */
        private val sIncludes: IncludedLayouts?
        private val sViewsWithIds: SparseIntArray
        init {
            sIncludes = null
            sViewsWithIds = SparseIntArray()
            sViewsWithIds.put(R.id.toolbar, 8)
            sViewsWithIds.put(R.id.slot_spinner, 9)
            sViewsWithIds.put(R.id.detail_name, 10)
            sViewsWithIds.put(R.id.detail_number, 11)
            sViewsWithIds.put(R.id.detail_anrs, 12)
            sViewsWithIds.put(R.id.detail_email, 13)
            sViewsWithIds.put(R.id.cb_save_to_phone, 14)
        }
    }
}
