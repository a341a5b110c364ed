/*
 * Kotlin helpers for the Java Location2 entity: a factory function that fills its public fields,
 * and readable predicates over its flags.
 */
package com.cylara.news.data.room.model

/** A [Location2] with these values, not stored yet unless [dbId] is its row's id. */
fun Location2(
    key: String,
    dbId: Int,
    lat: Double,
    lon: Double,
    name: String,
    state: String,
    zipCode: String,
    timezone: String,
    isMine: Boolean,
    isSelected: Boolean,
    isCurrentLocation: Boolean,
    isDefault: Boolean,
    shouldSaveLocation: Boolean,
    showLocation: Boolean
) = Location2().also {
    // position and alertsEnabled are not parameters, so they keep the Java defaults of 0 and
    // false.
    it.key = key
    it.dbId = dbId
    it.latitude = lat
    it.longitude = lon
    it.name = name
    it.state = state
    it.zipCode = zipCode
    it.timezone = timezone
    it.isMine = isMine
    it.isSelected = isSelected
    it.isCurrentLocation = isCurrentLocation
    it.isDefault = isDefault
    it.shouldSaveLocation = shouldSaveLocation
    it.showLocation = showLocation
}

fun Location2.isCurrentLocation() = isCurrentLocation

/**
 * True when shouldSaveLocation is off.
 */
fun Location2.isTemporary() = !shouldSaveLocation

fun Location2.isMarketLocation() = isDefault
