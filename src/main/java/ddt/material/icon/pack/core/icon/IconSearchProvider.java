/*
 * Read-only content provider for search. A path whose first segment is "icon" returns that icon's
 * row. Any other query matches names containing the typed text, sorted by name, and builds each
 * row's intent data by appending the resource id to ICON_URI. Insert, delete and update change
 * nothing.
 */
package ddt.material.icon.pack.core.icon;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import ddt.material.icon.pack.ThemeApp;

/**
 * Search suggestions from the icon database: the icon's name and resource. A suggestion's data is
 * content://ddt.material.icon.pack.IconSearchProvider/icon/<resId>, which this provider answers
 * with that icon's row.
 */
public final class IconSearchProvider extends ContentProvider {
    public static final String ICON_URI = "content://ddt.material.icon.pack.IconSearchProvider/icon/";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Suggestion data URIs come back here, so the icon path is checked first.
        if ("icon".equals(uri.getPathSegments().get(0))) {
            // The last path segment must be an integer resource id, or parseInt throws.
            return IconDatabase.queryIcon(Integer.parseInt(uri.getLastPathSegment()));
        }
        // searchable.xml passes the typed text as the only selection argument
        String text = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : uri.getLastPathSegment();
        // SQL concatenation builds each row's intent data, for example ICON_URI followed by 42 for
        // resource 42; LIKE with % on both sides matches the text anywhere in the name.
        return ThemeApp.readIconDatabase().rawQuery("SELECT _id, suggest_text_1, suggest_icon_1, ? || suggest_icon_1 AS "
                + SearchManager.SUGGEST_COLUMN_INTENT_DATA + " FROM " + IconDatabase.TABLE
                + " WHERE suggest_text_1 LIKE ? ORDER BY suggest_text_1", new String[]{ICON_URI, "%" + text.trim() + "%"});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Read-only: no insert, update or delete changes the table.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
