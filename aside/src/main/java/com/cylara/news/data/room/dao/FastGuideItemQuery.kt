/*
 * Runs fast-guide table work on a SQLiteConnection supplied as input, with action choosing the
 * step and timeInMillis as the cutoff. Action 0 returns the earliest-starting item that has not
 * ended before the cutoff, or null. Action 1 returns all such items in start order. Action 2
 * deletes items that ended before the cutoff and returns how many were removed. Any other action
 * returns timeInMillis unchanged.
 */
package com.cylara.news.data.room.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.cylara.news.model.room.DefaultFastGuideItemModel

class FastGuideItemQuery(
    @JvmField val timeInMillis: Long,
    // Selects which of the bundled functions this instance runs
    @JvmField val action: Int,
) : Function1<Any?, Any?> {
    /**
     * For actions 0 to 2, an input that is not a SQLiteConnection fails the cast with
     * ClassCastException.
     */
    override fun invoke(input: Any?): Any? {
        return when (action) {
            0 -> {
                val connection = input as SQLiteConnection
                // For example, items spanning 0–100 and 100–200 with cutoff 100 both pass, since
                // 100 >= 100, and the one starting at 0 is returned.
                val statement = connection.prepare("SELECT * FROM FastGuideItem WHERE timeEndInMillis >= ? ORDER BY timeStart ASC LIMIT 1")
                try {
                    statement.bindLong(1, timeInMillis)
                    // Indexes are resolved by name before stepping, so a missing column throws
                    // instead of reading the wrong slot.
                    val idIndex = getColumnIndexOrThrow(statement, "id")
                    val titleIndex = getColumnIndexOrThrow(statement, "title")
                    val timeStartIndex = getColumnIndexOrThrow(statement, "timeStart")
                    val timeEndIndex = getColumnIndexOrThrow(statement, "timeEndInMillis")
                    val durationIndex = getColumnIndexOrThrow(statement, "duration")
                    val chapterSidIndex = getColumnIndexOrThrow(statement, "chapterSid")
                    val chapterPositionIndex = getColumnIndexOrThrow(statement, "chapterPosition")
                    if (statement.step()) {
                        // duration and chapterPosition are read as Long and narrowed with toInt(),
                        // which keeps only the low 32 bits.
                        DefaultFastGuideItemModel(
                            statement.getText(idIndex),
                            statement.getText(titleIndex),
                            statement.getLong(timeStartIndex),
                            statement.getLong(timeEndIndex),
                            statement.getLong(durationIndex).toInt(),
                            statement.getLong(chapterSidIndex),
                            statement.getLong(chapterPositionIndex).toInt(),
                        )
                    } else {
                        null
                    }
                } finally {
                    // Closes the statement whether mapping succeeds or throws.
                    statement.close()
                }
            }
            1 -> {
                val connection = input as SQLiteConnection
                val statement = connection.prepare("SELECT * FROM FastGuideItem where timeEndInMillis >= ? ORDER BY timeStart ASC")
                try {
                    statement.bindLong(1, timeInMillis)
                    val idIndex = getColumnIndexOrThrow(statement, "id")
                    val titleIndex = getColumnIndexOrThrow(statement, "title")
                    val timeStartIndex = getColumnIndexOrThrow(statement, "timeStart")
                    val timeEndIndex = getColumnIndexOrThrow(statement, "timeEndInMillis")
                    val durationIndex = getColumnIndexOrThrow(statement, "duration")
                    val chapterSidIndex = getColumnIndexOrThrow(statement, "chapterSid")
                    val chapterPositionIndex = getColumnIndexOrThrow(statement, "chapterPosition")
                    // The list stays empty, not null, when no item qualifies.
                    val list = ArrayList<DefaultFastGuideItemModel>()
                    while (statement.step()) {
                        list.add(
                            DefaultFastGuideItemModel(
                                statement.getText(idIndex),
                                statement.getText(titleIndex),
                                statement.getLong(timeStartIndex),
                                statement.getLong(timeEndIndex),
                                statement.getLong(durationIndex).toInt(),
                                statement.getLong(chapterSidIndex),
                                statement.getLong(chapterPositionIndex).toInt(),
                            )
                        )
                    }
                    list
                } finally {
                    statement.close()
                }
            }
            2 -> {
                val connection = input as SQLiteConnection
                // Strict < is the complement of the >= used above, so an item ending exactly at
                // the cutoff survives and is still returned by actions 0 and 1.
                val statement = connection.prepare("DELETE From FastGuideItem where timeEndInMillis < ?")
                try {
                    statement.bindLong(1, timeInMillis)
                    statement.step()
                    // Number of rows removed by the delete above
                    connection.prepare("SELECT changes()").use { changes ->
                        changes.step()
                        // changes() counts rows touched by the latest completed statement on this
                        // connection, so it must run on the same connection right after the
                        // delete.
                        changes.getLong(0).toInt()
                    }
                } finally {
                    statement.close()
                }
            }
            else -> timeInMillis
        }
    }
}
