/*
 * Fetches weather JSON with OkHttp and parses it into model types wrapped in ApiResponse. Every
 * public call goes through get, which blocks the calling thread and returns Error for network,
 * HTTP-status and JSON failures instead of throwing.
 */
package com.cylara.news.data.repository

import androidx.lifecycle.MutableLiveData
import com.cylara.news.network.ApiResponse
import com.cylara.news.network.model.TodayForecast
import com.cylara.news.network.model.WeatherData
import com.cylara.news.network.model.WeatherGallery
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/** The weather servers: location search, forecast and gallery. Blocking calls: run them off the main thread. */
@Singleton
class WeatherRepository @Inject constructor(private val client: OkHttpClient) {

    fun searchLocations(url: String): ApiResponse<TodayForecast> = get(url, TodayForecast::from)

    /** Posts Loading, then the forecast at [url] or the error, to [liveData]. */
    fun fetchWeatherForecast(liveData: MutableLiveData<ApiResponse<WeatherData>>, url: String) {
        liveData.postValue(ApiResponse.Loading)
        // get blocks between the two posts; if both land before the main thread runs, postValue
        // delivers only the result.
        liveData.postValue(get(url, WeatherData::from))
    }

    fun fetchWeatherGallery(url: String): ApiResponse<WeatherGallery> = get(url, WeatherGallery::from)

    private fun <T> get(url: String, parse: (JSONObject) -> T): ApiResponse<T> = try {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} from $url")
            ApiResponse.Success(parse(JSONObject(response.body!!.string())))
        }
    } catch (e: IOException) {
        ApiResponse.Error(e)
    } catch (e: JSONException) {
        ApiResponse.Error(e)
    }
}
