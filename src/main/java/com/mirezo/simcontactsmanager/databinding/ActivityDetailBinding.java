/*
 * Abstract data binding base for the detail layout: it exposes the layout's row containers and one
 * text view as public final fields and holds the bindable DetailViewModel. A concrete subclass
 * supplies the views to the constructor and implements setViewModel.
 */
package com.mirezo.simcontactsmanager.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mirezo.simcontactsmanager.viewmodel.detail.DetailViewModel;

public abstract class ActivityDetailBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayoutCompat emailRow;
    @NonNull
    public final LinearLayoutCompat spinnerRow;
    @NonNull
    public final LinearLayoutCompat secondNumberRow;
    @NonNull
    public final LinearLayoutCompat numberRow;
    @NonNull
    public final AppCompatTextView subText;
    @Bindable
    protected DetailViewModel viewModel;
    @NonNull
    public final LinearLayoutCompat nameRow;
    @NonNull
    public final LinearLayoutCompat saveToPhoneRow;
    
    /**
     * Argument order must match the caller. Only the text view and six rows become fields; the row
     * after the spinner becomes saveToPhoneRow, the one before it nameRow.
     */
    protected ActivityDetailBinding(Object bindingComponent, View root, int localFieldCount, AppCompatCheckBox saveToPhoneBox, AppCompatTextView savedPath, AppCompatEditText anrsEdit, AppCompatEditText emailEdit, AppCompatEditText nameEdit, AppCompatEditText numberEdit,
                                    LinearLayoutCompat emailRow, LinearLayoutCompat spinnerRow, LinearLayoutCompat secondNumberRow, LinearLayoutCompat numberRow, LinearLayoutCompat nameRow, AppCompatSpinner slotSpinner, LinearLayoutCompat saveToPhoneRow, Toolbar toolbar) {
        // localFieldCount goes straight to ViewDataBinding, which tracks that many observable
        // fields for the layout.
        super(bindingComponent, root, localFieldCount);
        // The view passed as savedPath is the one code reaches through the field subText.
        this.subText = savedPath;
        this.emailRow = emailRow;
        this.spinnerRow = spinnerRow;
        this.secondNumberRow = secondNumberRow;
        this.numberRow = numberRow;
        this.nameRow = nameRow;
        this.saveToPhoneRow = saveToPhoneRow;
    }

    public abstract void setViewModel(@Nullable DetailViewModel detailViewModel);
}
