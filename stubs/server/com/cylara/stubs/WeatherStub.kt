// Stand-in for the weather servers (location search, forecast, gallery, images and alert pages) and
// the weather-alerts registration server: answers from the request and stubs/server/data/weather.
package com.cylara.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder
import javax.imageio.ImageIO
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** A forecast is answered for the nearest known place within this distance. */
private const val MAX_DISTANCE_KM = 150.0

internal fun HttpServer.addWeatherContexts(stub: StubServer, dataDir: File) {
    val weather = File(dataDir, "weather")
    fun places() = JSONArray(File(weather, "places.json").readText()).let { all -> List(all.length()) { all.getJSONObject(it) } }

    fun handle(path: String, answer: (HttpExchange) -> Unit) = createContext(path) { exchange ->
        stub.requests += exchange.requestURI.path
        exchange.use(answer)
    }

    // GET /weather/locations?query=<text>: the places whose city, state or ZIP code contains the text
    handle("/weather/locations") { exchange ->
        val query = exchange.query("query").orEmpty().trim()
        val found = places().filter { place ->
            query.isNotEmpty() && listOf("city", "state", "zipCode").any { place.getString(it).contains(query, ignoreCase = true) }
        }
        exchange.sendJson(200, JSONObject().put("locations", JSONObject().put("data", JSONArray(found))))
    }

    // GET /weather/forecast?geocode=<lat>,<lon>&units=e|m: the nearest place's forecast, in those units
    handle("/weather/forecast") { exchange ->
        val (lat, lon) = exchange.query("geocode")?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }
            ?.takeIf { it.size == 2 } ?: return@handle exchange.sendJson(400, JSONObject().put("error", "geocode=<lat>,<lon> expected"))
        val metric = exchange.query("units") == "m"
        val place = places().minByOrNull { distanceKm(lat, lon, it.getDouble("latitude"), it.getDouble("longitude")) }
            ?.takeIf { distanceKm(lat, lon, it.getDouble("latitude"), it.getDouble("longitude")) <= MAX_DISTANCE_KM }
            ?: return@handle exchange.sendJson(404, JSONObject().put("error", "no forecast near $lat,$lon"))
        val key = place.getString("name")
        val data = JSONObject(File(weather, "forecast/$key.json").readText())
        val hourly = data.getJSONArray("hourly")
        val daily = data.getJSONArray("daily")
        val base = "http://${exchange.requestHeaders.getFirst("Host")}/weather/pages"
        exchange.sendJson(200, JSONObject()
            .put("currentObservation", observation(data.getJSONObject("current"), metric))
            .put("hourlyForecasts", JSONArray(List(hourly.length()) { observation(hourly.getJSONObject(it), metric) }))
            .put("dailyForecasts", JSONArray(List(daily.length()) { day(daily.getJSONObject(it)) }))
            .put("links", JSONObject()
                .put("weatherAlertsUrl", "$base/alerts?place=$key")
                .put("schoolClosingUrl", "$base/schoolClosings?place=$key"))
            .put("alerts", JSONObject()
                .put("weather", JSONObject().put("count", data.getJSONArray("alerts").length()))
                .put("schoolClosing", JSONObject().put("count", data.getJSONArray("schoolClosings").length()))))
    }

    // GET /weather/gallery: the market's maps, radar images and forecast video
    handle("/weather/gallery") { exchange -> exchange.sendBody(200, "application/json", File(weather, "gallery.json").readBytes()) }

    // GET /weather/pages/alerts|schoolClosings?place=<key>: the place's alert headlines as a page
    handle("/weather/pages/") { exchange ->
        val kind = exchange.requestURI.path.substringAfterLast('/')
        val file = File(weather, "forecast/${exchange.query("place")}.json")
        val items = if (file.isFile) JSONObject(file.readText()).optJSONArray(kind) else null
        if (items == null) return@handle exchange.sendBody(404, "text/html", ByteArray(0))
        val list = List(items.length()) { "<li>${items.getString(it)}</li>" }.joinToString("").ifEmpty { "<li>None in effect</li>" }
        exchange.sendBody(200, "text/html", "<html><body><ul>$list</ul></body></html>".toByteArray())
    }

    // GET /weather/images/<name>.png: a plain placeholder image, one colour per name
    handle("/weather/images/") { exchange ->
        val name = exchange.requestURI.path.substringAfterLast('/').removeSuffix(".png")
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(Color.HSBtoRGB((name.hashCode() and 0xff) / 255f, 0.5f, 0.8f)); fillRect(0, 0, 64, 64); dispose() }
        exchange.sendBody(200, "image/png", ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    }

    // POST /alerts/register {"deviceToken", "locations": [...], ...} and /alerts/unregister {"deviceToken", ...}
    handle("/alerts/") { exchange ->
        val action = exchange.requestURI.path.substringAfterLast('/')
        val body = try {
            JSONObject(exchange.requestBody.readBytes().decodeToString())
        } catch (e: JSONException) {
            null
        }
        val token = body?.optString("deviceToken").orEmpty()
        when {
            exchange.requestMethod != "POST" -> exchange.sendBody(405, "text/plain", ByteArray(0))
            body == null || token.isEmpty() -> exchange.sendJson(400, JSONObject().put("error", "deviceToken expected"))
            action == "register" && body.optJSONArray("locations") == null -> exchange.sendJson(400, JSONObject().put("error", "locations expected"))
            action == "register" -> {
                stub.alertRegistrations[token] = body
                exchange.sendJson(200, JSONObject().put("status", "registered").put("locations", body.getJSONArray("locations").length()))
            }
            action == "unregister" -> {
                stub.alertRegistrations.remove(token)
                exchange.sendJson(200, JSONObject().put("status", "unregistered"))
            }
            else -> exchange.sendBody(404, "text/plain", ByteArray(0))
        }
    }
}

