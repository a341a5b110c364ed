/*
 * A two-tab header that shows counts of weather alerts and school-closing alerts and lets the user
 * pick one. Setting either count rebuilds the labels, hides tabs with a zero count, rewires
 * constraints so a lone tab fills the bar, and redraws the tab state. A tab click goes through
 * setSelectedItem, which refuses a tab with no alerts. updateTabState then draws the indicator and
 * dividers and notifies the SelectionListener. When showBackButton is true, the toolbar's
 * navigation button clears the selection.
 */
package com.cylara.news.weather.forecast

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.cylara.news.home.R
import com.cylara.news.home.databinding.WeatherAlertsTabBinding

class WeatherAlertsTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * selectedTab always holds one of these three values; setSelectedItem maps any other id to
     * NO_SELECTION.
     */
    companion object {
        const val NO_SELECTION = -1
        const val WEATHER_ALERTS = 0
        const val SCHOOL_CLOSING_ALERTS = 1
    }

    private val binding: WeatherAlertsTabBinding
    /**
     * Changed only by setSelectedItem and clearSelection.
     */
    var selectedTab = NO_SELECTION
        private set
    /**
     * The setter only installs or removes the click handler; updateTabState decides whether the
     * close icon is shown.
     */
    var showBackButton = false
        set(value) {
            if (value) {
                binding.closeToolbar.setNavigationOnClickListener {
                    clearSelection()
                }
            } else {
                binding.closeToolbar.setNavigationOnClickListener(null)
            }
            field = value
        }

    /**
     * Each count setter redraws labels and layout at once, so setting both counts runs
     * refreshAlertVisibility twice.
     */
    var weatherAlertsCount = 0
        set(value) {
            field = value
            refreshAlertVisibility()
        }

    var schoolClosingAlertsCount = 0
        set(value) {
            field = value
            refreshAlertVisibility()
        }

    /**
     * Notified only from updateTabState, and only when fireListener is true.
     */
    var selectionListener: SelectionListener? = null

    init {
        // Must come first, because the property setters called below all use binding.
        binding = WeatherAlertsTabBinding.inflate(LayoutInflater.from(context), this, true)

        context.obtainStyledAttributes(attrs, R.styleable.WeatherAlertsTabLayout).apply {
            // A missing attribute becomes an empty URL through orEmpty.
            setBrandImageUrl(getString(R.styleable.WeatherAlertsTabLayout_brandImageUrl).orEmpty())
            showBackButton = getBoolean(
                R.styleable.WeatherAlertsTabLayout_showBackButton,
                false
            )
            weatherAlertsCount = getInt(
                R.styleable.WeatherAlertsTabLayout_weatherAlertsCount,
                0
            )
            schoolClosingAlertsCount = getInt(
                R.styleable.WeatherAlertsTabLayout_schoolClosingAlertsCount,
                0
            )
            recycle()
        }

        binding.weatherAlerts.setOnClickListener(this)
        binding.schoolClosingAlerts.setOnClickListener(this)
    }

    /**
     * The early return compares the requested id with the current selection, not the resolved one.
     * Selecting the tab that is already active therefore does nothing. A tab with a zero count
     * resolves to NO_SELECTION, and that still redraws and fires onNoneSelected even when nothing
     * was selected before.
     */
    private fun setSelectedItem(selectedId: Int) {
        if (selectedTab == selectedId) return
        when (selectedId) {
            WEATHER_ALERTS ->
                selectedTab = if (hasWeatherAlerts()) WEATHER_ALERTS else NO_SELECTION

            SCHOOL_CLOSING_ALERTS ->
                selectedTab = if (hasSchoolClosingAlerts()) SCHOOL_CLOSING_ALERTS else NO_SELECTION

            else ->
                selectedTab = NO_SELECTION
        }
        updateTabState(true)
    }

    /**
     * Always fires onNoneSelected, even when no tab was selected.
     */
    fun clearSelection() {
        selectedTab = NO_SELECTION
        updateTabState(true)
    }

    /**
     * Requires the formatted string to begin with the count's digits. The first
     * count.toString().length characters get the accent color and the rest get the primary label
     * color; for example, count 12 has 2 digits, so characters 0 to 1 are accented.
     */
    fun buildAlertsLabel(@StringRes label: Int, count: Int): SpannableString {
        val labelString = context.getString(label, count)
        val numberOfCharacters = count.toString().length
        return SpannableString(labelString).apply {
            setSpan(
                ForegroundColorSpan(context.getColor(R.color.accentColor601)),
                0,
                numberOfCharacters,
                0
            )
            setSpan(
                ForegroundColorSpan(context.getColor(R.color.labelColorPrimary)),
                numberOfCharacters,
                labelString.length,
                0
            )
        }
    }

    /**
     * Any non-zero count, including a negative one, counts as having alerts.
     */
    fun hasSchoolClosingAlerts() =
        schoolClosingAlertsCount != 0

    fun hasWeatherAlerts() =
        weatherAlertsCount != 0

    /**
     * fireListener defaults to false, so redraws after data changes stay silent; only selection
     * changes pass true.
     */
    fun updateTabState(fireListener: Boolean = false) {
        when (selectedTab) {
            WEATHER_ALERTS -> {
                binding.weatherAlerts.setBackgroundResource(R.drawable.tab_indicator)
                binding.schoolClosingAlerts.setBackgroundResource(0)
                binding.verticalDivider.visibility = View.GONE
                binding.horizontalDivider.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the background's space in the layout.
                binding.alertsBackground.visibility = View.INVISIBLE
                // The close icon appears only with showBackButton; the no-selection branch always
                // removes it.
                if (showBackButton) {
                    binding.closeToolbar.setNavigationIcon(R.drawable.ic_close)
                }
                if (fireListener) {
                    selectionListener?.onWeatherAlertsSelected()
                }
            }

            SCHOOL_CLOSING_ALERTS -> {
                binding.weatherAlerts.setBackgroundResource(0)
                binding.schoolClosingAlerts.setBackgroundResource(R.drawable.tab_indicator)
                binding.verticalDivider.visibility = View.GONE
                binding.horizontalDivider.visibility = View.VISIBLE
                binding.alertsBackground.visibility = View.INVISIBLE
                if (showBackButton) {
                    binding.closeToolbar.setNavigationIcon(R.drawable.ic_close)
                }
                if (fireListener) {
                    selectionListener?.onSchoolClosingSelected()
                }
            }

            else -> {
                binding.weatherAlerts.setBackgroundResource(0)
                binding.schoolClosingAlerts.setBackgroundResource(0)
                // The vertical divider appears only when both tabs are visible, and the panel
                // background only when at least one is.
                binding.verticalDivider.visibility =
                    if (hasWeatherAlerts() && hasSchoolClosingAlerts()) View.VISIBLE else View.GONE
                binding.horizontalDivider.visibility = View.GONE
                binding.alertsBackground.visibility =
                    if (hasWeatherAlerts() || hasSchoolClosingAlerts()) View.VISIBLE else View.GONE
                binding.closeToolbar.setNavigationIcon(null)
                if (fireListener) {
                    selectionListener?.onNoneSelected()
                }
            }
        }
    }

    /**
     * selectedTab is not re-checked here, so a selected tab whose count drops to zero stays
     * selected.
     */
    fun refreshAlertVisibility() {
        binding.alertsBackground.visibility =
            if (hasWeatherAlerts() || hasSchoolClosingAlerts()) View.VISIBLE else View.GONE

        binding.weatherAlerts.setText(
            buildAlertsLabel(R.string.weather_alerts, weatherAlertsCount),
            TextView.BufferType.SPANNABLE
        )
        binding.schoolClosingAlerts.setText(
            buildAlertsLabel(R.string.school_closing_alerts, schoolClosingAlertsCount),
            TextView.BufferType.SPANNABLE
        )

        // configure layout based on data
        binding.weatherAlerts.visibility = if (hasWeatherAlerts()) View.VISIBLE else View.GONE
        binding.schoolClosingAlerts.visibility =
            if (hasSchoolClosingAlerts()) View.VISIBLE else View.GONE
        binding.verticalDivider.visibility =
            if (hasWeatherAlerts() && hasSchoolClosingAlerts()) View.VISIBLE else View.GONE
        // With both tabs, each one is anchored to the vertical divider. With a single tab, it is
        // stretched to the alerts background's edge. The hidden tab keeps whatever constraints it
        // had before.
        if (hasWeatherAlerts() && hasSchoolClosingAlerts()) {
            (binding.weatherAlerts.layoutParams as ConstraintLayout.LayoutParams).let {
                it.endToStart = R.id.vertical_divider
                // UNSET clears the competing end constraint so that each side has only one anchor.
                it.endToEnd = ConstraintSet.UNSET
                binding.weatherAlerts.layoutParams = it
            }
            (binding.schoolClosingAlerts.layoutParams as ConstraintLayout.LayoutParams).let {
                it.startToEnd = R.id.vertical_divider
                it.startToStart = ConstraintSet.UNSET
                binding.schoolClosingAlerts.layoutParams = it
            }
        } else if (hasWeatherAlerts()) {
            (binding.weatherAlerts.layoutParams as ConstraintLayout.LayoutParams).let {
                it.endToEnd = R.id.alerts_background
                it.endToStart = ConstraintSet.UNSET
                binding.weatherAlerts.layoutParams = it
            }
        } else if (hasSchoolClosingAlerts()) {
            (binding.schoolClosingAlerts.layoutParams as ConstraintLayout.LayoutParams).let {
                it.startToStart = R.id.alerts_background
                it.startToEnd = ConstraintSet.UNSET
                binding.schoolClosingAlerts.layoutParams = it
            }
        }
        // Redraws without firing the listener.
        updateTabState()
    }

    /**
     * Clicks from views with other ids are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.weatherAlerts ->
                setSelectedItem(WEATHER_ALERTS)
            R.id.schoolClosingAlerts ->
                setSelectedItem(SCHOOL_CLOSING_ALERTS)
        }
    }

    fun setBrandImageUrl(url: String) {
        binding.closeToolbar.setBrandImageUrl(url)
    }

    /**
     * updateTabState sends exactly one callback per fired change, matching the three possible
     * selectedTab values.
     */
    interface SelectionListener {
        fun onWeatherAlertsSelected()
        fun onSchoolClosingSelected()
        fun onNoneSelected()
    }
}
