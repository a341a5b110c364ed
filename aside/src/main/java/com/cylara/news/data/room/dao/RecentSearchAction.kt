/*
 * Wraps one of two recent-search writes as a function over a SQLiteConnection. Action 0 passes the
 * search to RecentSearchDao_Impl.processSearch, and any other value inserts it through the DAO's
 * insertAdapter; both return Unit.
 */
package com.cylara.news.data.room.dao

import androidx.sqlite.SQLiteConnection
import com.cylara.news.data.room.model.RecentSearch

class RecentSearchAction(
    @JvmField val dao: RecentSearchDao_Impl,
    @JvmField val search: RecentSearch,
    // Selects which of the bundled functions this instance runs
    @JvmField val action: Int,
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        return when (action) {
            0 -> {
                val connection = input as SQLiteConnection
                RecentSearchDao_Impl.processSearch(dao, search, connection)
                Unit
            }
            else -> {
                val connection = input as SQLiteConnection
                dao.insertAdapter.insert(connection, search)
                Unit
            }
        }
    }
}
