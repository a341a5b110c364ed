// Stand-in for the servers the app calls (config; the weather servers in WeatherStub.kt; the
// sign-in service in IdentityStub.kt): a small
// HTTP server on this machine that answers from the request and the files under stubs/server/data.
// Started by the run command and the tests, on the port the app's settings name.
package com.cylara.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class StubServer private constructor(private val server: HttpServer) : AutoCloseable {

    /** The paths asked for, in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The weather-alerts registrations held: the device's push token to its last register body. */
    val alertRegistrations: MutableMap<String, org.json.JSONObject> = java.util.concurrent.ConcurrentHashMap()

    /** The sign-in codes issued (IdentityStub.kt), by sign-in: what the user reads in the e-mail. */
    val oneTimeCodes: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    override fun close() = server.stop(0)

    companion object {
        const val PORT = 8731
        val DATA = File(System.getProperty("stubs.data", "stubs/server/data"))

        /** Serves GET /config/<name> from <dataDir>/config/<name>, and the weather servers (WeatherStub.kt). */
        fun start(dataDir: File = DATA, port: Int = PORT): StubServer {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val stub = StubServer(server)
            server.createContext("/config/") { exchange ->
                stub.requests += exchange.requestURI.path
                serveFile(exchange, File(dataDir, "config"))
            }
            server.addWeatherContexts(stub, dataDir)
            server.addIdentityContexts(stub)
            server.start()
            return stub
        }

        private fun serveFile(exchange: HttpExchange, folder: File) = exchange.use {
            val name = it.requestURI.path.substringAfterLast('/')
            val file = File(folder, name)
            if (name.isEmpty() || !file.isFile) {
                it.sendResponseHeaders(404, -1)
            } else {
                it.sendBody(200, "application/json", file.readBytes())
            }
        }
    }
}
