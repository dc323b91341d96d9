/*
 * SQLite helper for a single icons table keyed by drawable resource id, shared through a lazily
 * made singleton. The table is rebuilt from scratch on a version change, and queryIcon fetches one
 * icon's row by its id.
 */
package ddt.material.icon.pack.core.icon;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ddt.material.icon.pack.ThemeApp;

/** The icons as search rows: name in suggest_text_1, drawable resource id in suggest_icon_1. */
public final class IconDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "icons";
    private static IconDatabase instance;

    public IconDatabase(Context context) {
        super(context, "icons.db", null, 1);
    }

    /**
     * Uses the application context so the singleton holds no activity.
     */
    public static synchronized IconDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new IconDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on the resource id gives each drawable one row, which the loader's
        // CONFLICT_IGNORE inserts rely on.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, suggest_text_1 TEXT, suggest_icon_1 INTEGER UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all rows; the loader fills the table again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The icon's row, already on its first (only) row. */
    public static Cursor queryIcon(int resId) {
        Cursor cursor = ThemeApp.readIconDatabase().rawQuery("SELECT _id, suggest_text_1, suggest_icon_1 FROM "
                + TABLE + " WHERE suggest_icon_1 = ?", new String[]{String.valueOf(resId)});
        // The cursor is left on its first row; when no icon matches, moveToFirst returns false and
        // the cursor is empty.
        cursor.moveToFirst();
        return cursor;
    }
}
