/*
 * Binds a BookmarkEntity's noid and bookmark_json into Room's insert statement. OR REPLACE means a
 * conflicting existing row is overwritten instead of raising a constraint error.
 */
package com.cylara.news.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.cylara.news.data.room.model.BookmarkEntity

class BookmarkInsertAdapter() : EntityInsertAdapter<BookmarkEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `Bookmarks` (`noid`,`bookmark_json`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: BookmarkEntity) {
        // Parameter positions are 1-based and follow the column order in createQuery.
        statement.bindText(1, entity.noid)
        statement.bindText(2, entity.bookmarkJson)
    }
}
