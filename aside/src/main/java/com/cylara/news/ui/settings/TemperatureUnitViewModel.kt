/*
 * Exposes the two temperature-unit choices as a state flow of (selected, unit) pairs built from
 * the stored preference. A preference listener rebuilds the list on any change. The listener is
 * registered in init and removed in onCleared. Both the registration and the removal cast the
 * storage to SharedPreferenceStorage, so another implementation throws.
 */
package com.cylara.news.ui.settings

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.cylara.news.PreferenceStorage
import com.cylara.news.analytics.AnalyticsManager
import com.cylara.news.core.SharedPreferenceStorage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.Pair
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class TemperatureUnitViewModel @Inject constructor(
    private val preferenceStorage: PreferenceStorage,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {
    /**
     * This is seeded during construction, so the flow never starts empty.
     */
    private val mutableOptions = MutableStateFlow(
        buildOptions()
    )
    val options: StateFlow<List<Pair<Boolean, TemperatureUnitType>>> = mutableOptions

    /**
     * The changed key is ignored, so every preference change rebuilds the list, even for unrelated
     * keys.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        mutableOptions.value = buildOptions()
    }

    init {
        (preferenceStorage as SharedPreferenceStorage).addPreferenceChangeListener(preferenceListener)
    }

    fun buildOptions(): List<Pair<Boolean, TemperatureUnitType>> {
        return buildList {
            // Exactly one pair is marked true. If isFahrenheit is false, the result is [(false,
            // FAHRENHEIT), (true, CELSIUS)].
            add(preferenceStorage.isFahrenheit to TemperatureUnitType.FAHRENHEIT)
            add(!preferenceStorage.isFahrenheit to TemperatureUnitType.CELSIUS)
        }
    }

    /**
     * This removes the same listener instance stored in the field, which is why it is kept as a
     * property rather than created inline.
     */
    override fun onCleared() {
        (preferenceStorage as SharedPreferenceStorage).removePreferenceChangeListener(preferenceListener)
    }
}
