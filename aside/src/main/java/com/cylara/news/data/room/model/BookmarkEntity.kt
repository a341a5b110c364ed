/*
 * Room entity that stores a whole Bookmark as Gson JSON keyed by noid; fromBookmark serializes it,
 * and a null bookmark id becomes an empty noid.
 */
package com.cylara.news.data.room.model

import androidx.room.Entity
import androidx.room.TypeConverters
import com.google.gson.Gson
import com.cylara.news.network.model.bookmark.Bookmark

@Entity
@TypeConverters()
data class BookmarkEntity(
    val noid: String,
    val bookmarkJson: String // Store the entire structure as JSON
) {
    companion object {
        fun fromBookmark(bookmark: Bookmark): BookmarkEntity {
            val json = Gson().toJson(bookmark)
            return BookmarkEntity(noid = bookmark.id() ?: "", bookmarkJson = json)
        }
    }
}
