// Stand-in for the phone's SIM phonebook provider (authority "icc"), for running under
// Robolectric. Tests register it with Robolectric.setupContentProvider(..., "icc").
package com.huawei.android.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.android.telephony.IIccPhoneBookManagerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory SIM phonebooks at content://icc/adn, adn_sub1 and adn_sub2.
 */
public class SimPhonebookProvider extends ContentProvider {

    /** EF_ADN file id (0x6F3A) as decimal text. */
    private static final String EF_ADN = "28474";

    private static final String ANR = IccProviderUtilsEx.getSimAnr().get("SIM_ANR");
    private static final String NEW_ANR = IccProviderUtilsEx.getSimAnr().get("SIM_NEW_ANR");
    private static final String[] COLUMNS = {"_id", "name", "number", "emails", "efid", "index", ANR};
    private static final Pattern PAIR = Pattern.compile("(\\w+)\\s*=\\s*'([^']*)'");
    private static final Pattern ID_ARG = Pattern.compile("\\s*_id\\s*=\\s*\\?\\s*");

    /** One phonebook per path: rows keyed by column name, and the next _id. */
    private final Map<String, List<Map<String, Object>>> books = new HashMap<>();
    private final Map<String, Long> nextIds = new HashMap<>();

    @Override
    public boolean onCreate() {
        // Books start empty and live only in this provider instance, while on a phone the records
        // are read from and written to the SIM card itself, so a test finds only the rows it
        // inserted through this same provider, and they are gone once the provider is created
        // again.
        books.put("adn", new ArrayList<>());
        books.put("adn_sub1", new ArrayList<>());
        books.put("adn_sub2", new ArrayList<>());
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> book = book(uri);
        if (book == null) {
            return null;
        }
        boolean byId = selection != null && ID_ARG.matcher(selection).matches()
                && selectionArgs != null && selectionArgs.length > 0;
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Map<String, Object> row : book) {
            if (!byId || String.valueOf(row.get("_id")).equals(selectionArgs[0])) {
                Object[] values = new Object[COLUMNS.length];
                for (int i = 0; i < COLUMNS.length; i++) {
                    values[i] = row.get(COLUMNS[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<Map<String, Object>> book = book(uri);
        if (book == null || book.size() >= IIccPhoneBookManagerEx.getRecordCount()) {
            return null;
        }
        String name = values.getAsString("tag");
        if (name != null && name.length() > maxNameLength()) {
            return null;
        }
        int index = 1;
        while (indexUsed(book, String.valueOf(index))) {
            index++;
        }
        String path = uri.getPathSegments().get(0);
        long id = nextIds.getOrDefault(path, 1L);
        nextIds.put(path, id + 1);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("_id", id);
        row.put("name", name);
        row.put("number", values.getAsString("number"));
        row.put("emails", values.getAsString("emails"));
        row.put("efid", EF_ADN);
        row.put("index", String.valueOf(index));
        row.put(ANR, values.getAsString(ANR));
        book.add(row);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        List<Map<String, Object>> book = book(uri);
        Map<String, String> pairs = parse(selection);
        String newName = values.getAsString("newTag");
        if (book == null || pairs.isEmpty()
                || (newName != null && newName.length() > maxNameLength())) {
            return 0;
        }
        int count = 0;
        for (Map<String, Object> row : book) {
            if (matches(row, pairs)) {
                setIfPresent(row, "name", values, "newTag");
                setIfPresent(row, "number", values, "newNumber");
                setIfPresent(row, "emails", values, "newEmails");
                setIfPresent(row, ANR, values, NEW_ANR);
                count++;
            }
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Map<String, Object>> book = book(uri);
        Map<String, String> pairs = parse(selection);
        if (book == null || pairs.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (Iterator<Map<String, Object>> it = book.iterator(); it.hasNext(); ) {
            if (matches(it.next(), pairs)) {
                it.remove();
                count++;
            }
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Longest name a record holds: record size minus 14, or 14 when that is negative. */
    private static int maxNameLength() {
        int length = IIccPhoneBookManagerEx.getRecordSize() - 14;
        return length >= 0 ? length : 14;
    }

    private List<Map<String, Object>> book(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : books.get(segments.get(0));
    }

    private void notifyChange(Uri uri) {
        Uri bookUri = uri.buildUpon().path(uri.getPathSegments().get(0)).build();
        getContext().getContentResolver().notifyChange(bookUri, null);
    }

    private static boolean indexUsed(List<Map<String, Object>> book, String index) {
        for (Map<String, Object> row : book) {
            if (index.equals(row.get("index"))) {
                return true;
            }
        }
        return false;
    }

    /** Parses "col='value' AND ..." into pairs; "tag" is the name column. */
    private static Map<String, String> parse(String selection) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (selection != null) {
            Matcher m = PAIR.matcher(selection);
            while (m.find()) {
                pairs.put("tag".equals(m.group(1)) ? "name" : m.group(1), m.group(2));
            }
        }
        return pairs;
    }

    /** True when the row has every pair; 'null' or '' matches a null or empty field. */
    private static boolean matches(Map<String, Object> row, Map<String, String> pairs) {
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            Object field = row.get(pair.getKey());
            String value = pair.getValue();
            boolean empty = field == null || field.toString().isEmpty();
            if (value.isEmpty() || "null".equals(value) ? !empty : !value.equals(String.valueOf(field))) {
                return false;
            }
        }
        return true;
    }

    private static void setIfPresent(Map<String, Object> row, String column,
            ContentValues values, String key) {
        if (values.containsKey(key)) {
            row.put(column, values.getAsString(key));
        }
    }
}
