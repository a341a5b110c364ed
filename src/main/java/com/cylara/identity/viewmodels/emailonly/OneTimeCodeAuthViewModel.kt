package com.cylara.identity.viewmodels.emailonly

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.cylara.identity.coordinators.auth.LoginUiState
import com.cylara.identity.state.State
import com.cylara.identity.ui.helpers.NavigationHandler
import com.cylara.news.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Passwordless sign-in by a one-time code: the sign-in service e-mailed a code for the sign-in
 * [oneTimeCodeAuthId] names; the code typed is sent to it, and a new one can be asked for.
 */
class OneTimeCodeAuthViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Paths are appended to this text as they are, so identity_url must end with '/' for
     * "otc/send" to become a path segment.
     */
    private val serviceUrl = application.getString(R.string.identity_url)
    private val client = OkHttpClient()
    private var oneTimeCodeAuthId = ""
    private var email = ""
    private var oneTimeCode = ""

    private val canSubmit = MutableStateFlow(false)
    private val auth = MutableStateFlow<State>(State.Idle)
    private val login = MutableStateFlow<LoginUiState>(LoginUiState.Idle)

    /** True once the code has all its digits. */
    val canSubmitFlow: StateFlow<Boolean> = canSubmit
    val authState: StateFlow<State> = auth
    val loginUiState: StateFlow<LoginUiState> = login

    fun setOneTimeCodeAuthId(oneTimeCodeAuthId: String) {
        this.oneTimeCodeAuthId = oneTimeCodeAuthId
    }

    fun setEmail(email: String) {
        this.email = email
    }

    fun setOneTimeCode(code: String) {
        oneTimeCode = code
        // Only exactly 6 characters enable submit, so 5 or 7 both disable it. Length is counted,
        // not whether they are digits.
        canSubmit.value = code.length == CODE_LENGTH
    }

    fun consumeAuthState() {
        auth.value = State.Idle
    }

    /** A new entry into the screen starts without the outcome of an earlier attempt. */
    fun refresh() {
        login.value = LoginUiState.Idle
    }

    /** Asks the service to e-mail a new code; the one sent before no longer signs in. */
    fun resendOneTimeCode() {
        viewModelScope.launch {
            auth.value = State.Loading
            auth.value = post("otc/send", JSONObject().put("token", oneTimeCodeAuthId).put("email", email))
                .fold({ State.Idle }, { State.Error(it.message.orEmpty()) })
        }
    }

    /** Sends the code typed; signed in when it is the code the service issued for this sign-in. */
    fun verifyOneTimeCode(navigationHandler: NavigationHandler) {
        // Set before launching, so observers see Loading before the request starts.
        login.value = LoginUiState.Loading()
        // The body captures oneTimeCode now, so typing after this does not change the request.
        val body = JSONObject().put("token", oneTimeCodeAuthId).put("input", JSONObject().put("code", oneTimeCode))
        viewModelScope.launch {
            login.value = post("otc/verify", body).fold({ LoginUiState.Success }, { LoginUiState.Error(it.message.orEmpty()) })
        }
    }

    /** POSTs [body] to the sign-in service; a refusal fails with the service's message. */
    private suspend fun post(path: String, body: JSONObject): Result<Unit> = withContext(Dispatchers.IO) {
        // A network failure, a non-2xx reply, or a reply body without a JSON message all end as a
        // failed Result. use closes the response either way.
        runCatching {
            val request = Request.Builder().url(serviceUrl + path).post(body.toString().toRequestBody(JSON)).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) error(JSONObject(response.body!!.string()).getString("message"))
            }
        }
    }

    private companion object {
        const val CODE_LENGTH = 6
        val JSON = "application/json".toMediaType()
    }
}
