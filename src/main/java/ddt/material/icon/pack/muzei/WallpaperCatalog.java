/*
 * Turns a JSON manifest string into a list of wallpaper categories. The constructor parses the
 * text and passes the root object to CategoryParser. CategoryParser reads wallpapers.category,
 * builds one category per entry with parseCategory, drops entries that failed, and prepends an
 * "All" category when more than one remains. The opt helpers turn absent or JSON-null keys into
 * null, and any other failure makes the whole result null.
 */
package ddt.material.icon.pack.muzei;

import ddt.material.icon.pack.core.wallpaper.WallpaperCategory;
import ddt.material.icon.pack.core.wallpaper.WallpaperItem;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WallpaperCatalog {

    /**
     * This is null when CategoryParser fails; only malformed JSON text makes the constructor
     * throw.
     */
    public final ArrayList<WallpaperCategory> categories;

    public WallpaperCatalog(String json) throws JSONException {
        JSONObject manifest = new JSONObject(json);
        this.categories = CategoryParser.parseCategories(manifest);
    }

    public static final class CategoryParser {

        public static ArrayList<WallpaperCategory> parseCategories(JSONObject manifest) {
            ArrayList<WallpaperCategory> categories;
            try {
                categories = new ArrayList<>();
                // A missing "wallpapers" or "category" key leaves categoryArray null, so length()
                // throws and the whole result becomes null.
                JSONArray categoryArray = optArray(!manifest.isNull("wallpapers") ? manifest.getJSONObject("wallpapers") : null,
                        "category");
                for (int i = 0; i < categoryArray.length(); i++) {
                    // A category that fails to parse comes back as null; the nulls are dropped below.
                    categories.add(parseCategory(optObject(categoryArray, i)));
                }
                // Collections.singleton(null) makes removeAll drop every null, so [A, null, B]
                // becomes [A, B].
                categories.removeAll(Collections.singleton(null));
                // With several categories, prepend one that holds every wallpaper
                if (categories.size() > 1) {
                    // For example, Nature with 3 items and City with 2 give an All category of 5
                    // items, in category order.
                    WallpaperCategory all = new WallpaperCategory();
                    all.title = "All";
                    all.items = new ArrayList<>();
                    for (int i = 0; i < categories.size(); i++) {
                        all.items.addAll(categories.get(i).items);
                    }
                    categories.add(0, all);
                }
            } catch (Exception exception) {
                // A single failure, such as "category" not being an array, discards every category
                // instead of returning a partial list.
                categories = null;
            }
            return categories;
        }

        private static WallpaperCategory parseCategory(JSONObject categoryObject) {
            WallpaperCategory wallpaperCategory;
            try {
                wallpaperCategory = new WallpaperCategory();
                wallpaperCategory.items = new ArrayList<>();
                // A null categoryObject still yields a category, with a null title and no items.
                wallpaperCategory.title = optString(categoryObject, "name");
                JSONArray wallpaperArray = optArray(categoryObject, "wallpaper");
                if (wallpaperArray != null) {
                    for (int i = 0; i < wallpaperArray.length(); i++) {
                        JSONObject wallpaperObject = optObject(wallpaperArray, i);
                        // Absent or JSON-null fields stay null, so a null wallpaperObject gives an
                        // item with all four fields null.
                        WallpaperItem wallpaperItem = new WallpaperItem();
                        wallpaperItem.name = optString(wallpaperObject, "name");
                        wallpaperItem.author = optString(wallpaperObject, "author");
                        wallpaperItem.thumbUrl = optString(wallpaperObject, "thumbUrl");
                        wallpaperItem.url = optString(wallpaperObject, "url");
                        wallpaperCategory.items.add(wallpaperItem);
                    }
                }
            } catch (Exception exception) {
                // This null tells parseCategories to drop the category, for example when a
                // wallpaper entry is not a JSON object.
                wallpaperCategory = null;
            }
            return wallpaperCategory;
        }

        /**
         * Each opt helper returns null for a null container or for an absent or JSON-null entry.
         */
        private static String optString(JSONObject object, String key) throws JSONException {
            return object != null && !object.isNull(key) ? object.getString(key) : null;
        }

        private static JSONObject optObject(JSONArray array, int index) throws JSONException {
            return array != null && !array.isNull(index) ? array.getJSONObject(index) : null;
        }

        private static JSONArray optArray(JSONObject object, String key) throws JSONException {
            return object != null && !object.isNull(key) ? object.getJSONArray(key) : null;
        }
    }
}
