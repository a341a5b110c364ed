/*
 * Builds its controls in code when the view is created. It adds one radio button per layer, one
 * check box per geo overlay of the parent's map, and one radio button per map type. Each control
 * starts from the stored preference and writes back when changed, and nothing is applied to the
 * map here. The map is found in the parent fragment's view, so the parent's view must hold a
 * WSIMapView with id mapView, and this view's parent must carry a BottomSheetBehavior.
 */
package com.cylara.news.weather.interactiveradar.settings

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.home.R
import com.cylara.news.home.databinding.FragmentMapLayerSettingsBinding
import com.cylara.news.weather.interactiveradar.layerNameFor
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.wsi.mapsdk.map.WSIMapType
import com.wsi.mapsdk.map.WSIMapView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The map layer settings, in the radar's bottom sheet: every layer (live radar when the market
 * has radar sites, then the map's rasters), the map's geo overlays and the map styles. Choices are
 * stored in the preferences, which the weather screen follows.
 */
@AndroidEntryPoint(Fragment::class)
class MapLayerSettingsFragment : Hilt_MapLayerSettingsFragment(R.layout.fragment_map_layer_settings) {

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var configUtils: ConfigUtils

    /** The sheet this panel is placed in. */
    private val bottomSheet: BottomSheetBehavior<View>?
        get() = (view?.parent as? View)?.let { BottomSheetBehavior.from(it) }

    fun expandBottomSheet() {
        bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentMapLayerSettingsBinding.bind(view)
        val mapView = requireParentFragment().requireView().findViewById<WSIMapView>(R.id.mapView)
        binding.close.setOnClickListener { bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN }

        val layers = ArrayList<String>()
        // Live radar is listed first, and only while saved locations are stored.
        if (!configUtils.savedLocations().isNullOrEmpty()) {
            layers.add(getString(R.string.live_radar))
        }
        mapView.wsiMap.availableRasterLayers.mapTo(layers) { it.name }
        layers.forEach { layer ->
            binding.layerGroup.addView(RadioButton(requireContext()).apply {
                // Buttons created in code have no id until one is generated, and a radio group
                // tracks its checked button by id.
                id = View.generateViewId()
                text = requireContext().layerNameFor("wsi_Layer", layer)
                // Only the layer equal to the stored selection starts checked; if none matches, no
                // button starts checked.
                isChecked = layer == preferenceStorage.selectedLayer
                // The listener is attached after isChecked is set, so the initial state writes
                // nothing, and unchecking the previous button is ignored.
                setOnCheckedChangeListener { _, isChecked -> if (isChecked) preferenceStorage.setSelectedLayer(layer) }
            })
        }

        mapView.wsiMap.allGeoOverlays.forEach { overlay ->
            binding.overlayGroup.addView(CheckBox(requireContext()).apply {
                text = overlay.name
                isChecked = preferenceStorage.selectedOverlays.orEmpty().contains(overlay.name)
                setOnCheckedChangeListener { _, isChecked ->
                    val overlays = preferenceStorage.selectedOverlays.orEmpty()
                    // Each change re-reads the stored overlays and adds or removes only this name,
                    // so toggles of different boxes do not overwrite one another.
                    preferenceStorage.selectedOverlays = if (isChecked) overlays + overlay.name else overlays - overlay.name
                }
            })
        }

        // Without a stored map type, LIGHT's title counts as the selection, so its button starts
        // checked without anything being written.
        val mapType = preferenceStorage.mapType ?: WSIMapType.LIGHT.title
        WSIMapType.values().forEach { type ->
            binding.mapTypeGroup.addView(RadioButton(requireContext()).apply {
                id = View.generateViewId()
                text = type.title
                isChecked = type.title == mapType
                setOnCheckedChangeListener { _, isChecked -> if (isChecked) preferenceStorage.mapType = type.title }
            })
        }
    }
}
