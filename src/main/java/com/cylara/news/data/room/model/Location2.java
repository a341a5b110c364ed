package com.cylara.news.data.room.model;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A weather location: the device's current location (one row, isCurrentLocation), the market's
 * locations (isDefault) and the places the user added from the search. Rows are listed by
 * position; the one isSelected is shown on the weather tab. Kotlin code builds one with
 * Location2(key = ..., ...) (Location2.kt). In Java because Room 2.6.1 cannot read the metadata
 * of Kotlin 2.2 classes.
 */
@Entity(tableName = "locations", indices = @Index(value = "key", unique = true))
public class Location2 implements Parcelable {
    /**
     * Stored as the key of the device row; rows saved under another value would no longer be found
     * by it.
     */
    public static final String CURRENT_LOCATION_KEY = "TwcLocation 1";

    /** Room's id; 0 until the row is inserted. */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int dbId;
    /** The place's key at the weather service (search result "name"); CURRENT_LOCATION_KEY for the device. */
    @NonNull
    public String key = "";
    public double latitude;
    public double longitude;
    /** The city name. */
    @NonNull
    public String name = "";
    @NonNull
    public String state = "";
    @NonNull
    public String zipCode = "";
    @NonNull
    public String timezone = "";
    public boolean isMine;
    public boolean isSelected;
    public boolean isCurrentLocation;
    /** A market location from the config; it cannot be removed. */
    public boolean isDefault;
    /** False for a device location fetched once, not kept for the background updates: temporary. */
    public boolean shouldSaveLocation;
    /** Whether the location has a tab on the forecast sheet. */
    public boolean showLocation;
    /**
     * List order, ascending; the device row is added at -1.
     */
    public int position;
    public boolean alertsEnabled;

    public int getId() { return dbId; }

    public boolean isEnabled() { return showLocation; }

    public String getCityName() { return name; }

    public String getLocationKey() { return key; }

    public boolean isPrimary() { return isSelected; }

    /**
     * The device row and market rows always stay in the list.
     */
    public boolean isRemovable() { return !isCurrentLocation && !isDefault; }

    public boolean isAlertsEnabled() { return alertsEnabled; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in CREATOR field by field; a new field
        // goes at the same place in both.
        dest.writeInt(dbId);
        dest.writeString(key);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Four strings, read back by index 0 to 3 in this order.
        dest.writeStringArray(new String[] {name, state, zipCode, timezone});
        // Seven flags; createFromParcel reads flags[0] to flags[6] in this order.
        dest.writeBooleanArray(new boolean[] {isMine, isSelected, isCurrentLocation, isDefault, shouldSaveLocation, showLocation, alertsEnabled});
        dest.writeInt(position);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Location2> CREATOR = new Creator<Location2>() {
        @Override
        public Location2 createFromParcel(Parcel source) {
            Location2 location = new Location2();
            location.dbId = source.readInt();
            location.key = source.readString();
            location.latitude = source.readDouble();
            location.longitude = source.readDouble();
            String[] texts = source.createStringArray();
            location.name = texts[0];
            location.state = texts[1];
            location.zipCode = texts[2];
            location.timezone = texts[3];
            boolean[] flags = source.createBooleanArray();
            location.isMine = flags[0];
            location.isSelected = flags[1];
            location.isCurrentLocation = flags[2];
            location.isDefault = flags[3];
            location.shouldSaveLocation = flags[4];
            location.showLocation = flags[5];
            location.alertsEnabled = flags[6];
            location.position = source.readInt();
            return location;
        }

        @Override
        public Location2[] newArray(int size) { return new Location2[size]; }
    };
}
