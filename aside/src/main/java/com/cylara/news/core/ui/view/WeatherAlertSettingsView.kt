/*
 * Inflates the weather alert settings layout into this frame, then applies a title and a shared
 * alert row height read from XML attributes, with a dimension resource as the fallback height.
 * Clicks on the permission button are passed on to whatever listener is set, and a view model can
 * be handed to the binding.
 */
package com.cylara.news.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cylara.news.home.HomeDimens
import com.cylara.news.home.HomeStyleable
import com.cylara.news.home.databinding.WeatherAlertSettingsBinding
import com.cylara.news.weather.settings.WeatherAlertSettingsViewModel

/**
 * Shows the weather alert settings with a title and a configurable alert view height.
 */
class WeatherAlertSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Declared before the init block because property initializers run in order and init needs the
     * inflated binding.
     */
    private val binding: WeatherAlertSettingsBinding = WeatherAlertSettingsBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    var permissionListener: OnClickListener? = null

    init {
        context.obtainStyledAttributes(
            attrs,
            HomeStyleable.WeatherAlertSettingsView,
            0,
            0
        ).apply {
            setTitle(getString(HomeStyleable.WeatherAlertSettingsView_title))
            setAlertViewHeight(
                getDimensionPixelSize(
                    HomeStyleable.WeatherAlertSettingsView_alertViewHeight,
                    context.resources.getDimensionPixelSize(HomeDimens.weather_alert_settings_view_height_default)
                )
            )
        }.recycle()
    }

    private fun dispatchClick(view: View) {
        // The listener is read at click time, so it may be set or replaced after inflation; when
        // null the click is ignored.
        permissionListener?.onClick(view)
    }

    private fun setTitle(title: String?) {
        binding.title.text = title
    }

    fun setAlertViewHeight(alertViewHeight: Int) {
        // Assigning the params back, rather than only changing them, makes each view request a new
        // layout so the height applies.
        binding.lightning.layoutParams = binding.lightning.layoutParams.apply {
            height = alertViewHeight
        }
        binding.severeWeather.layoutParams = binding.severeWeather.layoutParams.apply {
            height = alertViewHeight
        }
        binding.precipitation.layoutParams = binding.precipitation.layoutParams.apply {
            height = alertViewHeight
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.permissionButton.setOnClickListener(::dispatchClick)
    }

    fun setViewModel(viewModel: WeatherAlertSettingsViewModel) {
        binding.setViewModel(viewModel)
    }
}
