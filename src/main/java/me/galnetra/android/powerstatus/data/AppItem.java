/*
 * Holds one installed app's row for the AppItem table, which is addressed through CONTENT_URI. It
 * also carries display-only fields for the app list. The four Uri methods f, g, h and i all return
 * that one Uri. Parcelling carries only label, packageName and enabled, so icon, uid and selected
 * are lost on a round trip through a Parcel.
 */
package me.galnetra.android.powerstatus.data;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b.a_2;
import com.raizlabs.android.dbflow.structure.b.b;

public class AppItem extends a_2<AppItem> implements Parcelable {

    public final static Uri CONTENT_URI = b.a(
            "me.galnetra.android.powerstatus.provider", new String[]{"AppItem"});

    public String label;

    public Drawable icon;
    public int uid;
    public String packageName;
    public boolean enabled;

    /**
     * Not written to the parcel, so a copy rebuilt from one always starts false.
     */
    public boolean selected;

    public AppItem() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Marks the app's data as free and saves the row.
     */
    public void enable() {
        enabled = true;
        b();
    }

    /**
     * Counterpart of enable: clears the flag, then makes the same b() call.
     */
    public void disable() {
        enabled = false;
        b();
    }

    @Override
    public Uri f() {
        return CONTENT_URI;
    }

    @Override
    public Uri g() {
        return CONTENT_URI;
    }

    @Override
    public Uri h() {
        return CONTENT_URI;
    }

    @Override
    public Uri i() {
        return CONTENT_URI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in AppItem(Parcel): label, then packageName,
        // then enabled as a single byte, 1 for true and 0 for false.
        dest.writeString(this.label);
        dest.writeString(this.packageName);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    protected AppItem(Parcel in) {
        this.label = in.readString();
        this.packageName = in.readString();
        // Any nonzero byte reads back as true.
        this.enabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AppItem> CREATOR = new Parcelable.Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel source) {
            return new AppItem(source);
        }

        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };
}
