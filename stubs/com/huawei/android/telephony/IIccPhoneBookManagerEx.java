// Stand-in for the phone's vendor framework, for running under Robolectric.
package com.huawei.android.telephony;

/**
 * Reports the size of the stand-in SIM's phonebook file.
 */
public final class IIccPhoneBookManagerEx {

    /** Default bytes per record: 14 for the number part, 14 for the name. */
    private static final int DEFAULT_RECORD_SIZE = 28;
    /** Default number of records. */
    private static final int DEFAULT_RECORD_COUNT = 250;

    private static final IIccPhoneBookManagerEx INSTANCE = new IIccPhoneBookManagerEx();
    private static volatile int recordSize = DEFAULT_RECORD_SIZE;
    private static volatile int recordCount = DEFAULT_RECORD_COUNT;

    private IIccPhoneBookManagerEx() {
    }

    public static IIccPhoneBookManagerEx getDefault() {
        return INSTANCE;
    }

    public static void setRecordSize(int size) {
        recordSize = size;
    }

    public static void setRecordCount(int count) {
        recordCount = count;
    }

    /** Restores the default record size and count. */
    public static void reset() {
        recordSize = DEFAULT_RECORD_SIZE;
        recordCount = DEFAULT_RECORD_COUNT;
    }

    public static int getRecordSize() {
        return recordSize;
    }

    public static int getRecordCount() {
        return recordCount;
    }

    /**
     * Returns {record size, total size, record count} of the file efid.
     */
    public int[] getAdnRecordsSize(int efid) {
        // The efid argument is ignored, so every file reports these sizes; the platform's
        // phonebook interface reports the sizes of the file it names.
        return new int[] {recordSize, recordSize * recordCount, recordCount};
    }

    /**
     * Same as getAdnRecordsSize; every subscription has the same phonebook size.
     */
    public int[] getAdnRecordsSizeOnSubscription(int efid, int subId) {
        return getAdnRecordsSize(efid);
    }
}
