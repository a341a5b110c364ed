/*
 * Hosts one Google Ad Manager banner inside a FrameLayout and builds its request from injected app
 * config, location, consent status and optional weather data. The init block creates the
 * AdManagerAdView and attaches AdListenerAdapter, which passes load success or failure on to
 * registered AdViewListener instances. Callers set an AdConfig and then call requestAd or
 * requestAdWithObservation. Both go through buildAndLoadAd, which adds targeting, may wait for a
 * header bid for three fixed sizes, and ends in loadAd. The adRequested flag stops repeat loads
 * from requestAd until resetAdRequested, and once attached the view follows its lifecycle owner's
 * resume, pause and destroy events.
 */
package com.cylara.news.core.ui.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.criteo.publisher.Bid
import com.criteo.publisher.Criteo
import com.criteo.publisher.model.BannerAdUnit
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.extensions.isNightMode
import com.cylara.news.core.extensions.isPortrait
import com.cylara.news.core.extensions.isTablet
import com.cylara.news.core.utils.DeviceUtils
import com.cylara.news.core.utils.LocationCache
import com.cylara.news.home.R
import com.cylara.news.network.model.Observation
import com.cylara.news.network.model.config.LocationConfig
import com.cylara.news.news.ui.model.AdConfig
import com.cylara.news.weather.forecast.ForecastFormatter
import com.cylara.news.weather.forecast.WeatherCodes
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint(FrameLayout::class)
class NbcAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : Hilt_NbcAdView(context, attrs, defStyle) {
    /**
     * Set when a load starts, by requestAd or loadAd; requestAd skips any further load while it is
     * true, and only resetAdRequested clears it.
     */
    private var adRequested = false
    /**
     * Stops onAttachedToWindow from adding the lifecycle observer again on each re-attach;
     * onDestroy clears it.
     */
    private var observerRegistered = false

    @Inject
    lateinit var configUtils: ConfigUtils

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    /**
     * Null until setAdConfig is called; requestAd does nothing while it is null.
     */
    private var adConfig: AdConfig? = null

    /**
     * Initialized before the init block runs, so init can attach it to adView.
     */
    private val adListenerAdapter = AdListenerAdapter(this)

    /**
     * Held in a field so that onDestroy can remove the same instance.
     */
    private val listenerWrapper = LifecycleEventObserver { _, event ->
        onLifecycleEvent(event)
    }

    /**
     * Created in init and set to null by onDestroy; after that, loadAd, pause, resume and scaling
     * do nothing.
     */
    private var adView: AdManagerAdView? = null

    /**
     * Returns this so calls can be chained; the adapter ignores duplicates.
     */
    fun addAdListener(adViewListener: AdViewListener): NbcAdView {
        adListenerAdapter.addListener(adViewListener)
        return this
    }

    fun removeAdListener(adViewListener: AdViewListener): NbcAdView {
        adListenerAdapter.removeListener(adViewListener)
        return this
    }

    /**
     * Applies to every ad request through MobileAds, not just this view; requestAd calls it only
     * when debug ads are on.
     */
    fun configureTestDevices() {
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()
        MobileAds.setRequestConfiguration(configuration)
    }

    /**
     * Fluid configs get AdSize.FLUID, a portrait tablet uses fluidWidth x fluidHeight, and
     * everything else uses width x height; for example, a non-fluid 320x50 config on a phone gives
     * 320x50.
     */
    private fun resolveAdSize(ads: AdConfig): AdSize {
        return if (ads.fluid) {
            AdSize.FLUID
        } else if (context.isTablet() && context.isPortrait()) {
            AdSize(ads.fluidWidth, ads.fluidHeight)
        } else {
            AdSize(ads.width, ads.height)
        }
    }

