/*
 * Reads, inserts, updates and deletes contacts stored on SIM cards through the ICC content
 * provider, and copies a SIM contact into the phone's contacts database. Every SIM operation first
 * resolves a provider Uri with getSlotUri. That Uri is one of two slot Uris when multi-SIM is
 * enabled, or the single ADN Uri otherwise, and querySimContacts walks those Uris and maps each
 * cursor row through readContact. The additional-number column has no fixed name and is looked up
 * at run time from IccProviderHelper, so reads, inserts, updates and column probing all depend on
 * that lookup. Provider failures are logged and turned into empty lists, null Uris or -1 counts
 * rather than thrown.
 */
package com.mirezo.simcontactsmanager.repository

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.RemoteException
import android.provider.ContactsContract
import android.telephony.MSimTelephonyManager
import android.telephony.TelephonyManager
import android.util.Log

import com.huawei.android.util.NoExtAPIException
import com.mirezo.simcontactsmanager.ManagerApplication
import com.mirezo.simcontactsmanager.SimSlotUtils
import com.mirezo.simcontactsmanager.icc.IccProviderHelper
import com.mirezo.simcontactsmanager.model.SimContact
import com.mirezo.simcontactsmanager.model.SupportedColumns

import kotlinx.coroutines.runBlocking

object SimContactsRepository {

    /**
     * Read once, from the application context, when the object is first used. Every choice between
     * the two-slot and single-slot paths below uses this stored value, so a later change in
     * multi-SIM state is not seen.
     */
    val multiSimEnabled = MSimTelephonyManager.from(ManagerApplication.appContext).isMultiSimEnabled

    /**
     * Flag exchanged with callers through setQuerying and getQuerying; nothing else in this object
     * reads or writes it.
     */
    private var querying = false

    /**
     * Maps a logical key such as SIM_ANR or SIM_NEW_ANR to the provider's real column name, using
     * the map from IccProviderHelper.getSimAnr. Returns null when the map lacks the key, when the
     * value is not a String, or when NoExtAPIException is thrown. insertContact, updateContact and
     * querySupportedColumns use the result as a column name.
     */
    private fun getSimColumnName(key: String): String? {
        try {
            val anrs = IccProviderHelper.getSimAnr()
            return anrs[key] as? String
        } catch (ex: NoExtAPIException) {
            Log.w(TAG, "NoExtAPIException: Failed to getSimAnrsColName.")
        }

        return null
    }

    /**
     * Resolves the provider Uri for a slot. defaultSlotValue maps to the entry keyed
     * sFirstSimProviderUri and firstSlotValue maps to sSecondSimProviderUri, both in the map from
     * getSimProviderUri. invalidSlotValue, used on single-SIM devices, maps to the ADN Uri. A
     * missing map, a missing or non-Uri entry, or any other slot value yields null, which
     * queryContacts treats as having no contacts.
     */
    fun getSlotUri(slot: Int): Uri? {
        return when (slot) {
            SimSlotUtils.defaultSlotValue -> {
                val sFirstSimProviderUri =
                    IccProviderHelper.getSimProviderUri()?.get("sFirstSimProviderUri")
                if (sFirstSimProviderUri is Uri) sFirstSimProviderUri else null
            }
            SimSlotUtils.firstSlotValue -> {
                val sSecondSimProviderUri =
                    IccProviderHelper.getSimProviderUri()?.get("sSecondSimProviderUri")
                if (sSecondSimProviderUri is Uri) sSecondSimProviderUri else null
            }
            SimSlotUtils.invalidSlotValue -> IccProviderHelper.getAdnUri()
            else -> null
        }
    }

