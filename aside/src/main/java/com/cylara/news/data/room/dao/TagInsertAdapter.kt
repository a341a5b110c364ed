/*
 * Binds a Tag's six fields into an INSERT OR REPLACE statement, so a tag that conflicts with an
 * existing row overwrites it instead of failing.
 */
package com.cylara.news.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.cylara.news.data.room.model.Tag

class TagInsertAdapter() : EntityInsertAdapter<Tag>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `Tag` (`id`,`name`,`enabled`,`isUserPreferenceEnable`,`slug`,`title`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: Tag) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
            statement.bindNull(2)
        } else {
            statement.bindText(2, _tmpName)
        }
        // Booleans are stored as 1 or 0, and TagQuery reads any nonzero value back as true.
        statement.bindLong(3, if (entity.enabled) 1L else 0L)
        statement.bindLong(4, if (entity.isUserPreferenceEnable) 1L else 0L)
        // bindText returns Unit, which is non-null, so the elvis branch runs only when slug is
        // null.
        entity.slug?.let { statement.bindText(5, it) } ?: statement.bindNull(5)
        entity.title?.let { statement.bindText(6, it) } ?: statement.bindNull(6)
    }
}
