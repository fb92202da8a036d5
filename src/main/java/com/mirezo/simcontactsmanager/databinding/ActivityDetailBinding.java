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

/**
 * Holds the detail layout's views and the bound DetailViewModel.
 */
public abstract class ActivityDetailBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayoutCompat emailRow;
    @NonNull
    public final LinearLayoutCompat groupRow;
    @NonNull
    public final LinearLayoutCompat noteRow;
    @NonNull
    public final LinearLayoutCompat numberRow;
    @NonNull
    public final AppCompatTextView subText;
    /**
     * Set through setViewModel, which the concrete binding implements.
     */
    @Bindable
    protected DetailViewModel viewModel;
    @NonNull
    public final LinearLayoutCompat nameRow;
    @NonNull
    public final LinearLayoutCompat buttonRow;
    
    /**
     * Argument order must match the caller. Only the text view and six rows become fields; the row
     * after the spinner becomes buttonRow, the one before it nameRow.
     */
    protected ActivityDetailBinding(Object Obj, View view, int n, AppCompatCheckBox checkBox, AppCompatTextView appCompatTextView, AppCompatEditText appCompatEditText, AppCompatEditText appCompatEditText2, AppCompatEditText appCompatEditText3, AppCompatEditText appCompatEditText4,
                                    LinearLayoutCompat linearLayoutCompat, LinearLayoutCompat linearLayoutCompat2, LinearLayoutCompat linearLayoutCompat3, LinearLayoutCompat linearLayoutCompat4, LinearLayoutCompat linearLayoutCompat5, AppCompatSpinner appCompatSpinner, LinearLayoutCompat linearLayoutCompat6, Toolbar toolbar) {
        super((Object)Obj, view, n);
        this.subText = appCompatTextView;
        this.emailRow = linearLayoutCompat;
        this.groupRow = linearLayoutCompat2;
        this.noteRow = linearLayoutCompat3;
        this.numberRow = linearLayoutCompat4;
        this.nameRow = linearLayoutCompat5;
        this.buttonRow = linearLayoutCompat6;
    }

    /**
     * Accepts null to unbind the view model.
     */
    public abstract void setViewModel(@Nullable DetailViewModel detailViewModel);
}
