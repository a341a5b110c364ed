/*
 * Implements the bookmark DAO on Room's connection helpers. Writes run on a writable connection
 * inside a transaction, findById runs read-only without one, and observeAll returns a Flow that
 * re-runs its query whenever the Bookmarks table changes. Each call's SQL sits in a separate
 * function object chosen by a numeric selector.
 */
package com.cylara.news.data.room.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import app.callbacks.MultiplexedCallback
import com.cylara.identity.network.api.IdentityActionLambda
import com.cylara.identity.ui.providers.RoomQuery
import com.cylara.news.data.room.model.BookmarkEntity
import kotlinx.coroutines.flow.Flow

class BookmarkDao_Impl(
    __db: RoomDatabase,
) : BookmarkDao {
    @JvmField
    val db: RoomDatabase

    @JvmField
    val insertAdapter = BookmarkInsertAdapter()

    init {
        db = __db
    }

    override suspend fun insert(bookmark: BookmarkEntity) {
        // The flags false, true mean a writable connection, wrapped in a transaction.
        performSuspending(db, false, true, MultiplexedCallback(19, this, bookmark))
    }

    override fun observeAll(): Flow<List<BookmarkEntity?>> {
        // The false flag means each re-query is not wrapped in a transaction.
        return createFlow(db, false, arrayOf("Bookmarks"), RoomQuery(23))
    }

    override suspend fun insertAll(bookmarks: ArrayList<BookmarkEntity?>) {
        performSuspending(db, false, true, MultiplexedCallback(18, this, bookmarks))
    }

    override suspend fun deleteAll() {
        performSuspending(db, false, true, RoomQuery(22))
    }

    override suspend fun deleteById(id: String) {
        performSuspending(db, false, true, IdentityActionLambda(id, 13))
    }

    override suspend fun findById(bookmarkId: String): BookmarkEntity? {
        return performSuspending(db, true, false, IdentityActionLambda(bookmarkId, 12))
    }

    override suspend fun updateAll(bookmarks: List<BookmarkEntity?>) {
        // Runs the interface's default implementation inside a single transaction
        performInTransactionSuspending(db) {
            // If the default implementation throws partway, the transaction rolls back, so no row
            // from the list stays updated.
            super@BookmarkDao_Impl.updateAll(bookmarks)
        }
    }

    public companion object
}
