/*
 * Runs on a background thread to walk res/xml/drawable.xml, building the category list and
 * rewriting the icon table inside one transaction. Each item resolves its drawable name to a
 * resource id and is skipped when none exists. On completion, on the main thread, the list is
 * published to IconRegistry and the loading flag is cleared. context must be set before execute.
 */
package ddt.material.icon.pack.core.icon;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import ddt.material.icon.pack.R;

/**
 * Reads the icon list (res/xml/drawable.xml: each category tag followed by its item tags) into
 * IconRegistry and the icon database. IconApplyMode.loading is true while it runs.
 */
public final class IconLoadTask extends AsyncTask<Void, Void, ArrayList<IconCategory>> {
    /**
     * Must be assigned before execute; doInBackground reads resources and the database through it.
     */
    public Context context;

    @Override
    protected void onPreExecute() {
        IconApplyMode.loading = true;
    }

    @Override
    protected ArrayList<IconCategory> doInBackground(Void... params) {
        ArrayList<IconCategory> categories = new ArrayList<>();
        SQLiteDatabase db = IconDatabase.getInstance(context).getWritableDatabase();
        // Delete and inserts form one transaction: if anything throws, endTransaction rolls back
        // and the previous rows stay, while the returned list keeps what was parsed up to that
        // point.
        db.beginTransaction();
        try {
            db.delete(IconDatabase.TABLE, null, null);
            XmlResourceParser parser = context.getResources().getXml(R.xml.drawable);
            IconCategory category = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags matter; end tags and text are skipped.
                if (event != XmlPullParser.START_TAG) continue;
                if ("category".equals(parser.getName())) {
                    category = new IconCategory(parser.getAttributeValue(null, "title"));
                    categories.add(category);
                } else if ("item".equals(parser.getName()) && category != null) {
                    String name = parser.getAttributeValue(null, "drawable");
                    int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                    // getIdentifier returns 0 for a name with no drawable, and such an entry is
                    // left out of both the list and the table.
                    if (resId == 0) continue;
                    category.icons.add(new IconItem(name, resId));
                    ContentValues row = new ContentValues();
                    row.put("suggest_text_1", name);
                    row.put("suggest_icon_1", resId);
                    // The same drawable listed in two categories appears in both lists but gets
                    // only one table row.
                    db.insertWithOnConflict(IconDatabase.TABLE, null, row, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            parser.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return categories;
    }

    @Override
    protected void onPostExecute(ArrayList<IconCategory> categories) {
        // Runs on the main thread, so the list is published and the flag cleared together.
        IconRegistry.iconCategories = categories;
        IconApplyMode.loading = false;
    }
}
