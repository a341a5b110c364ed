/*
 * Runs one of several unrelated one-argument actions chosen by the integer kind fixed at
 * construction, so each instance always takes the same branch. Kinds 0 and 1 run the same query
 * and turn every tag row into a Tag list. Other kinds inflate a shimmer layout, detach a player,
 * build an empty container, destroy an ad view or apply semantics to a Compose receiver. Any kind
 * not matched falls through to a final cast that only checks for a SemanticsPropertyReceiver. An
 * argument of the wrong type for the kind throws ClassCastException.
 */
package com.cylara.news.data.room.dao

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.i
import androidx.media3.ui.PlayerView
import androidx.room.util.c
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cylara.news.data.room.model.Tag
import com.cylara.news.ui.view.NbcAdView
import com.cylara.news.weather.navigation.WeatherNavRoute
import com.nbcuni.nbcots.nbcconnecticut.android.R

// Shared single-argument lambda; [kind] selects which body runs.
class MultiFunction(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Ascending id order makes the returned list follow id order, so callers get a
                // stable sequence.
                val _stmt: SQLiteStatement = (p1 as SQLiteConnection).prepare("SELECT * FROM tag ORDER BY id ASC")
                try {
                    val _columnIndexOfId: Int = _stmt.c("id")
                    val _columnIndexOfName: Int = _stmt.c("name")
                    val _columnIndexOfEnabled: Int = _stmt.c("enabled")
                    val _columnIndexOfIsUserPreferenceEnable: Int = _stmt.c("isUserPreferenceEnable")
                    val _result: MutableList<Tag> = mutableListOf<Tag>()
                    // The loop continues while step() reports another row, so an empty table
                    // yields an empty list rather than null.
                    while (_stmt.step()) {
                        val _item: Tag
                        val _tmpId: Int
                        // The id is read as a Long and truncated to Int, so a stored value beyond
                        // Int range wraps.
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        val _tmpName: String?
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(_columnIndexOfName)
                        }
                        val _tmpEnabled: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
                        // Booleans are stored as integers and any nonzero value counts as true,
                        // e.g. 2 gives true and 0 gives false.
                        _tmpEnabled = _tmp != 0
                        val _tmpIsUserPreferenceEnable: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsUserPreferenceEnable).toInt()
                        _tmpIsUserPreferenceEnable = _tmp_1 != 0
                        // Only four columns are read, so slug and title keep their null defaults
                        // in every Tag built here.
                        _item =
                            Tag(_tmpId, _tmpName, _tmpEnabled, _tmpIsUserPreferenceEnable)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // Closing in finally releases the statement even when a column read throws.
                    _stmt.close()
                }
            }
            1 -> {
                // This branch repeats kind 0 exactly.
                val _stmt: SQLiteStatement = (p1 as SQLiteConnection).prepare("SELECT * FROM tag ORDER BY id ASC")
                try {
                    val _columnIndexOfId: Int = _stmt.c("id")
                    val _columnIndexOfName: Int = _stmt.c("name")
                    val _columnIndexOfEnabled: Int = _stmt.c("enabled")
                    val _columnIndexOfIsUserPreferenceEnable: Int = _stmt.c("isUserPreferenceEnable")
                    val _result: MutableList<Tag> = mutableListOf<Tag>()
                    while (_stmt.step()) {
                        val _item: Tag
                        val _tmpId: Int
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        val _tmpName: String?
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(_columnIndexOfName)
                        }
                        val _tmpEnabled: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
                        _tmpEnabled = _tmp != 0
                        val _tmpIsUserPreferenceEnable: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsUserPreferenceEnable).toInt()
                        _tmpIsUserPreferenceEnable = _tmp_1 != 0
                        _item =
                            Tag(_tmpId, _tmpName, _tmpEnabled, _tmpIsUserPreferenceEnable)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            2 -> {
                val ctx = p1 as Context
                // A null root with attachToRoot false returns a parentless view with no layout
                // params, so the caller must attach it.
                return LayoutInflater.from(ctx).inflate(R.layout.shimmer_fast_guide, null, false)
            }
            // Clears the view's player so it no longer shows or holds the previous one.
            3 -> {
                (p1 as PlayerView).setPlayer(null)
                return Unit
            }
            4 -> {
                val ctx = p1 as Context
                val container = FrameLayout(ctx)
                // A generated id keeps the new container clear of resource ids and lets id-based
                // lookups find it.
                container.id = View.generateViewId()
                return container
            }
            5 -> {
                // Only the cast runs, so this kind fails on a non-WeatherNavRoute argument and
                // otherwise has no effect.
                p1 as WeatherNavRoute
                return Unit
            }
            6 -> {
                p1 as SemanticsPropertyReceiver
                p1.set(SemanticsProperties.h, Unit)
                return Unit
            }
            7 -> {
                // Only the cast runs; no semantics are set.
                p1 as SemanticsPropertyReceiver
                return Unit
            }
            // Kinds 8 and 9 share this body.
            8, 9 -> {
                p1 as NbcAdView
                p1.destroy()
                return Unit
            }
            12, 13, 15, 16, 17, 24 -> {
                i(p1 as SemanticsPropertyReceiver)
                return Unit
            }
        }
        // Reached by every unmatched kind, such as 10, 11, 14, 18 to 23, 25 and above, or negative
        // values.
        p1 as SemanticsPropertyReceiver
        return Unit
    }
}
