/*
 * Implements TagDao with Room's performBlocking, which holds the calling thread until the work
 * finishes. Reads use a read-only connection without a transaction, and writes use a writable one
 * inside a transaction. observeAll returns LiveData from the invalidation tracker, which re-runs
 * its query when the tag table changes.
 */
package com.cylara.news.data.room.dao

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import app.callbacks.MultiplexedCallback
import com.cylara.identity.ui.providers.RoomQuery
import com.cylara.news.data.room.model.Tag

public class TagDao_Impl(
    __db: RoomDatabase,
) : TagDao {
    @JvmField
    public val db: RoomDatabase

    @JvmField
    public val insertAdapter = TagInsertAdapter()

    init {
        db = __db
    }

    public override fun getTags(): List<Tag?> {
        return performBlocking(db, true, false, RoomQuery(29))
    }

    public override fun getById(id: Int): Tag? {
        // TagQuery action 0 throws IllegalStateException when no tag has this id, so this path
        // never returns null.
        return performBlocking(db, true, false, TagQuery(id, 0))
    }

    public override fun observeAll(): LiveData<List<Tag?>> {
        return db.invalidationTracker
            .createLiveData(arrayOf("tag"), false, MultiFunction(1))
    }

    public override fun insertAll(tags: ArrayList<Tag?>) {
        performBlocking(db, false, true, MultiplexedCallback(22, this, tags))
    }

    public override fun insert(tag: Tag) {
        performBlocking(db, false, true, MultiplexedCallback(21, this, tag))
    }

    public override fun getFirstTag(): Tag? {
        return performBlocking(db, true, false, RoomQuery(28))
    }

    public override fun getAll(): List<Tag?> {
        return performBlocking(db, true, false, MultiFunction(0))
    }

    public companion object
}