    /**
     * Collects contacts from both slots, default slot first, when multi-SIM is enabled, and
     * otherwise from the single ADN Uri. runBlocking makes the calling thread wait for every query
     * to finish. A slot whose Uri cannot be resolved or whose query fails adds nothing, so the
     * result can be empty without any error.
     */
    suspend fun querySimContacts(resolver: ContentResolver): List<SimContact> = runBlocking {
        val contacts = ArrayList<SimContact>()
        if (multiSimEnabled) {
            contacts.addAll(queryContacts(resolver, SimSlotUtils.defaultSlotValue))
            contacts.addAll(queryContacts(resolver, SimSlotUtils.firstSlotValue))
        } else {
            contacts.addAll(queryContacts(resolver, SimSlotUtils.invalidSlotValue))
        }
        contacts
    }

    /**
     * subId both selects the Uri and is stored on each SimContact read from it, together with that
     * Uri.
     */
    internal fun queryContacts(resolver: ContentResolver, subId: Int): List<SimContact> {

        val uri = getSlotUri(subId)

        if (uri == null) {
            return emptyList()
        } else {
            val contacts = ArrayList<SimContact>()
            try {
                // A null projection returns every column the provider has, which readContact needs
                // because it probes columns by name.
                resolver.query(uri, null, null, null, null)
            } catch (ex: SQLiteException) {
                Log.e(TAG, "SQLiteException: failed to query sim contacts.")
                // An SQLiteException becomes null, so the use block is skipped and an empty list
                // is returned. Otherwise use closes the cursor once reading ends.
                null
            }?.use {
                contacts.addAll(readContacts(it, uri, subId))
            }

            Log.i(TAG, "querying SimContacts: $uri}")
            return contacts
        }
    }

    /**
     * Reads from the cursor's current position onward. A fresh cursor starts before the first row,
     * so moveToNext visits every row, and a null cursor gives an empty list.
     */
    private fun readContacts(cursor: Cursor?, uri: Uri, subId: Int): List<SimContact> {
        return mutableListOf<SimContact>().apply {
            while (cursor?.moveToNext() == true) {
                add(readContact(cursor, uri, subId))
            }
        }
    }

    /**
     * Looks up one contact by _id using a bound argument. Each returned row is still compared with
     * id, so a row is accepted only when its _id column exists and equals id; the first match
     * wins. If nothing matches or the query fails, the empty contact from SimContact.createEmpty
     * is returned instead of null.
     */
    fun queryContactById(uri: Uri, id: Long, subId: Int): SimContact {
        var simContact: SimContact = SimContact.createEmpty()
        try {
            ManagerApplication.appContext.contentResolver
                .query(uri, null, ID_QUERY_SELECTION, arrayOf("$id"), null)
        } catch (ex: SQLiteException) {
            Log.w(TAG, "Failed to query sim contact.")
            null
        }?.use {
            while (it.moveToNext()) {
                val columnIndex = it.getColumnIndex("_id")
                if (columnIndex != -1 && it.getLong(columnIndex) == id) {
                    simContact = readContact(it, uri, subId)
                    break
                }
            }

        }
        return simContact

    }

    /**
     * Builds a SimContact from the cursor's current row. _id is read without an index check, so
     * the cursor must have an _id column. Every other field is copied only when its column exists
     * and otherwise keeps the value SimContact starts with.
     */
    private fun readContact(cursor: Cursor, uri: Uri, subId: Int): SimContact {
        val id = cursor.getLong(cursor.getColumnIndex("_id"))
        return SimContact(id, uri, subId).apply {
            val nameIndex = cursor.getColumnIndex("name")
            if (nameIndex != -1) {
                name = cursor.getString(nameIndex)
            }
            val numberIndex = cursor.getColumnIndex("number")
            if (numberIndex != -1) {
                number = cursor.getString(numberIndex)
            }
            val emailIndex = cursor.getColumnIndex("emails")
            if (emailIndex != -1) {
                emails = cursor.getString(emailIndex)
            }
            val efidIndex = cursor.getColumnIndex("efid")
            if (efidIndex != -1) {
                efid = cursor.getString(efidIndex)
            }
            val indexIndex = cursor.getColumnIndex("index")
            if (indexIndex != -1) {
                index = cursor.getString(indexIndex)
            }
            // The additional-number column name is found at run time. If the lookup throws, the
            // column is absent, or the map has no SIM_ANR entry, anr ends up null.
            var anrValue: String? = null
            try {
                val anrs = IccProviderHelper.getSimAnr()
                val anrColumn = anrs["SIM_ANR"]
                val simAnrIndex = cursor.getColumnIndex(anrColumn as? String)
                if (anrColumn != null && simAnrIndex != -1) {
                    anrValue = cursor.getString(simAnrIndex)
                }
            } catch(ex: NoExtAPIException) {
                Log.w(TAG, "NoExtAPIException: Failed to get sim anrs.")
            } catch(ex: CursorIndexOutOfBoundsException) {
                Log.e(TAG, "getSimAnrs $ex")
            }
            anr = anrValue
        }
    }