    /**
     * In debug mode the slot and path are ignored, and a fixed test unit is chosen by fluid.
     * Otherwise the path is joined to slotId with one slash, so slot "/123" with path "news" or
     * "/news" gives "/123/news".
     */
    private fun buildAdUnitId(slotId: String, config: AdConfig): String {
        var adUnitId: String = slotId

        if (preferenceStorage.isDebugAds) {
            adUnitId = if (config.fluid) {
                "/6499/example/APIDemo/Fluid"
            } else {
                "ca-app-pub-3940256099942544/6300978111"
            }
        } else {
            if (config.path.startsWith("/")) {
                adUnitId += config.path
            } else {
                adUnitId = "$adUnitId/${config.path}"
            }
        }
        return adUnitId
    }

    /**
     * Passes SDK callbacks on to AdViewListener instances along with the owning view; only load
     * success and failure are forwarded, and other events are only logged.
     */
    class AdListenerAdapter(private
    val nbcAdView: NbcAdView) : AdListener() {
        /**
         * Kept in insertion order, which is the order in which callbacks reach listeners.
         */
        private val listeners = ArrayList<AdViewListener>()

        fun addListener(listener: AdViewListener) {
            if (listener !in listeners) {
                listeners.add(listener)
            }
        }

        fun removeListener(adListener: AdViewListener) {
            listeners.remove(adListener)
        }

        override fun onAdClicked() {
            Timber.i("Ad Clicked")
        }

        override fun onAdClosed() {
            Timber.i("Ad Closed")
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Timber.d("Ad Failed to Load : %s, %s", loadAdError.toString(), getErrorMessage(loadAdError.code))
            // Listeners receive only the view; the error code and its message go only to the log.
            listeners.forEach { it.onAdFailedToLoad(nbcAdView) }
        }

        override fun onAdImpression() {
            Timber.i("Ad Impression")
        }

        override fun onAdLoaded() {
            Timber.i("Ad Loaded")
            listeners.forEach { it.onAdLoaded(nbcAdView) }
        }

        override fun onAdOpened() {
            Timber.i("Ad Opened")
        }

        /**
         * Maps known AdRequest error codes to text for logging; any other code falls back to a
         * message that includes the raw number.
         */
        fun getErrorMessage(errorCode: Int): String = when (errorCode) {
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> "Something happened internally; for instance, an invalid response was received from the ad server."
            AdRequest.ERROR_CODE_INVALID_REQUEST -> "The ad request was invalid; for instance, the ad unit ID was incorrect."
            AdRequest.ERROR_CODE_NETWORK_ERROR -> "The ad request was unsuccessful due to network connectivity."
            AdRequest.ERROR_CODE_NO_FILL -> "The ad request was successful, but no ad was returned due to lack of ad inventory."
            AdRequest.ERROR_CODE_APP_ID_MISSING -> "The ad request was not made due to a missing app ID."
            AdRequest.ERROR_CODE_MEDIATION_NO_FILL -> "The mediation adapter did not fill the ad request"
            else -> "ERROR_CODE_UNKNOWN ($errorCode) - Unknown error."
        }
    }

    /**
     * The cached device location wins over the remote config; with neither, the string "0.0" is
     * sent as targeting.
     */
    private fun getLatitude(locationConfig: LocationConfig?): String {
        return LocationCache.getLocation()?.latitude?.toString() ?: locationConfig?.latitude?.toString() ?: "0.0"
    }

    private fun getLongitude(locationConfig: LocationConfig?): String {
        return LocationCache.getLocation()?.longitude?.toString() ?: locationConfig?.longitude?.toString() ?: "0.0"
    }

    /**
     * Get ZIP code with priority:
     * 1. Cached location (LocationCache)
     * 2. Fallback to remote config (locationConfig)
     */
    private fun getZipCode(locationConfig: LocationConfig?): String? {
        // First priority: cached location
        val cachedZip = LocationCache.getLocation()?.zipCode
        // A non-empty cached ZIP wins; an empty one falls through to the config value.
        if (!cachedZip.isNullOrEmpty()) return LocationCache.getLocation()?.zipCode

        // Second priority: remote config
        val configZip = locationConfig?.zipCode
        if (!configZip.isNullOrEmpty()) return configZip

        // Returns an empty string rather than null when neither source has a ZIP.
        return ""
    }

