/*
 * Implements Function1 with one captured nullable string and an integer kind that picks among
 * three groups of behavior. Kinds 0 to 8 add headers, a method or a body to an
 * IdentityRequestBuilder. Kinds 9 to 14 run one SQL statement against an SQLiteConnection with
 * that string bound. Kind 15 and above pass the string to a semantics receiver. invoke casts its
 * argument to the type the chosen kind needs, so a wrong receiver fails with ClassCastException.
 * Kinds 0, 1, 2 and 11 accept a null value; the rest throw NullPointerException through !!. Kinds
 * 11, 12 and 14 return a row object, a Boolean or null, and all others return Unit.
 */
package com.cylara.identity.network.api

import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.room.util.SQLiteStatementUtil
import androidx.sqlite.SQLiteConnection
import com.cylara.identity.network.HttpMethod
import com.cylara.identity.network.IdentityRequestBuilder
import com.cylara.identity.network.ext.bearer
import com.cylara.identity.network.ext.identityServicesAuthorization
import com.cylara.news.data.room.model.RecentSearch
import com.cylara.news.model.room.Location
import kotlinx.serialization.json.JsonPrimitive
import java.util.Locale

/**
 * Request, database and semantics lambdas that capture a single string; [kind] selects the body.
 */
class IdentityActionLambda(
        val value: String?,
        val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Every SQL branch closes its prepared statement in finally. The statement is therefore
     * released even when binding, stepping or reading throws, and a return from inside try still
     * passes through that close.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val builder = p1 as IdentityRequestBuilder
                // The possibly null value is passed straight through; this branch does no null
                // check of its own.
                builder.headersBuilder.identityServicesAuthorization(value)
                return Unit
            }

            1 -> {
                val builder = p1 as IdentityRequestBuilder
                builder.method(HttpMethod.Post)
                // The e-mail is written as an escaped JSON string literal
                builder.body("{\"email\": " + JsonPrimitive(value.toString()) + "\n}")
                builder.headersBuilder.jsonContentType()
                return Unit
            }

            2 -> {
                val builder = p1 as IdentityRequestBuilder
                // A null value skips the bearer header instead of throwing, unlike kinds 3, 6 and
                // 8, which use !!.
                if (value != null) {
                    builder.headersBuilder.bearer(value)
                }
                return Unit
            }

            3 -> {
                val builder = p1 as IdentityRequestBuilder
                // Throws NullPointerException when value is null; kinds 6 and 8 do exactly the
                // same.
                builder.headersBuilder.bearer(this.value!!)
                return Unit
            }

            4 -> {
                val builder = p1 as IdentityRequestBuilder
                val headers = builder.headersBuilder
                headers.append(this.value!!, "session_token")
                return Unit
            }

            5 -> {
                val builder = p1 as IdentityRequestBuilder
                val headers = builder.headersBuilder
                headers.bearer(this.value!!)
                // The bearer header is paired with the same X-IDM-Bypass-Vppa flag that kind 7
                // adds next to id_token.
                headers.append("true", "X-IDM-Bypass-Vppa")
                return Unit
            }

            6 -> {
                val builder = p1 as IdentityRequestBuilder
                builder.headersBuilder.bearer(this.value!!)
                return Unit
            }

            7 -> {
                val builder = p1 as IdentityRequestBuilder
                val headers = builder.headersBuilder
                headers.append(this.value!!, "id_token")
                headers.append("true", "X-IDM-Bypass-Vppa")
                return Unit
            }

            8 -> {
                val builder = p1 as IdentityRequestBuilder
                builder.headersBuilder.bearer(this.value!!)
                return Unit
            }

            9 -> {
                val connection = p1 as SQLiteConnection
                // Deletes every Location row whose placeId equals value. Zero matching rows is not
                // an error, and nothing is reported back.
                val _stmt = connection.prepare("DELETE FROM Location WHERE placeId = ?")
                try {
                    // Statement parameters are 1-based, so index 1 binds the single ? placeholder.
                    var _argIndex = 1
                    _stmt.bindText(_argIndex, value!!)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }

            10 -> {
                val connection = p1 as SQLiteConnection
                // Sets isSelected to 1 only on rows matching placeId; rows with other placeIds are
                // left as they are.
                val _stmt = connection.prepare("UPDATE Location SET isSelected = 1 WHERE placeId =?")
                try {
                    var _argIndex = 1
                    _stmt.bindText(_argIndex, value!!)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }

            11 -> {
                val connection = p1 as SQLiteConnection
                val _stmt = connection.prepare("SELECT * FROM Location WHERE placeId = ?")
                try {
                    var _argIndex = 1
                    // A null value is bound as SQL NULL. Because placeId = NULL is never true in
                    // SQL, the query then finds no row and the branch returns null.
                    if (value == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindText(_argIndex, value)
                    }
                    // Column positions are looked up by name once, before stepping, so reading
                    // does not depend on the column order that SELECT * produces.
                    val _columnIndexOfPlaceId = SQLiteStatementUtil.c(_stmt, "placeId")
                    val _columnIndexOfPosition = SQLiteStatementUtil.c(_stmt, "position")
                    val _columnIndexOfLatitude = SQLiteStatementUtil.c(_stmt, "latitude")
                    val _columnIndexOfLongitude = SQLiteStatementUtil.c(_stmt, "longitude")
                    val _columnIndexOfName = SQLiteStatementUtil.c(_stmt, "name")
                    val _columnIndexOfPostalCode = SQLiteStatementUtil.c(_stmt, "postalCode")
                    val _columnIndexOfCountryCode = SQLiteStatementUtil.c(_stmt, "countryCode")
                    val _columnIndexOfState = SQLiteStatementUtil.c(_stmt, "state")
                    val _columnIndexOfNWSEnabled = SQLiteStatementUtil.c(_stmt, "isNWSAlertOn")
                    val _columnIndexOfLightningEnabled =
                            SQLiteStatementUtil.c(_stmt, "isLightningAlertOn")
                    val _columnIndexOfPrecipitationEnabled =
                            SQLiteStatementUtil.c(_stmt, "isPrecipitationAlertOn")
                    val _columnIndexOfIsSelected =
                            SQLiteStatementUtil.c(_stmt, "isSelected")
                    // Local names differ from column names here: isShowInSwitcher reads the
                    // isEnabled column, and canBeDeleted reads canDelete.
                    val _columnIndexOfIsShowInSwitcher =
                            SQLiteStatementUtil.c(_stmt, "isEnabled")
                    val _columnIndexOfCanBeDeleted =
                            SQLiteStatementUtil.c(_stmt, "canDelete")
                    val _columnIndexOfLocationType =
                            SQLiteStatementUtil.c(_stmt, "locationType")
                    val _columnIndexOfAddedWhen =
                            SQLiteStatementUtil.c(_stmt, "addedWhen")
                    // Only the first matching row is read. Any further rows for the same placeId
                    // are ignored, and with no match the result is null.
                    val _result: Location?
                    if (_stmt.step()) {
                        val _tmpPlaceId: String
                        _tmpPlaceId = _stmt.getText(_columnIndexOfPlaceId)
                        val _tmpPosition: Int
                        // position is read as a 64-bit integer and narrowed with toInt, which
                        // keeps only the low 32 bits.
                        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
                        val _tmpLatitude: Double
                        _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                        val _tmpLongitude: Double
                        _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                        val _tmpName: String
                        _tmpName = _stmt.getText(_columnIndexOfName)
                        val _tmpPostalCode: String
                        _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode)
                        val _tmpCountryCode: String
                        _tmpCountryCode = _stmt.getText(_columnIndexOfCountryCode)
                        val _tmpState: String
                        _tmpState = _stmt.getText(_columnIndexOfState)
                        val _tmpNWSEnabled: Boolean
                        val _tmp: Int
                        // Flags are stored as integers. Any nonzero value, such as 1 or 2, maps to
                        // true, and only 0 maps to false.
                        _tmp = _stmt.getLong(_columnIndexOfNWSEnabled).toInt()
                        _tmpNWSEnabled = _tmp != 0
                        val _tmpLightningEnabled: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfLightningEnabled).toInt()
                        _tmpLightningEnabled = _tmp_1 != 0
                        val _tmpPrecipitationEnabled: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfPrecipitationEnabled).toInt()
                        _tmpPrecipitationEnabled = _tmp_2 != 0
                        val _tmpIsSelected: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfIsSelected).toInt()
                        _tmpIsSelected = _tmp_3 != 0
                        val _tmpIsShowInSwitcher: Boolean
                        val _tmp_4: Int
                        _tmp_4 = _stmt.getLong(_columnIndexOfIsShowInSwitcher).toInt()
                        _tmpIsShowInSwitcher = _tmp_4 != 0
                        val _tmpCanBeDeleted: Boolean
                        val _tmp_5: Int
                        _tmp_5 = _stmt.getLong(_columnIndexOfCanBeDeleted).toInt()
                        _tmpCanBeDeleted = _tmp_5 != 0
                        val _tmpLocationType: String
                        _tmpLocationType = _stmt.getText(_columnIndexOfLocationType)
                        val _tmpAddedWhen: Long
                        _tmpAddedWhen = _stmt.getLong(_columnIndexOfAddedWhen)
                        // Arguments follow the Location constructor's order, which has to stay
                        // aligned with the columns read above.
                        _result =
                                Location(
                                        _tmpPlaceId,
                                        _tmpPosition,
                                        _tmpLatitude,
                                        _tmpLongitude,
                                        _tmpName,
                                        _tmpPostalCode,
                                        _tmpCountryCode,
                                        _tmpState,
                                        _tmpNWSEnabled,
                                        _tmpLightningEnabled,
                                        _tmpPrecipitationEnabled,
                                        _tmpIsSelected,
                                        _tmpIsShowInSwitcher,
                                        _tmpCanBeDeleted,
                                        _tmpLocationType,
                                        _tmpAddedWhen,
                                )
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            12 -> {
                val connection = p1 as SQLiteConnection
                // EXISTS yields a single row holding 0 or 1, read from column 0. LIMIT 1 lets the
                // inner scan stop at the first match.
                val _stmt = connection.prepare("SELECT EXISTS(SELECT 1 FROM Bookmarks WHERE noid = ? LIMIT 1)")
                try {
                    var _argIndex = 1
                    _stmt.bindText(_argIndex, value!!)
                    val _result: Boolean
                    if (_stmt.step()) {
                        val _tmp: Int
                        _tmp = _stmt.getLong(0).toInt()
                        _result = _tmp != 0
                    } else {
                        // Fallback used only if stepping returns no row at all.
                        _result = false
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            13 -> {
                val connection = p1 as SQLiteConnection
                // Removes all bookmarks with this noid; if none exists, the statement simply
                // changes nothing.
                val _stmt = connection.prepare("DELETE FROM Bookmarks WHERE noid = ?")
                try {
                    var _argIndex = 1
                    _stmt.bindText(_argIndex, value!!)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }

            14 -> {
                val connection = p1 as SQLiteConnection
                // Looks up a recent search by its text. The first matching row becomes a
                // RecentSearch, or the result is null when there is none.
                val _stmt = connection.prepare("SELECT * FROM RecentSearch WHERE text = ?")
                try {
                    var _argIndex = 1
                    _stmt.bindText(_argIndex, value!!)
                    val _columnIndexOfText = SQLiteStatementUtil.c(_stmt, "text")
                    val _columnIndexOfAddedWhen =
                            SQLiteStatementUtil.c(_stmt, "addedWhen")
                    val _result: RecentSearch?
                    if (_stmt.step()) {
                        val _tmpText: String
                        _tmpText = _stmt.getText(_columnIndexOfText)
                        val _tmpAddedWhen: Long
                        _tmpAddedWhen = _stmt.getLong(_columnIndexOfAddedWhen)
                        _result = RecentSearch(_tmpText, _tmpAddedWhen)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            15 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                // Hands the non-null value to SemanticsPropertiesKt.m; kinds 16 to 20 do exactly
                // the same.
                SemanticsPropertiesKt
                    .m(receiver, this.value!!)
                return Unit
            }

            16 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                SemanticsPropertiesKt
                    .m(receiver, this.value!!)
                return Unit
            }

            17 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                SemanticsPropertiesKt
                    .m(receiver, this.value!!)
                return Unit
            }

            18 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                SemanticsPropertiesKt
                    .m(receiver, this.value!!)
                return Unit
            }

            19 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                SemanticsPropertiesKt
                    .m(receiver, this.value!!)
                return Unit
            }

            20 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                SemanticsPropertiesKt
                    .m(receiver, this.value!!)
                return Unit
            }

            else -> {
                // Reached for kind 21 and above and for negative kinds.
                val receiver = p1 as SemanticsPropertyReceiver
                val text = value!!
                // Locale.ROOT makes the lowercasing independent of the device locale. An uppercase
                // I, for example, always becomes i rather than a dotless i under a Turkish locale.
                val lowercased = text.lowercase(Locale.ROOT)
                SemanticsPropertiesKt.m(receiver, lowercased)
                return Unit
            }
        }
    }
}
