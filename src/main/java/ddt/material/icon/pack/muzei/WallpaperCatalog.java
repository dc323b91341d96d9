package ddt.material.icon.pack.muzei;

import ddt.material.icon.pack.core.wallpaper.WallpaperCategory;
import ddt.material.icon.pack.core.wallpaper.WallpaperItem;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WallpaperCatalog {

    public static String SOURCE_FILE = "JSON.java";

    public final ArrayList<WallpaperCategory> categories;

    /**
     * A malformed string throws JSONException; valid JSON without the expected structure leaves
     * categories null.
     */
    public WallpaperCatalog(String arrc) throws JSONException {
        JSONObject jSONObject = new JSONObject(arrc.toString());
        new CategoryParser();
        this.categories = CategoryParser.parseCategories(jSONObject);
    }

    public final class CategoryParser {

        public static ArrayList<WallpaperCategory> parseCategories(JSONObject jSONObject) {
            ArrayList<WallpaperCategory> arrayList;
            try {
                arrayList = new ArrayList<>();
                // A missing "wallpapers" or "category" key leaves jSONArray null, so length()
                // throws and the whole result becomes null.
                JSONArray jSONArray = optArray(!jSONObject.isNull("wallpapers") ? jSONObject.getJSONObject("wallpapers") : null,
                        "category");
                for (int i = 0; i < jSONArray.length(); i++) {
                    // A category that fails to parse comes back as null; the nulls are dropped below.
                    arrayList.add(parseCategory(optObject(jSONArray, i)));
                }
                arrayList.removeAll(Collections.singleton(null));
                // With several categories, prepend one that holds every wallpaper
                if (arrayList.size() > 1) {
                    WallpaperCategory wallpaperCategory = new WallpaperCategory();
                    wallpaperCategory.title = "All";
                    wallpaperCategory.items = new ArrayList<>();
                    for (int i = 0; i < arrayList.size(); i++) {
                        // Items are added by reference, and duplicates across categories are kept
                        // in category order.
                        wallpaperCategory.items.addAll(arrayList.get(i).items);
                    }
                    arrayList.add(0, wallpaperCategory);
                }
            } catch (Exception exception) {
                arrayList = null;
            }
            return arrayList;
        }

        /**
         * Returns null on any failure; a null object gives an untitled, empty category.
         */
        private static WallpaperCategory parseCategory(JSONObject jSONObject) {
            WallpaperCategory wallpaperCategory;
            try {
                wallpaperCategory = new WallpaperCategory();
                wallpaperCategory.items = new ArrayList<>();
                wallpaperCategory.title = optString(jSONObject, "name");
                JSONArray jSONArray = optArray(jSONObject, "wallpaper");
                if (jSONArray != null) {
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject2 = optObject(jSONArray, i);
                        WallpaperItem wallpaperItem = new WallpaperItem();
                        // A null array entry still adds an item with every field null.
                        wallpaperItem.name = optString(jSONObject2, "name");
                        wallpaperItem.author = optString(jSONObject2, "author");
                        wallpaperItem.thumbUrl = optString(jSONObject2, "thumbUrl");
                        wallpaperItem.url = optString(jSONObject2, "url");
                        wallpaperCategory.items.add(wallpaperItem);
                    }
                }
            } catch (Exception exception) {
                wallpaperCategory = null;
            }
            return wallpaperCategory;
        }

        /**
         * These helpers return null for a null receiver or an absent or JSON-null entry instead of
         * throwing.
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
