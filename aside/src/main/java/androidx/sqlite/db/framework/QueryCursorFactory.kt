/*
 * Adapts a SupportSQLiteQuery to the framework cursor-factory signature. Its arguments are bound
 * into the framework query before the cursor is created.
 */
package androidx.sqlite.db.framework

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

import androidx.sqlite.db.SupportSQLiteQuery

class QueryCursorFactory(val sqLiteQuery: SupportSQLiteQuery) :
    (SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?) -> SQLiteCursor {


    override fun invoke(db: SQLiteDatabase?, masterQuery: SQLiteCursorDriver?, editTable: String?, query: SQLiteQuery?): SQLiteCursor {
        // The framework query is wrapped so bindTo can write its arguments; a null query throws
        // here, before any cursor exists.
        sqLiteQuery.bindTo(FrameworkSQLiteProgram(query!!))
        return SQLiteCursor(masterQuery, editTable, query)
    }

}
