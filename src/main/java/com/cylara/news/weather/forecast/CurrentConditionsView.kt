/*
 * Shows the current weather observation in a card: temperature, icon, description, feels-like and
 * precipitation, followed by a custom ad. bindForecast reads the unit preference, picks the metric
 * or imperial fields, formats them into the inflated child views and then calls loadCustomAd. When
 * the ad loads, the shared listener attaches an AdLayoutListener, which scales the ad to this
 * view's measured width on a later layout pass.
 */
package com.cylara.news.weather.forecast

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.ui.view.NbcAdView
import com.cylara.news.home.R
import com.cylara.news.network.model.Observation
import com.cylara.news.news.ui.atoms.ThumbnailView
import com.cylara.news.weather.WeatherViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint(BaseWeatherCardView::class)
class CurrentConditionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_CurrentConditionsView(context, attrs, defStyleAttr) {

    /**
     * Read by isMetricUnits, which bindForecast calls twice, so it must be injected before any
     * bind.
     */
    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    private lateinit var temperatureView: TextView
    private lateinit var temperatureIcon: ThumbnailView
    private lateinit var descriptionView: TextView
    private lateinit var feelsLikeView: NameValueView
    private lateinit var precipView: NameValueView
    private lateinit var customAdView: NbcAdView

    /**
     * One listener object serves every ad request from this view; loadCustomAd registers it again
     * on each call.
     */
    private val adRequestListener = object : NbcAdView.AdViewListener {
        override fun onAdFailedToLoad(adView: NbcAdView) {
            Timber.d("Custom ad request failed")
        }

        override fun onAdLoaded(adView: NbcAdView) {
            Timber.d("Custom ad request success")
            // Scaling waits for a global layout because the ad's original width and this view's
            // measured width may still be zero here; AdLayoutListener removes itself once the
            // width is non-zero.
            adView.viewTreeObserver.addOnGlobalLayoutListener(
                AdLayoutListener(
                    adView,
                    this@CurrentConditionsView
                )
            )
        }
    }

    init {
        // Inflates the layout into this view itself, so the findViewById calls below must run
        // after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_weather_current_conditions, this)

        temperatureView =
            findViewById(R.id.current_temperature)
        temperatureIcon =
            findViewById(R.id.current_temperature_icon)
        descriptionView =
            findViewById(R.id.current_temperature_description)
        feelsLikeView =
            findViewById(R.id.feels_like)
        precipView =
            findViewById(R.id.precip)
        customAdView = findViewById(R.id.weatherCustomAd)
    }

    fun isMetricUnits() = preferenceStorage.isMetricUnits()

    /**
     * The listener is added before the request is made, so a load that completes is reported to
     * it.
     */
    fun loadCustomAd(viewModel: WeatherViewModel, observation: Observation) {
        customAdView.addAdListener(adRequestListener)
        customAdView.requestAdWithObservation(
            viewModel.buildAdConfig("CUSTOM AD"),
            observation
        )
    }

    /**
     * The unit preference is read again on each bind, so a changed setting applies on the next
     * call. If the field for the chosen unit is null, the text is cleared rather than taken from
     * the other unit.
     */
    fun bindForecast(viewModel: WeatherViewModel, forecast: Observation) {
        var temperature: String?
        if (isMetricUnits()) {
            temperature = forecast.temperatureMetric?.let {
                ForecastFormatter.formatTemperature(it)
            }
        } else {
            temperature = forecast.temperatureImperial?.let {
                ForecastFormatter.formatTemperature(it)
            }
        }

        temperatureView.text = temperature
        temperatureIcon.setImageURI(viewModel.getObservationLabel(forecast))
        descriptionView.text = forecast.conditionDescription
        var feelsLike: String?
        if (isMetricUnits()) {
            feelsLike = forecast.feelsLikeMetric?.let {
                ForecastFormatter.formatTemperature(it)
            }
        } else {
            feelsLike = forecast.feelsLikeImperial?.let {
                ForecastFormatter.formatTemperature(it)
            }
        }
        feelsLikeView.value = feelsLike

        // Precipitation is formatted the same way whatever the unit setting.
        precipView.value = ForecastFormatter.formatPrecipitation(forecast.precipitation)

        // Every bind issues a new ad request for the same observation.
        loadCustomAd(viewModel, forecast)
    }

}
