/*
 * Null-aware readers over org.json shared by the model parsers; the array readers return null when
 * the member is missing or is not an array.
 */
package com.cylara.news.network.model

import org.json.JSONArray
import org.json.JSONObject

// Readers for the weather servers' JSON: an absent or null member reads as null.

internal fun JSONObject.text(name: String): String? = if (isNull(name)) null else optString(name)

/**
 * isNull comes first because optInt and optDouble would otherwise return 0 or NaN for an absent
 * member.
 */
internal fun JSONObject.int(name: String): Int? = if (isNull(name)) null else optInt(name)

internal fun JSONObject.double(name: String): Double? = if (isNull(name)) null else optDouble(name)

internal fun JSONObject.texts(name: String): List<String>? = optJSONArray(name)?.let { array -> List(array.length()) { array.getString(it) } }

internal fun <T> JSONArray.objects(parse: (JSONObject) -> T): ArrayList<T> = (0 until length()).mapTo(ArrayList()) { parse(getJSONObject(it)) }

internal fun <T> JSONObject.objects(name: String, parse: (JSONObject) -> T): ArrayList<T>? = optJSONArray(name)?.objects(parse)
