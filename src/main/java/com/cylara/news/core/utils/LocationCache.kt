package com.cylara.news.core.utils

import androidx.lifecycle.LiveData
import com.cylara.news.data.room.NbcRoomDatabase
import com.cylara.news.data.room.model.Location2

/** The selected weather location (the one the weather tab shows), kept current from the database. */
object LocationCache {

    private val selected: LiveData<Location2?> by lazy {
        // The empty forever-observer keeps the query live for the whole process, so value stays
        // current; first use needs the database open.
        NbcRoomDatabase.getInstance().locationDao().getSelected().also { it.observeForever {} }
    }

    /** Null until the database has answered the first call, or while no location is selected. Main thread only. */
    fun getLocation(): Location2? = selected.value
}
