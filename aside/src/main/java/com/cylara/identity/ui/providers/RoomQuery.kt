/*
 * Maps one integer, fixed at construction, to one fixed behavior, so a single class can stand in
 * for many different single-argument callbacks. invoke casts its argument to the type its branch
 * expects. It then does one of three things: a small side action, a derived value, or, in most
 * branches, one hard-coded SQL statement run against the SQLiteConnection it receives. Every SQL
 * branch follows the same order: prepare, step, copy each row into a Location, BookmarkEntity,
 * RecentSearch or Tag, and close the statement in a finally block. Apart from queryIndex, nothing
 * is kept between calls, so an instance can be called again, but each caller must pass the
 * argument type its index expects.
 */
package com.cylara.identity.ui.providers

import android.app.ActivityManager
import androidx.room.util.SQLiteStatementUtil
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cylara.news.data.room.model.BookmarkEntity
import com.cylara.news.data.room.model.RecentSearch
import com.cylara.news.data.room.model.Tag
import com.cylara.news.model.room.Location
import timber.log.Timber

// One callback object per case: small listeners plus the Room queries, picked by queryIndex.
class RoomQuery(val queryIndex: Int) : Function1<Any?, Any?> {
    /**
     * The return type is Any?, so callers cast the result to what their branch produces. That is
     * Unit for side-effect branches, Boolean for branch 2 and List for branch 3. The SQL branches
     * give Int for counts and maxima, a MutableList for multi-row reads, and a nullable single
     * entity for one-row reads. Each cast of p1 uses the unchecked `as`, so an argument of the
     * wrong type makes invoke throw before any statement is prepared or any other call is made.
     */
    override fun invoke(p1: Any?): Any? {

        // Each value from 0 through 28 selects its own branch. Any other value, including
        // negatives and 29 and above, falls through to the else branch and runs the enabled-tag
        // query. A wrong index therefore returns a list of tags instead of raising an error.
        when (queryIndex) {
            0 -> {
                // The String cast is the only work done here: any String yields Unit, and an
                // argument of another type fails the cast.
                val it: String = p1 as String
                return Unit
            }
            1 -> {
                // Behaves exactly like branch 0: a String argument returns Unit, and anything else
                // fails the cast before the return.
                val it: String = p1 as String
                return Unit
            }
            2 -> {
                // Reads the platform's process record from ActivityManager; the caller supplies
                // one entry at a time, so this branch suits a filter or predicate over a list of
                // running processes.
                val process: ActivityManager.RunningAppProcessInfo = p1 as ActivityManager.RunningAppProcessInfo
                // The comparison is an exact equality, so only the foreground importance level
                // yields true. A process at any other level, for example a foreground service or a
                // visible but unfocused one, yields false even though the platform ranks it close
                // to foreground.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
            3 -> {
                val process: ActivityManager.RunningAppProcessInfo = p1 as ActivityManager.RunningAppProcessInfo
                // pkgList is a platform array; toList copies it into a List with the same element
                // order, so callers get a Kotlin list and an empty array becomes an empty list.
                return process.pkgList.toList()
            }
            4 -> {
                val analyticsKit: com.cylara.news.analytics.AnalyticsKit = p1 as com.cylara.news.analytics.AnalyticsKit
                // Forwards to resume on the given AnalyticsKit and returns Unit. The relative
                // order of branches 4, 5 and 6 is decided by whoever calls them, not here.
                analyticsKit.resume()
                return Unit
            }
            5 -> {
                val analyticsKit: com.cylara.news.analytics.AnalyticsKit = p1 as com.cylara.news.analytics.AnalyticsKit
                // Forwards to pause on the given AnalyticsKit and returns Unit; nothing here
                // checks whether a matching resume or start came first.
                analyticsKit.pause()
                return Unit
            }
            6 -> {
                val analyticsKit: com.cylara.news.analytics.AnalyticsKit = p1 as com.cylara.news.analytics.AnalyticsKit
                // Forwards to start on the given AnalyticsKit and returns Unit; calling it more
                // than once simply calls start again, because no state is kept here.
                analyticsKit.start()
                return Unit
            }
            7 -> {
                val it: Boolean = p1 as Boolean
                // The Boolean is turned into text with toString before being handed on, so the %s
                // placeholder receives exactly "true" or "false".
                Timber.Forest.b("Web Chrome Listener - isFullScreen - %s", it.toString())
                return Unit
            }
            8 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Reads the largest position across every Location row, whatever its locationType.
                // Branch 12 returns all rows ordered by this same column.
                val _sql: String = "SELECT MAX(position) FROM Location"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                // Declared before the try so it can be read after the finally block. Both branches
                // assign it, which Kotlin's definite-assignment check requires before the return
                // below.
                var _result: Int
                try {
                    // An aggregate without GROUP BY produces one row even when Location is empty;
                    // MAX is then NULL, and the value comes from how getLong reads a NULL column.
                    // The else branch supplies 0 only when step itself returns false.
                    if (_stmt.step()) {
                        val _tmp: Int
                        // Column 0 is the only column the query returns. toInt keeps the low 32
                        // bits of the Long, so 7 stays 7, but 4294967303 would come back as 7.
                        _tmp = _stmt.getLong(0).toInt()
                        _result = _tmp
                    } else {
                        _result = 0
                    }
                } finally {
                    // Closing in finally releases the prepared statement even when step or getLong
                    // throws; the return comes only after the close.
                    _stmt.close()
                }
                return _result
            }
            9 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Returns every row whose locationType is 'saved', ordered by position from
                // smallest to largest. Rows that share a position have no defined order relative
                // to each other. Branch 19 runs this same query and mapping.
                val _sql: String = "SELECT * FROM Location WHERE locationType ='saved' ORDER BY position ASC"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    // Each column name is passed once, before any step, and the Int that comes
                    // back is the index used by every read in the loop below. Renaming a column in
                    // the table means changing its string here.
                    val _columnIndexOfPlaceId: Int = SQLiteStatementUtil.c(_stmt, "placeId")
                    val _columnIndexOfPosition: Int = SQLiteStatementUtil.c(_stmt, "position")
                    val _columnIndexOfLatitude: Int = SQLiteStatementUtil.c(_stmt, "latitude")
                    val _columnIndexOfLongitude: Int = SQLiteStatementUtil.c(_stmt, "longitude")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.c(_stmt, "name")
                    val _columnIndexOfPostalCode: Int = SQLiteStatementUtil.c(_stmt, "postalCode")
                    val _columnIndexOfCountryCode: Int = SQLiteStatementUtil.c(_stmt, "countryCode")
                    val _columnIndexOfState: Int = SQLiteStatementUtil.c(_stmt, "state")
                    val _columnIndexOfIsNWSAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isNWSAlertOn")
                    val _columnIndexOfIsLightningAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isLightningAlertOn")
                    val _columnIndexOfIsPrecipitationAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isPrecipitationAlertOn")
                    val _columnIndexOfIsSelected: Int = SQLiteStatementUtil.c(_stmt, "isSelected")
                    val _columnIndexOfIsEnabled: Int = SQLiteStatementUtil.c(_stmt, "isEnabled")
                    val _columnIndexOfCanDelete: Int = SQLiteStatementUtil.c(_stmt, "canDelete")
                    val _columnIndexOfLocationType: Int = SQLiteStatementUtil.c(_stmt, "locationType")
                    val _columnIndexOfAddedWhen: Int = SQLiteStatementUtil.c(_stmt, "addedWhen")
                    // The list starts empty and is returned even when no row matches, so callers
                    // get an empty list rather than null.
                    val _result: MutableList<Location> = mutableListOf<Location>()
                    // step is true once for each row and false after the last one, so the loop
                    // body runs exactly once per matching row.
                    while (_stmt.step()) {
                        val _item: Location
                        val _tmpPlaceId: String
                        // getText feeds a non-null String straight into Location, which suits text
                        // columns that hold values; there is no isNull check on any Location
                        // column, unlike the Tag branches.
                        _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
                        val _tmpPosition: Int
                        // position is read as a Long and narrowed with toInt, keeping the low 32
                        // bits, so values within Int range arrive unchanged.
                        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
                        val _tmpLatitude: Double
                        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                        val _tmpLongitude: Double
                        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpPostalCode: String
                        _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode)
                        val _tmpCountryCode: String
                        _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
                        val _tmpState: String
                        _tmpState = _stmt.getText(_columnIndexOfState)
                        val _tmpIsNWSAlertOn: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsNWSAlertOn).toInt()
                        // Each flag column is stored as an integer and becomes true for any
                        // non-zero value: 1 and 2 both map to true, and only 0 maps to false. The
                        // same rule applies to the five flags that follow.
                        _tmpIsNWSAlertOn = _tmp != 0
                        val _tmpIsLightningAlertOn: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsLightningAlertOn).toInt()
                        _tmpIsLightningAlertOn = _tmp_1 != 0
                        val _tmpIsPrecipitationAlertOn: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsPrecipitationAlertOn).toInt()
                        _tmpIsPrecipitationAlertOn = _tmp_2 != 0
                        val _tmpIsSelected: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfIsSelected).toInt()
                        _tmpIsSelected = _tmp_3 != 0
                        val _tmpIsEnabled: Boolean
                        val _tmp_4: Int
                        _tmp_4 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                        _tmpIsEnabled = _tmp_4 != 0
                        val _tmpCanDelete: Boolean
                        val _tmp_5: Int
                        _tmp_5 = _stmt.getLong(_columnIndexOfCanDelete).toInt()
                        _tmpCanDelete = _tmp_5 != 0
                        val _tmpLocationType: String
                        _tmpLocationType = _stmt.getText(_columnIndexOfLocationType)
                        val _tmpAddedWhen: Long
                        // addedWhen keeps the full Long, with no narrowing, unlike position and
                        // the flags.
                        _tmpAddedWhen = _stmt.getLong(_columnIndexOfAddedWhen)
                        // The constructor takes positional arguments in column order. Swapping two
                        // arguments of the same type, such as latitude and longitude or any two of
                        // the six Booleans, would still compile but would put values into the
                        // wrong fields.
                        _item = Location(_tmpPlaceId,_tmpPosition,_tmpLatitude,_tmpLongitude,_tmpName,_tmpPostalCode,_tmpCountryCode,_tmpState,_tmpIsNWSAlertOn,_tmpIsLightningAlertOn,_tmpIsPrecipitationAlertOn,_tmpIsSelected,_tmpIsEnabled,_tmpCanDelete,_tmpLocationType,_tmpAddedWhen)
                        _result.add(_item)
                    }
                    // Returning from inside try still runs the finally block, so the statement is
                    // closed before the caller receives the list.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            10 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Removes only rows whose locationType is 'recent'; saved rows are untouched. It
                // returns Unit whether zero or many rows were deleted.
                val _sql: String = "DELETE FROM Location WHERE locationType = 'recent'"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    // A write statement produces no result rows, so one step is enough to run it
                    // and its Boolean result is ignored.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            11 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Clears the flag on every selected row at once; if no row is selected, nothing
                // changes. After this runs, branches 14 and 21 return null until some row's
                // isSelected is set to 1 again.
                val _sql: String = "UPDATE Location SET isSelected = 0 WHERE isSelected =1"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            12 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Returns every Location row, saved and recent alike, in one list ordered by
                // position, so the two types appear mixed together according to their position
                // values.
                val _sql: String = "SELECT * FROM Location ORDER BY position ASC"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    // Uses the same sixteen-column index setup as branch 9; the index and type of
                    // each read below must stay in step with the Location constructor order.
                    val _columnIndexOfPlaceId: Int = SQLiteStatementUtil.c(_stmt, "placeId")
                    val _columnIndexOfPosition: Int = SQLiteStatementUtil.c(_stmt, "position")
                    val _columnIndexOfLatitude: Int = SQLiteStatementUtil.c(_stmt, "latitude")
                    val _columnIndexOfLongitude: Int = SQLiteStatementUtil.c(_stmt, "longitude")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.c(_stmt, "name")
                    val _columnIndexOfPostalCode: Int = SQLiteStatementUtil.c(_stmt, "postalCode")
                    val _columnIndexOfCountryCode: Int = SQLiteStatementUtil.c(_stmt, "countryCode")
                    val _columnIndexOfState: Int = SQLiteStatementUtil.c(_stmt, "state")
                    val _columnIndexOfIsNWSAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isNWSAlertOn")
                    val _columnIndexOfIsLightningAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isLightningAlertOn")
                    val _columnIndexOfIsPrecipitationAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isPrecipitationAlertOn")
                    val _columnIndexOfIsSelected: Int = SQLiteStatementUtil.c(_stmt, "isSelected")
                    val _columnIndexOfIsEnabled: Int = SQLiteStatementUtil.c(_stmt, "isEnabled")
                    val _columnIndexOfCanDelete: Int = SQLiteStatementUtil.c(_stmt, "canDelete")
                    val _columnIndexOfLocationType: Int = SQLiteStatementUtil.c(_stmt, "locationType")
                    val _columnIndexOfAddedWhen: Int = SQLiteStatementUtil.c(_stmt, "addedWhen")
                    val _result: MutableList<Location> = mutableListOf<Location>()
                    while (_stmt.step()) {
                        val _item: Location
                        val _tmpPlaceId: String
                        _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
                        val _tmpPosition: Int
                        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
                        val _tmpLatitude: Double
                        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                        val _tmpLongitude: Double
                        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpPostalCode: String
                        _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode)
                        val _tmpCountryCode: String
                        _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
                        val _tmpState: String
                        _tmpState = _stmt.getText(_columnIndexOfState)
                        val _tmpIsNWSAlertOn: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsNWSAlertOn).toInt()
                        _tmpIsNWSAlertOn = _tmp != 0
                        val _tmpIsLightningAlertOn: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsLightningAlertOn).toInt()
                        _tmpIsLightningAlertOn = _tmp_1 != 0
                        val _tmpIsPrecipitationAlertOn: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsPrecipitationAlertOn).toInt()
                        _tmpIsPrecipitationAlertOn = _tmp_2 != 0
                        val _tmpIsSelected: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfIsSelected).toInt()
                        _tmpIsSelected = _tmp_3 != 0
                        val _tmpIsEnabled: Boolean
                        val _tmp_4: Int
                        _tmp_4 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                        _tmpIsEnabled = _tmp_4 != 0
                        val _tmpCanDelete: Boolean
                        val _tmp_5: Int
                        _tmp_5 = _stmt.getLong(_columnIndexOfCanDelete).toInt()
                        _tmpCanDelete = _tmp_5 != 0
                        val _tmpLocationType: String
                        _tmpLocationType = _stmt.getText(_columnIndexOfLocationType)
                        val _tmpAddedWhen: Long
                        _tmpAddedWhen = _stmt.getLong(_columnIndexOfAddedWhen)
                        // Builds the Location with the same positional order as branch 9, so a
                        // change to the Location constructor must be made in every list and
                        // single-row branch together.
                        _item = Location(_tmpPlaceId,_tmpPosition,_tmpLatitude,_tmpLongitude,_tmpName,_tmpPostalCode,_tmpCountryCode,_tmpState,_tmpIsNWSAlertOn,_tmpIsLightningAlertOn,_tmpIsPrecipitationAlertOn,_tmpIsSelected,_tmpIsEnabled,_tmpCanDelete,_tmpLocationType,_tmpAddedWhen)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            13 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Looks up one row by a fixed placeId literal. Only the first row step produces is
                // mapped, so any further rows with the same placeId are never read.
                val _sql: String = "SELECT * FROM Location WHERE placeId ='TwcLocation 1'"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    val _columnIndexOfPlaceId: Int = SQLiteStatementUtil.c(_stmt, "placeId")
                    val _columnIndexOfPosition: Int = SQLiteStatementUtil.c(_stmt, "position")
                    val _columnIndexOfLatitude: Int = SQLiteStatementUtil.c(_stmt, "latitude")
                    val _columnIndexOfLongitude: Int = SQLiteStatementUtil.c(_stmt, "longitude")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.c(_stmt, "name")
                    val _columnIndexOfPostalCode: Int = SQLiteStatementUtil.c(_stmt, "postalCode")
                    val _columnIndexOfCountryCode: Int = SQLiteStatementUtil.c(_stmt, "countryCode")
                    val _columnIndexOfState: Int = SQLiteStatementUtil.c(_stmt, "state")
                    val _columnIndexOfIsNWSAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isNWSAlertOn")
                    val _columnIndexOfIsLightningAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isLightningAlertOn")
                    val _columnIndexOfIsPrecipitationAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isPrecipitationAlertOn")
                    val _columnIndexOfIsSelected: Int = SQLiteStatementUtil.c(_stmt, "isSelected")
                    val _columnIndexOfIsEnabled: Int = SQLiteStatementUtil.c(_stmt, "isEnabled")
                    val _columnIndexOfCanDelete: Int = SQLiteStatementUtil.c(_stmt, "canDelete")
                    val _columnIndexOfLocationType: Int = SQLiteStatementUtil.c(_stmt, "locationType")
                    val _columnIndexOfAddedWhen: Int = SQLiteStatementUtil.c(_stmt, "addedWhen")
                    // Stays null when step finds no row, so callers must handle a missing row
                    // rather than expect an exception.
                    val _result: Location?
                    if (_stmt.step()) {
                        val _tmpPlaceId: String
                        _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
                        val _tmpPosition: Int
                        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
                        val _tmpLatitude: Double
                        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                        val _tmpLongitude: Double
                        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpPostalCode: String
                        _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode)
                        val _tmpCountryCode: String
                        _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
                        val _tmpState: String
                        _tmpState = _stmt.getText(_columnIndexOfState)
                        val _tmpIsNWSAlertOn: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsNWSAlertOn).toInt()
                        _tmpIsNWSAlertOn = _tmp != 0
                        val _tmpIsLightningAlertOn: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsLightningAlertOn).toInt()
                        _tmpIsLightningAlertOn = _tmp_1 != 0
                        val _tmpIsPrecipitationAlertOn: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsPrecipitationAlertOn).toInt()
                        _tmpIsPrecipitationAlertOn = _tmp_2 != 0
                        val _tmpIsSelected: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfIsSelected).toInt()
                        _tmpIsSelected = _tmp_3 != 0
                        val _tmpIsEnabled: Boolean
                        val _tmp_4: Int
                        _tmp_4 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                        _tmpIsEnabled = _tmp_4 != 0
                        val _tmpCanDelete: Boolean
                        val _tmp_5: Int
                        _tmp_5 = _stmt.getLong(_columnIndexOfCanDelete).toInt()
                        _tmpCanDelete = _tmp_5 != 0
                        val _tmpLocationType: String
                        _tmpLocationType = _stmt.getText(_columnIndexOfLocationType)
                        val _tmpAddedWhen: Long
                        _tmpAddedWhen = _stmt.getLong(_columnIndexOfAddedWhen)
                        _result = Location(_tmpPlaceId,_tmpPosition,_tmpLatitude,_tmpLongitude,_tmpName,_tmpPostalCode,_tmpCountryCode,_tmpState,_tmpIsNWSAlertOn,_tmpIsLightningAlertOn,_tmpIsPrecipitationAlertOn,_tmpIsSelected,_tmpIsEnabled,_tmpCanDelete,_tmpLocationType,_tmpAddedWhen)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            14 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Reads only the first row whose isSelected matches '1'; any other selected rows
                // are not read. Branch 21 uses the same filter.
                val _sql: String = "SELECT * FROM Location WHERE isSelected ='1' ORDER BY isSelected ASC"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    val _columnIndexOfPlaceId: Int = SQLiteStatementUtil.c(_stmt, "placeId")
                    val _columnIndexOfPosition: Int = SQLiteStatementUtil.c(_stmt, "position")
                    val _columnIndexOfLatitude: Int = SQLiteStatementUtil.c(_stmt, "latitude")
                    val _columnIndexOfLongitude: Int = SQLiteStatementUtil.c(_stmt, "longitude")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.c(_stmt, "name")
                    val _columnIndexOfPostalCode: Int = SQLiteStatementUtil.c(_stmt, "postalCode")
                    val _columnIndexOfCountryCode: Int = SQLiteStatementUtil.c(_stmt, "countryCode")
                    val _columnIndexOfState: Int = SQLiteStatementUtil.c(_stmt, "state")
                    val _columnIndexOfIsNWSAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isNWSAlertOn")
                    val _columnIndexOfIsLightningAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isLightningAlertOn")
                    val _columnIndexOfIsPrecipitationAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isPrecipitationAlertOn")
                    val _columnIndexOfIsSelected: Int = SQLiteStatementUtil.c(_stmt, "isSelected")
                    val _columnIndexOfIsEnabled: Int = SQLiteStatementUtil.c(_stmt, "isEnabled")
                    val _columnIndexOfCanDelete: Int = SQLiteStatementUtil.c(_stmt, "canDelete")
                    val _columnIndexOfLocationType: Int = SQLiteStatementUtil.c(_stmt, "locationType")
                    val _columnIndexOfAddedWhen: Int = SQLiteStatementUtil.c(_stmt, "addedWhen")
                    // Holds a Location when a selected row exists and null otherwise. Branch 11
                    // clears every selection, after which this returns null.
                    val _result: Location?
                    if (_stmt.step()) {
                        val _tmpPlaceId: String
                        _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
                        val _tmpPosition: Int
                        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
                        val _tmpLatitude: Double
                        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                        val _tmpLongitude: Double
                        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpPostalCode: String
                        _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode)
                        val _tmpCountryCode: String
                        _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
                        val _tmpState: String
                        _tmpState = _stmt.getText(_columnIndexOfState)
                        val _tmpIsNWSAlertOn: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsNWSAlertOn).toInt()
                        _tmpIsNWSAlertOn = _tmp != 0
                        val _tmpIsLightningAlertOn: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsLightningAlertOn).toInt()
                        _tmpIsLightningAlertOn = _tmp_1 != 0
                        val _tmpIsPrecipitationAlertOn: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsPrecipitationAlertOn).toInt()
                        _tmpIsPrecipitationAlertOn = _tmp_2 != 0
                        val _tmpIsSelected: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfIsSelected).toInt()
                        _tmpIsSelected = _tmp_3 != 0
                        val _tmpIsEnabled: Boolean
                        val _tmp_4: Int
                        _tmp_4 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                        _tmpIsEnabled = _tmp_4 != 0
                        val _tmpCanDelete: Boolean
                        val _tmp_5: Int
                        _tmp_5 = _stmt.getLong(_columnIndexOfCanDelete).toInt()
                        _tmpCanDelete = _tmp_5 != 0
                        val _tmpLocationType: String
                        _tmpLocationType = _stmt.getText(_columnIndexOfLocationType)
                        val _tmpAddedWhen: Long
                        _tmpAddedWhen = _stmt.getLong(_columnIndexOfAddedWhen)
                        _result = Location(_tmpPlaceId,_tmpPosition,_tmpLatitude,_tmpLongitude,_tmpName,_tmpPostalCode,_tmpCountryCode,_tmpState,_tmpIsNWSAlertOn,_tmpIsLightningAlertOn,_tmpIsPrecipitationAlertOn,_tmpIsSelected,_tmpIsEnabled,_tmpCanDelete,_tmpLocationType,_tmpAddedWhen)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            15 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // AND binds tighter than OR in SQL, so the filter is (first placeId AND isEnabled
                // = 1) OR (second placeId AND latitude != 0.0 AND longitude != 0.0). A
                // first-placeId row with isEnabled 1 matches even at latitude 0.0. A
                // second-placeId row at latitude 0.0 does not match.
                val _sql: String = "SELECT * FROM Location WHERE ((placeId ='TwcLocation 1' AND isEnabled =1) OR (placeId ='TwcLocation 2') AND latitude !=0.0 AND longitude !=0.0)"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    val _columnIndexOfPlaceId: Int = SQLiteStatementUtil.c(_stmt, "placeId")
                    val _columnIndexOfPosition: Int = SQLiteStatementUtil.c(_stmt, "position")
                    val _columnIndexOfLatitude: Int = SQLiteStatementUtil.c(_stmt, "latitude")
                    val _columnIndexOfLongitude: Int = SQLiteStatementUtil.c(_stmt, "longitude")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.c(_stmt, "name")
                    val _columnIndexOfPostalCode: Int = SQLiteStatementUtil.c(_stmt, "postalCode")
                    val _columnIndexOfCountryCode: Int = SQLiteStatementUtil.c(_stmt, "countryCode")
                    val _columnIndexOfState: Int = SQLiteStatementUtil.c(_stmt, "state")
                    val _columnIndexOfIsNWSAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isNWSAlertOn")
                    val _columnIndexOfIsLightningAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isLightningAlertOn")
                    val _columnIndexOfIsPrecipitationAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isPrecipitationAlertOn")
                    val _columnIndexOfIsSelected: Int = SQLiteStatementUtil.c(_stmt, "isSelected")
                    val _columnIndexOfIsEnabled: Int = SQLiteStatementUtil.c(_stmt, "isEnabled")
                    val _columnIndexOfCanDelete: Int = SQLiteStatementUtil.c(_stmt, "canDelete")
                    val _columnIndexOfLocationType: Int = SQLiteStatementUtil.c(_stmt, "locationType")
                    val _columnIndexOfAddedWhen: Int = SQLiteStatementUtil.c(_stmt, "addedWhen")
                    val _result: Location?
                    if (_stmt.step()) {
                        val _tmpPlaceId: String
                        _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
                        val _tmpPosition: Int
                        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
                        val _tmpLatitude: Double
                        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                        val _tmpLongitude: Double
                        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpPostalCode: String
                        _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode)
                        val _tmpCountryCode: String
                        _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
                        val _tmpState: String
                        _tmpState = _stmt.getText(_columnIndexOfState)
                        val _tmpIsNWSAlertOn: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsNWSAlertOn).toInt()
                        _tmpIsNWSAlertOn = _tmp != 0
                        val _tmpIsLightningAlertOn: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsLightningAlertOn).toInt()
                        _tmpIsLightningAlertOn = _tmp_1 != 0
                        val _tmpIsPrecipitationAlertOn: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsPrecipitationAlertOn).toInt()
                        _tmpIsPrecipitationAlertOn = _tmp_2 != 0
                        val _tmpIsSelected: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfIsSelected).toInt()
                        _tmpIsSelected = _tmp_3 != 0
                        val _tmpIsEnabled: Boolean
                        val _tmp_4: Int
                        _tmp_4 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                        _tmpIsEnabled = _tmp_4 != 0
                        val _tmpCanDelete: Boolean
                        val _tmp_5: Int
                        _tmp_5 = _stmt.getLong(_columnIndexOfCanDelete).toInt()
                        _tmpCanDelete = _tmp_5 != 0
                        val _tmpLocationType: String
                        _tmpLocationType = _stmt.getText(_columnIndexOfLocationType)
                        val _tmpAddedWhen: Long
                        _tmpAddedWhen = _stmt.getLong(_columnIndexOfAddedWhen)
                        _result = Location(_tmpPlaceId,_tmpPosition,_tmpLatitude,_tmpLongitude,_tmpName,_tmpPostalCode,_tmpCountryCode,_tmpState,_tmpIsNWSAlertOn,_tmpIsLightningAlertOn,_tmpIsPrecipitationAlertOn,_tmpIsSelected,_tmpIsEnabled,_tmpCanDelete,_tmpLocationType,_tmpAddedWhen)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            16 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Counts only saved rows. Like branch 8, COUNT yields one row even on an empty
                // table, but here that row holds 0 rather than NULL.
                val _sql: String = "SELECT COUNT(*) FROM Location WHERE locationType = 'saved'"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                var _result: Int
                try {
                    // The else branch returning 0 is reached only if step itself returns false,
                    // since an aggregate query always produces a row.
                    if (_stmt.step()) {
                        val _tmp: Int
                        _tmp = _stmt.getLong(0).toInt()
                        _result = _tmp
                    } else {
                        _result = 0
                    }
                } finally {
                    _stmt.close()
                }
                return _result
            }
            17 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Returns recent rows with the largest addedWhen first, so addedWhen values 300,
                // 100 and 200 come back in the order 300, 200, 100.
                val _sql: String = "SELECT * FROM Location WHERE locationType ='recent' ORDER BY addedWhen DESC"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    val _columnIndexOfPlaceId: Int = SQLiteStatementUtil.c(_stmt, "placeId")
                    val _columnIndexOfPosition: Int = SQLiteStatementUtil.c(_stmt, "position")
                    val _columnIndexOfLatitude: Int = SQLiteStatementUtil.c(_stmt, "latitude")
                    val _columnIndexOfLongitude: Int = SQLiteStatementUtil.c(_stmt, "longitude")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.c(_stmt, "name")
                    val _columnIndexOfPostalCode: Int = SQLiteStatementUtil.c(_stmt, "postalCode")
                    val _columnIndexOfCountryCode: Int = SQLiteStatementUtil.c(_stmt, "countryCode")
                    val _columnIndexOfState: Int = SQLiteStatementUtil.c(_stmt, "state")
                    val _columnIndexOfIsNWSAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isNWSAlertOn")
                    val _columnIndexOfIsLightningAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isLightningAlertOn")
                    val _columnIndexOfIsPrecipitationAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isPrecipitationAlertOn")
                    val _columnIndexOfIsSelected: Int = SQLiteStatementUtil.c(_stmt, "isSelected")
                    val _columnIndexOfIsEnabled: Int = SQLiteStatementUtil.c(_stmt, "isEnabled")
                    val _columnIndexOfCanDelete: Int = SQLiteStatementUtil.c(_stmt, "canDelete")
                    val _columnIndexOfLocationType: Int = SQLiteStatementUtil.c(_stmt, "locationType")
                    val _columnIndexOfAddedWhen: Int = SQLiteStatementUtil.c(_stmt, "addedWhen")
                    val _result: MutableList<Location> = mutableListOf<Location>()
                    // Rows are mapped into Location exactly as in branch 9. Saved rows never
                    // appear in this list because the WHERE clause keeps only 'recent'.
                    while (_stmt.step()) {
                        val _item: Location
                        val _tmpPlaceId: String
                        _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
                        val _tmpPosition: Int
                        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
                        val _tmpLatitude: Double
                        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                        val _tmpLongitude: Double
                        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpPostalCode: String
                        _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode)
                        val _tmpCountryCode: String
                        _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
                        val _tmpState: String
                        _tmpState = _stmt.getText(_columnIndexOfState)
                        val _tmpIsNWSAlertOn: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsNWSAlertOn).toInt()
                        _tmpIsNWSAlertOn = _tmp != 0
                        val _tmpIsLightningAlertOn: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsLightningAlertOn).toInt()
                        _tmpIsLightningAlertOn = _tmp_1 != 0
                        val _tmpIsPrecipitationAlertOn: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsPrecipitationAlertOn).toInt()
                        _tmpIsPrecipitationAlertOn = _tmp_2 != 0
                        val _tmpIsSelected: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfIsSelected).toInt()
                        _tmpIsSelected = _tmp_3 != 0
                        val _tmpIsEnabled: Boolean
                        val _tmp_4: Int
                        _tmp_4 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                        _tmpIsEnabled = _tmp_4 != 0
                        val _tmpCanDelete: Boolean
                        val _tmp_5: Int
                        _tmp_5 = _stmt.getLong(_columnIndexOfCanDelete).toInt()
                        _tmpCanDelete = _tmp_5 != 0
                        val _tmpLocationType: String
                        _tmpLocationType = _stmt.getText(_columnIndexOfLocationType)
                        val _tmpAddedWhen: Long
                        _tmpAddedWhen = _stmt.getLong(_columnIndexOfAddedWhen)
                        _item = Location(_tmpPlaceId,_tmpPosition,_tmpLatitude,_tmpLongitude,_tmpName,_tmpPostalCode,_tmpCountryCode,_tmpState,_tmpIsNWSAlertOn,_tmpIsLightningAlertOn,_tmpIsPrecipitationAlertOn,_tmpIsSelected,_tmpIsEnabled,_tmpCanDelete,_tmpLocationType,_tmpAddedWhen)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            18 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Counts every Location row whatever its locationType. It equals branch 16's saved
                // count plus the rows of every other type.
                val _sql: String = "SELECT COUNT(*) FROM Location"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                var _result: Int
                try {
                    if (_stmt.step()) {
                        val _tmp: Int
                        _tmp = _stmt.getLong(0).toInt()
                        _result = _tmp
                    } else {
                        _result = 0
                    }
                } finally {
                    _stmt.close()
                }
                return _result
            }
            19 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Runs the same SQL and mapping as branch 9, so for the same database contents
                // both return equal lists in the same order.
                val _sql: String = "SELECT * FROM Location WHERE locationType ='saved' ORDER BY position ASC"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    val _columnIndexOfPlaceId: Int = SQLiteStatementUtil.c(_stmt, "placeId")
                    val _columnIndexOfPosition: Int = SQLiteStatementUtil.c(_stmt, "position")
                    val _columnIndexOfLatitude: Int = SQLiteStatementUtil.c(_stmt, "latitude")
                    val _columnIndexOfLongitude: Int = SQLiteStatementUtil.c(_stmt, "longitude")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.c(_stmt, "name")
                    val _columnIndexOfPostalCode: Int = SQLiteStatementUtil.c(_stmt, "postalCode")
                    val _columnIndexOfCountryCode: Int = SQLiteStatementUtil.c(_stmt, "countryCode")
                    val _columnIndexOfState: Int = SQLiteStatementUtil.c(_stmt, "state")
                    val _columnIndexOfIsNWSAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isNWSAlertOn")
                    val _columnIndexOfIsLightningAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isLightningAlertOn")
                    val _columnIndexOfIsPrecipitationAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isPrecipitationAlertOn")
                    val _columnIndexOfIsSelected: Int = SQLiteStatementUtil.c(_stmt, "isSelected")
                    val _columnIndexOfIsEnabled: Int = SQLiteStatementUtil.c(_stmt, "isEnabled")
                    val _columnIndexOfCanDelete: Int = SQLiteStatementUtil.c(_stmt, "canDelete")
                    val _columnIndexOfLocationType: Int = SQLiteStatementUtil.c(_stmt, "locationType")
                    val _columnIndexOfAddedWhen: Int = SQLiteStatementUtil.c(_stmt, "addedWhen")
                    val _result: MutableList<Location> = mutableListOf<Location>()
                    while (_stmt.step()) {
                        val _item: Location
                        val _tmpPlaceId: String
                        _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
                        val _tmpPosition: Int
                        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
                        val _tmpLatitude: Double
                        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                        val _tmpLongitude: Double
                        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpPostalCode: String
                        _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode)
                        val _tmpCountryCode: String
                        _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
                        val _tmpState: String
                        _tmpState = _stmt.getText(_columnIndexOfState)
                        val _tmpIsNWSAlertOn: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsNWSAlertOn).toInt()
                        _tmpIsNWSAlertOn = _tmp != 0
                        val _tmpIsLightningAlertOn: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsLightningAlertOn).toInt()
                        _tmpIsLightningAlertOn = _tmp_1 != 0
                        val _tmpIsPrecipitationAlertOn: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsPrecipitationAlertOn).toInt()
                        _tmpIsPrecipitationAlertOn = _tmp_2 != 0
                        val _tmpIsSelected: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfIsSelected).toInt()
                        _tmpIsSelected = _tmp_3 != 0
                        val _tmpIsEnabled: Boolean
                        val _tmp_4: Int
                        _tmp_4 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                        _tmpIsEnabled = _tmp_4 != 0
                        val _tmpCanDelete: Boolean
                        val _tmp_5: Int
                        _tmp_5 = _stmt.getLong(_columnIndexOfCanDelete).toInt()
                        _tmpCanDelete = _tmp_5 != 0
                        val _tmpLocationType: String
                        _tmpLocationType = _stmt.getText(_columnIndexOfLocationType)
                        val _tmpAddedWhen: Long
                        _tmpAddedWhen = _stmt.getLong(_columnIndexOfAddedWhen)
                        _item = Location(_tmpPlaceId,_tmpPosition,_tmpLatitude,_tmpLongitude,_tmpName,_tmpPostalCode,_tmpCountryCode,_tmpState,_tmpIsNWSAlertOn,_tmpIsLightningAlertOn,_tmpIsPrecipitationAlertOn,_tmpIsSelected,_tmpIsEnabled,_tmpCanDelete,_tmpLocationType,_tmpAddedWhen)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            20 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Writes isEnabled on the row with the first fixed placeId; other rows keep their
                // value. Once that row's isEnabled no longer equals 1, branch 15's first condition
                // stops matching it.
                val _sql: String = "UPDATE Location set isEnabled ='0' WHERE placeId='TwcLocation 1'"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            21 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Same filter as branch 14 without the ORDER BY; only the first row step produces
                // is mapped, and null comes back when nothing is selected.
                val _sql: String = "SELECT * FROM Location WHERE isSelected ='1'"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    val _columnIndexOfPlaceId: Int = SQLiteStatementUtil.c(_stmt, "placeId")
                    val _columnIndexOfPosition: Int = SQLiteStatementUtil.c(_stmt, "position")
                    val _columnIndexOfLatitude: Int = SQLiteStatementUtil.c(_stmt, "latitude")
                    val _columnIndexOfLongitude: Int = SQLiteStatementUtil.c(_stmt, "longitude")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.c(_stmt, "name")
                    val _columnIndexOfPostalCode: Int = SQLiteStatementUtil.c(_stmt, "postalCode")
                    val _columnIndexOfCountryCode: Int = SQLiteStatementUtil.c(_stmt, "countryCode")
                    val _columnIndexOfState: Int = SQLiteStatementUtil.c(_stmt, "state")
                    val _columnIndexOfIsNWSAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isNWSAlertOn")
                    val _columnIndexOfIsLightningAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isLightningAlertOn")
                    val _columnIndexOfIsPrecipitationAlertOn: Int = SQLiteStatementUtil.c(_stmt, "isPrecipitationAlertOn")
                    val _columnIndexOfIsSelected: Int = SQLiteStatementUtil.c(_stmt, "isSelected")
                    val _columnIndexOfIsEnabled: Int = SQLiteStatementUtil.c(_stmt, "isEnabled")
                    val _columnIndexOfCanDelete: Int = SQLiteStatementUtil.c(_stmt, "canDelete")
                    val _columnIndexOfLocationType: Int = SQLiteStatementUtil.c(_stmt, "locationType")
                    val _columnIndexOfAddedWhen: Int = SQLiteStatementUtil.c(_stmt, "addedWhen")
                    // Set exactly once on either path, so the value after the if/else is always a
                    // mapped Location or null.
                    val _result: Location?
                    if (_stmt.step()) {
                        val _tmpPlaceId: String
                        _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
                        val _tmpPosition: Int
                        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
                        val _tmpLatitude: Double
                        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                        val _tmpLongitude: Double
                        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpPostalCode: String
                        _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode)
                        val _tmpCountryCode: String
                        _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
                        val _tmpState: String
                        _tmpState = _stmt.getText(_columnIndexOfState)
                        val _tmpIsNWSAlertOn: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsNWSAlertOn).toInt()
                        _tmpIsNWSAlertOn = _tmp != 0
                        val _tmpIsLightningAlertOn: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsLightningAlertOn).toInt()
                        _tmpIsLightningAlertOn = _tmp_1 != 0
                        val _tmpIsPrecipitationAlertOn: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsPrecipitationAlertOn).toInt()
                        _tmpIsPrecipitationAlertOn = _tmp_2 != 0
                        val _tmpIsSelected: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfIsSelected).toInt()
                        _tmpIsSelected = _tmp_3 != 0
                        val _tmpIsEnabled: Boolean
                        val _tmp_4: Int
                        _tmp_4 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                        _tmpIsEnabled = _tmp_4 != 0
                        val _tmpCanDelete: Boolean
                        val _tmp_5: Int
                        _tmp_5 = _stmt.getLong(_columnIndexOfCanDelete).toInt()
                        _tmpCanDelete = _tmp_5 != 0
                        val _tmpLocationType: String
                        _tmpLocationType = _stmt.getText(_columnIndexOfLocationType)
                        val _tmpAddedWhen: Long
                        _tmpAddedWhen = _stmt.getLong(_columnIndexOfAddedWhen)
                        _result = Location(_tmpPlaceId,_tmpPosition,_tmpLatitude,_tmpLongitude,_tmpName,_tmpPostalCode,_tmpCountryCode,_tmpState,_tmpIsNWSAlertOn,_tmpIsLightningAlertOn,_tmpIsPrecipitationAlertOn,_tmpIsSelected,_tmpIsEnabled,_tmpCanDelete,_tmpLocationType,_tmpAddedWhen)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            22 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Removes every Bookmarks row with no WHERE clause; afterwards branch 23 returns
                // an empty list.
                val _sql: String = "DELETE FROM Bookmarks"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            23 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Reads all bookmarks with no ORDER BY, so list order is whatever SQLite yields
                // and should not be relied on.
                val _sql: String = "SELECT * FROM Bookmarks"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    // Only two columns are read; the JSON column is passed through as text and is
                    // not parsed here.
                    val _columnIndexOfNoid: Int = SQLiteStatementUtil.c(_stmt, "noid")
                    val _columnIndexOfBookmarkJson: Int = SQLiteStatementUtil.c(_stmt, "bookmark_json")
                    val _result: MutableList<BookmarkEntity> = mutableListOf<BookmarkEntity>()
                    while (_stmt.step()) {
                        val _item: BookmarkEntity
                        val _tmpNoid: String
                        _tmpNoid = _stmt.getText(_columnIndexOfNoid)
                        val _tmpBookmarkJson: String
                        _tmpBookmarkJson = _stmt.getText(_columnIndexOfBookmarkJson)
                        // Both values are read as non-null Strings, with no isNull check, and go
                        // into BookmarkEntity in the order noid, then bookmark_json.
                        _item = BookmarkEntity(_tmpNoid,_tmpBookmarkJson)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            24 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Clears every FastGuideItem row; no branch in this class reads that table, so
                // only the Unit result comes back.
                val _sql: String = "DELETE From FastGuideItem"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            25 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Lists recent searches with the largest addedWhen first. Branch 26 later keeps
                // only the first rows of this same order.
                val _sql: String = "SELECT * FROM RecentSearch ORDER BY addedWhen DESC"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    // Only text and addedWhen are read, matching the two-argument RecentSearch
                    // constructor below.
                    val _columnIndexOfText: Int = SQLiteStatementUtil.c(_stmt, "text")
                    val _columnIndexOfAddedWhen: Int = SQLiteStatementUtil.c(_stmt, "addedWhen")
                    val _result: MutableList<RecentSearch> = mutableListOf<RecentSearch>()
                    while (_stmt.step()) {
                        val _item: RecentSearch
                        val _tmpText: String
                        _tmpText = _stmt.getText(_columnIndexOfText)
                        val _tmpAddedWhen: Long
                        _tmpAddedWhen = _stmt.getLong(_columnIndexOfAddedWhen)
                        _item = RecentSearch(_tmpText,_tmpAddedWhen)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            26 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Deletes every search whose text is not among the newest rows by addedWhen. With
                // texts a at 100, b at 300, c at 200 and d at 50 and a limit of 2, the subquery
                // keeps b and c, so a and d are removed.
                val _sql: String = "DELETE FROM RecentSearch where text NOT IN (SELECT text from RecentSearch ORDER BY addedWhen DESC LIMIT ?)"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                // SQLite parameters are numbered from 1, and this statement has a single
                // placeholder, so index 1 targets the LIMIT value.
                var _argIndex: Int = 1
                try {
                    // The bound value sets how many of the newest texts survive. Because NOT IN
                    // compares text, every row whose text equals a kept one survives, duplicates
                    // included.
                    _stmt.bindLong(_argIndex, 2.toLong())
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            27 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Counts all RecentSearch rows. After branch 26 this is the number of distinct
                // kept texts plus any duplicate rows of those texts.
                val _sql: String = "SELECT COUNT(*) FROM RecentSearch"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                var _result: Int
                try {
                    if (_stmt.step()) {
                        val _tmp: Int
                        _tmp = _stmt.getLong(0).toInt()
                        _result = _tmp
                    } else {
                        _result = 0
                    }
                } finally {
                    _stmt.close()
                }
                return _result
            }
            28 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Looks up one tag by name; LIMIT 1 means at most one row comes back even if
                // several tags share the name.
                val _sql: String = "SELECT * FROM tag WHERE name = ? LIMIT 1"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                var _argIndex: Int = 1
                try {
                    // The name is bound as a parameter at index 1 rather than written into the SQL
                    // text; changing the tag looked up means changing only this argument.
                    _stmt.bindText(_argIndex, "weather")
                    val _columnIndexOfId: Int = SQLiteStatementUtil.c(_stmt, "id")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.c(_stmt, "name")
                    val _columnIndexOfEnabled: Int = SQLiteStatementUtil.c(_stmt, "enabled")
                    val _columnIndexOfIsUserPreferenceEnable: Int = SQLiteStatementUtil.c(_stmt, "isUserPreferenceEnable")
                    // Null when no tag has the bound name; otherwise a Tag filled in field by
                    // field below.
                    val _result: Tag?
                    if (_stmt.step()) {
                        // Tag is built with its no-argument constructor and then assigned field by
                        // field, unlike Location, which gets all its values through one
                        // constructor call.
                        _result = Tag()
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfId).toInt()
                        _result.id = _tmp
                        // name is the only column here checked for NULL, so a NULL name becomes
                        // null on the Tag instead of being read through getText.
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _result.name = null
                        } else {
                            _result.name = _stmt.getText(_columnIndexOfName)
                        }
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfEnabled).toInt()
                        // Any non-zero stored value becomes true; the isUserPreferenceEnable flag
                        // below follows the same rule.
                        _result.enabled = _tmp_1 != 0
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsUserPreferenceEnable).toInt()
                        _result.isUserPreferenceEnable = _tmp_2 != 0
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Returns tags whose enabled column equals exactly 1, with ids in ascending order.
                // A row storing 2 is left out here, even though the mapping below would read 2 as
                // true.
                val _sql: String = "SELECT * FROM tag WHERE enabled = 1 ORDER BY id ASC"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    val _columnIndexOfId: Int = SQLiteStatementUtil.c(_stmt, "id")
                    val _columnIndexOfName: Int = SQLiteStatementUtil.c(_stmt, "name")
                    val _columnIndexOfEnabled: Int = SQLiteStatementUtil.c(_stmt, "enabled")
                    val _columnIndexOfIsUserPreferenceEnable: Int = SQLiteStatementUtil.c(_stmt, "isUserPreferenceEnable")
                    // Starts empty and is returned as is when no tag is enabled, so the caller
                    // never receives null from this branch.
                    val _result: MutableList<Tag> = mutableListOf<Tag>()
                    while (_stmt.step()) {
                        val _item: Tag
                        // A new Tag is created for every row, so each list entry is a separate
                        // object and changing one does not affect another.
                        _item = Tag()
                        val _tmpId: Int
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        _item.id = _tmpId
                        // Same NULL handling for name as branch 28, so tags without a name arrive
                        // with a null name rather than failing.
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _item.name = null
                        } else {
                            _item.name = _stmt.getText(_columnIndexOfName)
                        }
                        val _tmpEnabled: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
                        _tmpEnabled = _tmp != 0
                        _item.enabled = _tmpEnabled
                        val _tmpIsUserPreferenceEnable: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsUserPreferenceEnable).toInt()
                        _tmpIsUserPreferenceEnable = _tmp_1 != 0
                        // Both flags come from integer columns; enabled will read as true for
                        // every row this query returns, because the WHERE clause keeps only rows
                        // equal to 1.
                        _item.isUserPreferenceEnable = _tmpIsUserPreferenceEnable
                        _result.add(_item)
                    }
                    // Returned from inside try; the finally block still closes the statement
                    // before the list reaches the caller.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }

}
