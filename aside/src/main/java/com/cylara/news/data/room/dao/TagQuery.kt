/*
 * Packs unrelated functions behind one Function1, with action choosing what runs on tagId and
 * input. Action 0 loads one tag by id from a SQLiteConnection and fails when none matches. Action
 * 1 hands tagId and the input, cast to Frame, to WebSocketDeflateExtension.Config.b. Action 2
 * always throws an index error naming tagId, and every other value returns GridItemSpan(tagId).
 */
package com.cylara.news.data.room.dao

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.cylara.news.data.room.model.Tag
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketDeflateExtension

public class TagQuery(
    @JvmField public val tagId: Int,
    // Selects which of the bundled functions this instance runs
    @JvmField public val action: Int,
) : Function1<Any?, Any?> {
    public override fun invoke(input: Any?): Any? {
        return when (action) {
            0 -> {
                val connection = input as SQLiteConnection
                val statement = connection.prepare("SELECT * FROM tag WHERE id = ? LIMIT 1")
                try {
                    statement.bindLong(1, tagId.toLong())
                    val idIndex = getColumnIndexOrThrow(statement, "id")
                    val nameIndex = getColumnIndexOrThrow(statement, "name")
                    val enabledIndex = getColumnIndexOrThrow(statement, "enabled")
                    val userPreferenceIndex = getColumnIndexOrThrow(statement, "isUserPreferenceEnable")
                    // Unlike FastGuideItemQuery action 0, an empty result here is an error rather
                    // than null.
                    if (!statement.step()) {
                        throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.cylara.news.`data`.room.model.Tag>.")
                    }
                    // The Tag is created empty and then filled field by field from the current
                    // row.
                    val tag = Tag()
                    tag.id = statement.getLong(idIndex).toInt()
                    if (statement.isNull(nameIndex)) {
                        tag.name = null
                    } else {
                        tag.name = statement.getText(nameIndex)
                    }
                    // Any nonzero stored value reads as true, matching the 1 or 0 that
                    // TagInsertAdapter writes.
                    tag.enabled = statement.getLong(enabledIndex).toInt() != 0
                    tag.isUserPreferenceEnable = statement.getLong(userPreferenceIndex).toInt() != 0
                    // The slug and title indexes are resolved after stepping, but a missing column
                    // still throws before the Tag is returned.
                    val slugIndex = getColumnIndexOrThrow(statement, "slug")
                    val titleIndex = getColumnIndexOrThrow(statement, "title")
                    tag.slug = if (statement.isNull(slugIndex)) null else statement.getText(slugIndex)
                    tag.title = if (statement.isNull(titleIndex)) null else statement.getText(titleIndex)
                    tag
                } finally {
                    statement.close()
                }
            }
            1 -> WebSocketDeflateExtension.Config.b(tagId, input as Frame)
            2 -> throw IndexOutOfBoundsException("Collection doesn't contain element at index $tagId.")
            // Actions 3, 4 and 5 and the else branch all produce the same GridItemSpan(tagId).
            3 -> GridItemSpan(tagId)
            4 -> GridItemSpan(tagId)
            5 -> GridItemSpan(tagId)
            else -> GridItemSpan(tagId)
        }
    }
}