/** An observation of the data file (metric: °C, mm, cm, km/h, km) as the app reads it, in the asked units. */
private fun observation(data: JSONObject, metric: Boolean): JSONObject {
    val json = JSONObject()
    for (name in listOf("time", "label", "condition", "sunrise", "sunset", "moonrise", "moonset")) json.putOpt(name, data.opt(name))
    json.putOpt("conditionDescription", data.opt("description"))
    val temp = data.getDouble("temp")
    val feelsLike = data.getDouble("feelsLike")
    json.put("temperature", (if (metric) temp else fahrenheit(temp)).roundToInt())
        .put("temperatureMetric", temp.roundToInt().toString()).put("temperatureImperial", fahrenheit(temp).roundToInt().toString())
        .put("feelsLikeMetric", feelsLike.roundToInt().toString()).put("feelsLikeImperial", fahrenheit(feelsLike).roundToInt().toString())
        .put("precipitation", amount(data.getDouble("precip"), 25.4, metric))
        .put("precipitationChance", data.getInt("precipChance").toString())
        .put("humidity", data.getInt("humidity").toString())
        .put("windSpeed", speed(data.getDouble("wind"), metric))
        .put("windGust", speed(data.getDouble("gust"), metric))
        .put("windDegrees", data.getInt("windDeg"))
        .put("windCompass", COMPASS[((data.getInt("windDeg") % 360) / 22.5).roundToInt() % 16])
        .put("windDirection", COMPASS_NAMES[((data.getInt("windDeg") % 360) / 45.0).roundToInt() % 8])
    if (data.has("snow")) json.put("snow", amount(data.getDouble("snow"), 2.54, metric))
    if (data.has("visibility")) json.put("visibility", speed(data.getDouble("visibility"), metric))
    if (data.has("dewPoint")) json.put("dewPoint", (if (metric) data.getDouble("dewPoint") else fahrenheit(data.getDouble("dewPoint"))).roundToInt().toString())
    return json
}

private fun day(data: JSONObject) = JSONObject()
    .put("day", data.getString("day")).put("label", data.getString("label"))
    .put("conditionDescription", data.getString("description"))
    .put("highMetric", data.getInt("high").toString()).put("highImperial", fahrenheit(data.getDouble("high")).roundToInt().toString())
    .put("lowMetric", data.getInt("low").toString()).put("lowImperial", fahrenheit(data.getDouble("low")).roundToInt().toString())
    .put("precipitationChance", data.getInt("precipChance").toString())

private val COMPASS = listOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW")
private val COMPASS_NAMES = listOf("North", "Northeast", "East", "Southeast", "South", "Southwest", "West", "Northwest")

private fun fahrenheit(celsius: Double) = celsius * 9 / 5 + 32

/** km/h (or km) in mph (or miles) unless metric, rounded. */
private fun speed(km: Double, metric: Boolean) = (if (metric) km else km / 1.609344).roundToInt().toString()

/** mm (or cm) in inches unless metric, to two decimals. */
private fun amount(value: Double, perInch: Double, metric: Boolean) = "%.2f".format(java.util.Locale.US, if (metric) value else value / perInch)

private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double) =
    111.2 * hypot(lat2 - lat1, (lon2 - lon1) * cos(Math.toRadians((lat1 + lat2) / 2)))

private fun HttpExchange.query(name: String): String? = requestURI.rawQuery?.split('&')
    ?.map { it.split('=', limit = 2) }?.firstOrNull { it[0] == name }?.getOrNull(1)?.let { URLDecoder.decode(it, "UTF-8") }

internal fun HttpExchange.sendJson(status: Int, json: JSONObject) = sendBody(status, "application/json", json.toString().toByteArray())

internal fun HttpExchange.sendBody(status: Int, type: String, body: ByteArray) {
    responseHeaders.add("Content-Type", type)
    sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
    responseBody.write(body)
}