    /**
     * Only non-empty fields are put, so an empty name or number is left out of the insert instead
     * of being written as an empty string. The name is stored under the key tag, while readContact
     * reads it back from name. Returns what insert returns, or null on SQLiteException or
     * RemoteException.
     */
    fun insertContact(uri: Uri, contact: SimContact): Uri? {
        Log.i(TAG, "inserting SimContact: $uri")
        val result = try {
            val contentResolver = ManagerApplication.appContext.contentResolver
            val contentValues = ContentValues().apply {
                if (!contact.name.isNullOrEmpty()) {
                    put("tag", contact.name)
                }
                if (!contact.number.isNullOrEmpty()) {
                    put("number", contact.number)
                }
                if (!contact.anr.isNullOrEmpty()) {
                    put(getSimColumnName("SIM_ANR"), contact.anr)
                }
                if (!contact.emails.isNullOrEmpty()) {
                    put("emails", contact.emails)
                }
            }
            contentResolver.insert(uri, contentValues)
        } catch (ex: SQLiteException) {
            Log.e(TAG, "SQLiteException: Failed to insertSimContact.")
            null
        } catch (ex: RemoteException) {
            Log.e(TAG, "RemoteException: Failed to insertSimContact.")
            null
        }
        Log.i(TAG, "insertSimContact result -> $result")
        return result
    }

