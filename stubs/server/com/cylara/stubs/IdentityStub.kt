// Stand-in for the sign-in service's one-time-code endpoints: issues a code for a sign-in (its
// oneTimeCodeAuthId), "e-mails" it by keeping it in StubServer.oneTimeCodes and printing it, and
// signs in only with that code.
package com.cylara.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.security.SecureRandom
import org.json.JSONObject

internal fun HttpServer.addIdentityContexts(stub: StubServer) {
    val random = SecureRandom()

    fun handle(path: String, answer: (HttpExchange, JSONObject) -> Unit) = createContext(path) { exchange ->
        stub.requests += exchange.requestURI.path
        exchange.use { answer(it, JSONObject(it.requestBody.readBytes().decodeToString())) }
    }

    // POST /identity/otc/send {"token": <id>, "email": <address>}: a new code for that sign-in
    handle("/identity/otc/send") { exchange, request ->
        val code = "%06d".format(random.nextInt(1_000_000))
        stub.oneTimeCodes[request.getString("token")] = code
        println("stub: sign-in code $code e-mailed to ${request.optString("email")}")
        exchange.sendJson(200, JSONObject())
    }

    // POST /identity/otc/verify {"token": <id>, "input": {"code": <code>}}: signed in with the code
    // last issued for that sign-in, which is then used up
    handle("/identity/otc/verify") { exchange, request ->
        val token = request.getString("token")
        if (stub.oneTimeCodes.remove(token, request.getJSONObject("input").getString("code"))) {
            exchange.sendJson(200, JSONObject().put("token", token))
        } else {
            exchange.sendJson(401, JSONObject().put("message", "That code is not valid. Check the e-mail we sent and try again."))
        }
    }
}
