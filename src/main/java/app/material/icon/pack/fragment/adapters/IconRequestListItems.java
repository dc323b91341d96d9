/*
 * Carries one app row for the icon request list and lets it pass through a Parcel. The parcel
 * holds title, subtitle, detail, requestCount and checked, in that order. The icon drawable is not
 * written, so an item rebuilt from a parcel has a null icon.
 */
package app.material.icon.pack.fragment.adapters;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class IconRequestListItems implements Parcelable {
    public String title = null;
    public String subtitle = null;
    public String detail = null;
    public Drawable icon;
    public boolean checked = false;

    int requestCount;

    /**
     * Items built here keep requestCount at 0 and start with checked set to false.
     */
    public IconRequestListItems(String title, String subtitle, String detail, Drawable icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.icon = icon;
        this.checked = false;
    }
    public static final Parcelable.Creator<IconRequestListItems> CREATOR = new Parcelable.Creator<IconRequestListItems>() {
        public IconRequestListItems createFromParcel(Parcel in) {
            return new IconRequestListItems(in);
        }

        public IconRequestListItems[] newArray(int size) {
            return new IconRequestListItems[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later value.
     */
    protected IconRequestListItems(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.detail = in.readString();
        this.requestCount = in.readInt();
        this.checked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.detail);
        dest.writeInt(this.requestCount);
        // The boolean is written as a single byte, 1 or 0, and any nonzero byte reads back as
        // true.
        dest.writeByte((byte) (this.checked ? 1 : 0));
    }
}