    /**
     * Copies a SIM contact into the phone's contacts in one applyBatch call. The batch creates a
     * raw contact with null account type and name, then data rows for the display name and the
     * number, plus optional rows for the additional number and the email.
     * OperationApplicationException from applyBatch is not caught here and reaches the caller, as
     * the annotation declares.
     */
    @Throws(OperationApplicationException::class)
    fun insertContactToPhone(contact: SimContact) {
        val result = try {
            val ops = ArrayList<ContentProviderOperation>()
            // This is the index of the raw-contact insert within ops, which is zero here. Each
            // data row passes it to withValueBackReference, so RAW_CONTACT_ID is filled with the
            // id the first operation produces when the batch runs. The raw-contact insert must
            // therefore stay first in the list.
            val rawContactInsertIndex: Int = ops.size
            ops.add(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build()
            )

            ops.add(
                ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactInsertIndex
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        contact.name
                    )
                    .build()
            )

            ops.add(
                ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactInsertIndex
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.number)
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    )
                    .build()
            )

            // The additional number is stored as a second phone row of mobile type, so after
            // copying, its type does not tell it apart from the main number.
            if (!contact.anr.isNullOrEmpty()) ops.add(
                ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactInsertIndex
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.anr)
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    )
                    .build()
            )

            // The whole emails string is written as a single email row of work type.
            if (!contact.emails.isNullOrEmpty()) ops.add(
                ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactInsertIndex
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, contact.emails)
                    .withValue(
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK
                    )
                    .build()
            )


            ManagerApplication.appContext.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
        } catch (ex: SQLiteException) {
            Log.e(TAG, "SQLiteException: Failed to insertSimContactToPhone.")
            null
        } catch (ex: RemoteException) {
            Log.e(TAG, "RemoteException: Failed to insertSimContactToPhone.")
            null
        }
        // result is the array of ContentProviderResult, or null after a caught exception. It is
        // only logged, so a caller learns of failure only through OperationApplicationException.
        Log.i(TAG, "insertSimContactToPhone result -> ${result?.toList()}")

    }

    /**
     * Sends old and new values together in one ContentValues. The old values under tag, number,
     * emails and the SIM_ANR name identify the record, and the new values under newTag, newNumber,
     * newEmails and the SIM_NEW_ANR name replace it. Returns the provider's row count, or -1 on
     * SQLiteException or RemoteException.
     */
    fun updateContact(uri: Uri, oldContact: SimContact, newContact: SimContact): Int {

        Log.i(TAG, "updating SimContact $uri")

        // The selection is built by concatenation, with each value wrapped in single quotes.
        // Clauses for emails, anr, efid and index are added only when the old value is non-empty,
        // and the _id clause only when id is not -1. For example, name A, number 1 and id 5 give
        // tag='A' AND number= '1' AND _id='5'.
        val sb = StringBuilder()
        sb.append("tag").append("='").append(oldContact.name)
            .append("' AND ").append("number").append("= '")
            .append(oldContact.number).append("'")
        if (oldContact.emails?.isNotEmpty() == true) {
            sb.append(" AND ").append("emails").append("='")
                .append(oldContact.emails).append("'")
        }
        if (oldContact.anr?.isNotEmpty() == true) {
            sb.append(" AND ").append(getSimColumnName("SIM_ANR")).append("='")
                .append(oldContact.anr).append("'")
        }
        if (oldContact.efid?.isNotEmpty() == true) {
            sb.append(" AND ").append("efid").append("='")
                .append(oldContact.efid).append("'")
        }
        if (oldContact.index?.isNotEmpty() == true) {
            sb.append(" AND ").append("index").append("='")
                .append(oldContact.index).append("'")
        }

        if (oldContact.id != -1L) {
            sb.append(" AND ").append("_id").append("='")
                .append(oldContact.id).append("'")
        }

        val selection = sb.toString()

        val result = try {
            val contentResolver = ManagerApplication.appContext.contentResolver
            val contentValues = ContentValues().apply {
                put("tag", oldContact.name)
                put("number", oldContact.number)
                try {
                    put(getSimColumnName("SIM_ANR"), oldContact.anr)
                    put(getSimColumnName("SIM_NEW_ANR"), newContact.anr)
                } catch (ex: NoExtAPIException) {
                    Log.e(TAG, "NoExtAPIException: Failed to updateSimContact anr field")
                }
                put("emails", oldContact.emails)
                put("newEmails", newContact.emails)
                put("newTag", newContact.name)
                put("newNumber", newContact.number)
                // efid and index are taken from newContact and sent as plain values, while the old
                // ones are matched in the selection built above.
                put("efid", newContact.efid)
                put("index", newContact.index)
            }
            contentResolver.update(uri, contentValues, selection, null)
        } catch (ex: SQLiteException) {
            Log.e(TAG, "SQLiteException: Failed to updateSimContact.")
            -1
        } catch (ex: RemoteException) {
            Log.e(TAG, "RemoteException: Failed to updateSimContact.")
            -1
        }

        Log.i(TAG, "updateSimContact result -> $result")

        return result
    }

    /**
     * Deletes the record addressed by its efid and index, both placed in single quotes in the
     * where clause. Returns the provider's deleted count, or -1 on IllegalArgumentException or any
     * other RuntimeException. IllegalArgumentException is listed first because it is itself a
     * RuntimeException.
     */
    fun deleteContact(uri: Uri, efid: String, index: String): Int {
        val result = try {
            val where = "efid='$efid' AND index='$index'"
            ManagerApplication.appContext.contentResolver.delete(uri, where, null)
        } catch (ex: IllegalArgumentException) {
            Log.e(TAG, "IllegalArgumentException: Failed to delete contact")
            -1
        } catch (ex: RuntimeException) {
            Log.e(TAG, "RuntimeException: Failed to delete contact")
            -1

        }
        Log.i(TAG, "deleteSimContact result -> $result")
        return result
    }

    /**
     * Probes which fields the provider at uri exposes by querying all columns and checking names
     * on the returned cursor. label holds the run-time name of the additional-number column, and
     * anrSupported is true only when that name exists and is a column of the cursor. If the query
     * fails, the SupportedColumns defaults are returned unchanged.
     */
    fun querySupportedColumns(uri: Uri): SupportedColumns {
        return SupportedColumns().apply {
            try {
                ManagerApplication.appContext.contentResolver.query(uri, null, null, null, null)
            } catch (ex: SQLiteException) {
                Log.e(TAG, "SQLiteException: Failed to querySupportedCol.")
                null
            } catch (ex: RemoteException) {
                Log.e(TAG, "RemoteException: Failed to querySupportedCol.")
                null
            }?.use {
                // Column indices come from the cursor's schema, so the flags below are set even
                // when moveToFirst finds no rows.
                it.moveToFirst()
                nameSupported = it.getColumnIndex("name") != -1
                phoneSupported = it.getColumnIndex("number") != -1
                label = getSimColumnName("SIM_ANR")
                anrSupported = label != null && it.getColumnIndex(label) != -1
                emailSupported = it.getColumnIndex("emails") != -1
                setEfidSupported(it.getColumnIndex("efid") != -1)
                setIndexSupported(it.getColumnIndex("index") != -1)
            }
        }
    }

    /**
     * Returns true only when multi-SIM is enabled and both slots have a resolvable Uri and report
     * SIM_STATE_READY. The list collects the Uri strings of usable slots, and the result is
     * whether its size is exactly two. With multi-SIM disabled it returns false without checking
     * any slot.
     */
    fun hasAllSims(context: Context): Boolean {
        if (multiSimEnabled) {
            val simsAvailable = mutableListOf<String>().apply {
                if (multiSimEnabled) {
                    val defaultSimSlotUri = getSlotUri(SimSlotUtils.defaultSlotValue)

                    if (defaultSimSlotUri != null) {
                        if (isSimReady(context, SimSlotUtils.defaultSlotValue))
                            add(defaultSimSlotUri.toString())
                    }

                    val firstSimSlotUri = getSlotUri(SimSlotUtils.firstSlotValue)

                    if (firstSimSlotUri != null) {
                        if (isSimReady(context, SimSlotUtils.firstSlotValue))
                            add(firstSimSlotUri.toString())
                    }
                } else {
                    val adnUri = getSlotUri(SimSlotUtils.invalidSlotValue)
                    if (adnUri != null) {
                        if (isSimReady(context, SimSlotUtils.invalidSlotValue))
                            add(adnUri.toString())
                    }

                }
            }
            Log.i(TAG, "getAvailableSims: $simsAvailable")
            return simsAvailable.size == 2
        }
        return false
    }

    /**
     * Passes subId to getSimState as the slot index and compares the result with SIM_STATE_READY.
     * Any other state, such as absent or PIN-locked, gives false.
     */
    fun isSimReady(context: Context, subId: Int): Boolean {
        val manager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return manager.getSimState(subId) == TelephonyManager.SIM_STATE_READY
    }

    /**
     * Bound-argument selection used by queryContactById; the id is supplied separately as a
     * selection argument.
     */
    private val ID_QUERY_SELECTION = "_id = ?"

    private const val TAG = "SimContactsManager"

    /**
     * Writes to the flag are synchronized on this object.
     */
    @Synchronized
    fun setQuerying(value: Boolean) {
        querying = value
    }


    fun getQuerying(): Boolean {
        return querying
    }
}