    /**
     * WeatherCodes turns the condition text into a numeric code; 1 becomes Cloudy, 2 and 4 become
     * Rain, 3 becomes Snow, and any other code becomes Clear. A null condition is passed as an
     * empty string.
     */
    private fun getWeatherCondition(condition: String?): String {
        val code = WeatherCodes.getCode(context, condition ?: "")

        return when (code) {
            1 -> "Cloudy"
            2, 4 -> "Rain"
            3 -> "Snow"
            else -> "Clear"
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Timber.d("onAttachedToWindow: - %s", this.toString())
        // The flag is set even when no owner is found, so registration is tried only once until
        // onDestroy clears it.
        if (!observerRegistered) {
            findViewTreeLifecycleOwner()?.lifecycle?.addObserver(listenerWrapper)
            observerRegistered = true
        }
    }

    override fun onDetachedFromWindow() {
        Timber.d("onDetachedFromWindow: - %s", this.toString())
        super.onDetachedFromWindow()
    }


    /**
     * Loads only when ads are enabled in config, an AdConfig is set and no load has started; the
     * flag is set before the bid wait, so a second call during bidding is ignored.
     */
    fun requestAd() {
        val config = adConfig

        if (configUtils.isAdEnabled() && !adRequested && config != null) {
            adRequested = true
            if (preferenceStorage.isDebugAds) {
                configureTestDevices()
            }

            val builder = AdManagerAdRequest.Builder()
            buildAndLoadAd(config, builder)
        }
    }

    /**
     * Does no gating of its own. The unit ID is assigned only while it is unset, so after the
     * first load any later adUnitId argument is ignored.
     */
    fun loadAd(adUnitId: String, builder: AdManagerAdRequest.Builder, vararg adSize: AdSize) {
        adView?.let {
            adRequested = true
            val adRequest = builder.build()
            if (it.adUnitId == null) {
                it.adUnitId = adUnitId
            }
            it.setAdSizes(*adSize)

            Timber.d("Ad Request - %s", adRequest.customTargeting.toString())
            it.loadAd(adRequest)
        }
    }

    /**
     * Adds day/night and weather-condition targeting plus a weather page content URL, then loads
     * without checking adConfig or adRequested.
     */
    fun requestAdWithObservation(ads: AdConfig, observation: Observation) {
        val daypart = if (context.isNightMode) { "night" } else { "day" }
        val weatherCondition = getWeatherCondition(observation.condition)
        val builder = AdManagerAdRequest.Builder()
            .addCustomTargeting("daypart", daypart)
            .addCustomTargeting("condition", weatherCondition)
        val baseUrl = context.getString(R.string.base_url)
        // WEATHER_PATH is fixed once from the device language, so the result is base_url followed
        // by "/weather" or "/el-tiempo".
        val contentUrl = "$baseUrl$WEATHER_PATH"
        builder.setContentUrl(contentUrl)
        buildAndLoadAd(ads, builder)
    }

    /**
     * Destroys the ad view and releases any held resources.
     */
    fun onDestroy() {
        Timber.d("onDestroy:")
        // Runs both on the ON_DESTROY lifecycle event and when called directly; it removes the
        // observer and releases the ad view, which leaves this FrameLayout empty.
        observerRegistered = false
        findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(listenerWrapper)
        adView?.destroy()
        removeAllViews()
        adView = null
    }

    /**
     * Sets the ad configuration for this banner ad.
     *
     * @param config The configuration containing ad unit ID, size, and targeting info.
     */
    fun setAdConfig(config: AdConfig) {
        adConfig = config
        // Only fluid configs change the layout, widening the ad view to match this container; a
        // non-fluid config leaves the earlier layout params in place.
        if (config.fluid) {
            adView?.let {
                it.layoutParams?.width = LayoutParams.MATCH_PARENT
                it.requestLayout()
            }
        }
    }

    /**
     * Pauses the ad (e.g., when the host screen is no longer visible).
     */
    fun onPause() {
        Timber.d("onPause:")
        adView?.pause()
    }

    /**
     * Resumes the ad (e.g., when the host screen returns to visible state).
     */
    fun onResume() {
        Timber.d("onResume:")
        adView?.resume()
    }

    /**
     * Resets the flag to allow a new ad load to be performed on the next call to [requestAd] or [requestAdWithObservation].
     */
    fun resetAdRequested() {
        // requestAd checks this flag; requestAdWithObservation never checks it, but loadAd sets
        // it.
        adRequested = false
    }

    /**
     * Scales the visual representation of the ad view by the specified factor.
     *
     * This method adjusts both the `scaleX`/`scaleY` and updates the layout parameters
     * to maintain consistent sizing. The original width and height are preserved to avoid
     * scaling the layout bounds.
     *
     * @param scaleRatio The scale factor to apply. For example, a value of 0.5f
     *                   will visually scale the ad view to half its original size.
     */
    fun setAdScale(scaleRatio: Float) {
        // Dividing by the current scale recovers the unscaled size, so repeated calls do not
        // compound; for example, 300 measured at scale 0.5 gives 600, and a new ratio of 0.8 sets
        // the width to 480.
        adView?.let { ad ->
            // Capture original, unscaled size
            val originalWidth = ad.measuredWidth / ad.scaleX
            val originalHeight = ad.measuredHeight / ad.scaleY

            // Apply visual scaling
            ad.scaleY = scaleRatio
            ad.scaleX = scaleRatio

            // Update layout to reflect scaling (visually)
            ad.layoutParams.width = (originalWidth * scaleRatio).toInt()
            ad.layoutParams.height = (originalHeight * scaleRatio).toInt()
        }
    }

    /**
     * Uses the same unscaled-width calculation as setAdScale, and gives 0 when there is no ad view
     * or it is not yet measured.
     */
    val originalAdWidth: Float
        get() = (adView?.measuredWidth ?: 0).toFloat() / (adView?.scaleX ?: 1f)

    /**
     * Shared by both request paths; it merges site, content and location config into custom
     * targeting on the caller's builder, which may already carry the weather keys.
     */
    private fun buildAndLoadAd(ads: AdConfig, builder: AdManagerAdRequest.Builder) {
        val siteConfig = configUtils.getSiteConfig()
        val contentConfig = configUtils.getContentConfig()
        val locationConfig = configUtils.getLocationConfig()
        // With no content config the slot is empty, so the unit ID is only the path part; for
        // example, path "news" becomes "/news".
        val slotId = contentConfig?.id ?: ""

        // Build ad unit ID and resolve size
        val adUnitId = buildAdUnitId(slotId, ads)
        val adSize = resolveAdSize(ads)

        // Determine privacy settings
        val consentStatus = OTPublishersHeadlessSDK(context).getConsentStatusForGroupId("SPD_BG")
        // A consent status of 0 for this group turns on restricted data processing; any other
        // status leaves it off.
        val isRestrictedDataProcessing = consentStatus == 0

        val rdp = if (isRestrictedDataProcessing) 1 else 0
        val uspLegacyValue = if (isRestrictedDataProcessing) "1YYN" else "1YNN"

        // These extras travel with the request to the AdMob adapter and carry rdp as 1 or 0 along
        // with the privacy string chosen above.
        val rdpBundle = Bundle()
        rdpBundle.putInt("rdp", rdp)
        rdpBundle.putString("IABUSPrivacy_String", uspLegacyValue)

        Timber.d("Loading Ad - Ad Unit Id = %s, Ad Size = %s", adUnitId, adSize)

        builder
            .addCustomTargeting("call", siteConfig?.call.orEmpty().lowercase(Locale.ROOT))
            .addCustomTargeting("stationtype", siteConfig?.stationType.orEmpty())
            .addCustomTargeting("station", "ots")
            .addCustomTargeting("region", ForecastFormatter.formatRegion(contentConfig?.regionCode?.lowercase(Locale.ROOT)))
            .addCustomTargeting("platform", "mobile-apps")
            .addCustomTargeting("lat", getLatitude(locationConfig))
            .addCustomTargeting("long", getLongitude(locationConfig))
            .addCustomTargeting("sponsor", ads.sponsor)
            .addCustomTargeting("source", configUtils.getSource())
            .addCustomTargeting("sect", ads.section.lowercase(Locale.ROOT))
            .addCustomTargeting("sub", ads.subSection.lowercase(Locale.ROOT))
            .addCustomTargeting("excl_cat", ads.excludedCategory.lowercase(Locale.ROOT))
            .addCustomTargeting("zipcode", getZipCode(locationConfig)!!)
            .addCustomTargeting("zc", getZipCode(locationConfig)!!)
            .addCustomTargeting("iu", adUnitId)
            .addCustomTargeting("cont", ads.content)
            .addCustomTargeting("tags", ads.tags)
            .addNetworkExtrasBundle(AdMobAdapter::class.java, rdpBundle)

        // Only exact 320x50, 300x250 and 728x90 sizes go through the header bid; FLUID and any
        // size that matches none of them take the plain path.
        val criteoAdUnit = CriteoAdUnit.fromAdSize(adSize)
        if (criteoAdUnit != CriteoAdUnit.UNKNOWN) { // Check if the ad size is supported by Criteo
            // Use Criteo
            val adUnit = BannerAdUnit(criteoAdUnit.type, criteoAdUnit.size)
            // The load waits for the bid callback; when no bid comes back, the request is still
            // sent, just without bid data.
            Criteo.getInstance().loadBid(adUnit) { bid: Bid? ->
                Timber.d("BidResponseListener - onResponse - %s", bid.toString())
                if (bid != null) {
                    Criteo.getInstance().enrichAdObjectWithBid(builder, bid)
                }
                loadAd(adUnitId, builder, adSize)
            }
        } else {
            // Use regular ad request
            val adSizes = mutableListOf<AdSize>()
            adSizes.add(adSize)
            // Fluid requests also accept medium rectangle and standard banner creatives.
            if(adSize.isFluid) {
                adSizes.add(AdSize.MEDIUM_RECTANGLE)
                adSizes.add(AdSize.BANNER)
            }
            loadAd(adUnitId, builder, *adSizes.toTypedArray())
        }
    }

    /**
     * Lists the sizes eligible for header bidding with their unit type names; UNKNOWN is the
     * fallback from fromAdSize and is never used for a bid.
     */
    enum class CriteoAdUnit(val size: com.criteo.publisher.model.AdSize, val type: String) {
        BANNER(com.criteo.publisher.model.AdSize(320, 50), "banner_android"),
        MREC(com.criteo.publisher.model.AdSize(300, 250), "mrec_android"),
        LEADER_BOARD(com.criteo.publisher.model.AdSize(728, 90), "leaderboard_android"),
        UNKNOWN(com.criteo.publisher.model.AdSize(-1, -1), "unknown");

        companion object {
            fun fromAdSize(adSize: AdSize): CriteoAdUnit {
                // Matches on exact width and height; for example, a 300x250 AdSize maps to MREC.
                return values().firstOrNull { it.size.width == adSize.width && it.size.height == adSize.height }
                    ?: UNKNOWN
            }
        }
    }

    interface AdViewListener {
        fun onAdLoaded(adView: NbcAdView)
        fun onAdFailedToLoad(adView: NbcAdView)
    }

    /**
     * Other events, including start and stop, are ignored.
     */
    private fun onLifecycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            else -> {}
        }
    }

    companion object {
        /**
         * Applied only through configureTestDevices.
         */
        private val testDeviceIds by lazy {
            listOf(
                "0381A5A3167E55A877322D4217CA8E60"
            )
        }

        /**
         * Evaluated once when the companion is first used, so a later language change does not
         * alter the path.
         */
        private val WEATHER_PATH = if (DeviceUtils.isSpanish()) "/el-tiempo" else "/weather"
    }

    /**
     * Runs after the fields above are set, so adListenerAdapter already exists; the ad view is
     * this container's only child until onDestroy removes it.
     */
    init {
        adView = AdManagerAdView(context).also {
            addView(it)
        }
        adView?.adListener = adListenerAdapter
    }
}
