/*
 * Queries supported columns for destinationUri into supportedColumns, and returns a new, empty
 * LiveData.
 */
package com.mirezo.simcontactsmanager.viewmodel.detail

import androidx.lifecycle.MutableLiveData

internal fun DetailViewModel.supportedCol(): MutableLiveData<Any> {
        val data = MutableLiveData<Any>()
        querySupportedCol(destinationUri.value)
        return data
    }
