/*
 * Posts the columns the SIM provider at the given URI supports, and a null URI posts nothing.
 */
package com.mirezo.simcontactsmanager.viewmodel.detail

import android.net.Uri
import com.mirezo.simcontactsmanager.repository.SimContactsRepository

internal fun DetailViewModel.querySupportedCol(simUri: Uri?) {
        simUri?.let {
            supportedColumns.postValue(SimContactsRepository.querySupportedColumns(simUri))
        }
    }
