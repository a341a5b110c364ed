package com.cylara.news.data.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;
import com.cylara.news.data.room.model.Location2;
import java.util.Collections;
import java.util.List;

/** The weather locations (table locations), in their list order. Blocking calls: run them off the main thread. */
@Dao
public interface LocationDao {

    /**
     * LiveData queries run off the main thread and run again whenever the table changes.
     */
    @Query("SELECT * FROM locations ORDER BY position")
    LiveData<List<Location2>> getAll();

    /** The locations whose weather alerts are on: the ones the alerts server follows. */
    @Query("SELECT * FROM locations WHERE alertsEnabled = 1 ORDER BY position")
    List<Location2> getAlertLocations();

    /**
     * The LiveData value is null when no row is selected.
     */
    @Query("SELECT * FROM locations WHERE isSelected = 1 LIMIT 1")
    LiveData<Location2> getSelected();

    /** Whether any location is stored. */
    @Query("SELECT EXISTS(SELECT 1 FROM locations)")
    boolean hasLocation();

    @Query("SELECT COUNT(*) FROM locations")
    int getCount();

    /** Adds the location, or replaces the one with its key; when it comes selected, it is the only one selected. */
    @Transaction
    default void insert(Location2 location) {
        // REPLACE deletes a row with the same key and inserts anew; with dbId 0 Room gives the row
        // a new id.
        insertRow(location);
        // After the insert, so the row exists; setSelected clears every other row's flag.
        if (location.isSelected) setSelected(location.key);
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRow(Location2 location);

    /** Adds the locations whose keys are not stored yet. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<Location2> locations);

    /**
     * Update and delete match rows by dbId, not by key; a dbId of 0 matches none.
     */
    @Update
    void updateAll(List<Location2> locations);

    @Delete
    void delete(Location2 location);

    /**
     * key is quoted because KEY is an SQL keyword.
     */
    @Query("UPDATE locations SET alertsEnabled = :alertsEnabled WHERE `key` = :key")
    void setAlertsEnabled(String key, boolean alertsEnabled);

    default void updateWeatherAlerts(Location2 location) {
        setAlertsEnabled(location.key, location.alertsEnabled);
    }

    /** Selects the location with the key, and only it. */
    @Query("UPDATE locations SET isSelected = (`key` = :key)")
    void setSelected(String key);

    /** Moves the device's current location; the background updates leave the selection as it is. */
    @Query("UPDATE locations SET latitude = :latitude, longitude = :longitude WHERE isCurrentLocation = 1")
    void updateBackgroundLocation(double latitude, double longitude);

    /**
     * Stores a fix of the device location that the user asked for and selects it; the current
     * location row is added at the top of the list when there is none. shouldSave keeps it for the
     * background updates (once kept, it stays kept); a location fetched only to be shown is
     * temporary.
     */
    @Transaction
    default void updateLocation(double latitude, double longitude, boolean shouldSave) {
        Location2 current = new Location2();
        current.key = Location2.CURRENT_LOCATION_KEY;
        current.isMine = true;
        current.isCurrentLocation = true;
        // -1 sorts it before rows with position 0 or more.
        current.position = -1;
        // IGNORE: an existing current-location row keeps all its fields; only the update below
        // moves it.
        insertAll(Collections.singletonList(current));
        moveCurrentLocation(latitude, longitude, shouldSave);
        setSelected(Location2.CURRENT_LOCATION_KEY);
    }

    @Query("UPDATE locations SET latitude = :latitude, longitude = :longitude, "
            + "shouldSaveLocation = (shouldSaveLocation OR :shouldSave), showLocation = 1 WHERE isCurrentLocation = 1")
    void moveCurrentLocation(double latitude, double longitude, boolean shouldSave);
}
