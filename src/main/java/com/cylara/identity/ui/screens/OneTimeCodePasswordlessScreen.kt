/*
 * Runs the passwordless one-time-code entry step. It hands the screen's auth id and email to the
 * view model once and collects its capability, auth and login flows. It feeds derived flags and
 * local form state into a stateless composable of the same name. Typing updates both the local
 * field and the view model, while resend empties the field and requests a form reset. Effects
 * keyed on the auth and login states send errors and navigation through the error handler.
 */
package com.cylara.identity.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cylara.identity.i18n.Strings
import com.cylara.identity.mparticle.params.ErrorType
import com.cylara.identity.mparticle.params.PageName
import com.cylara.identity.ui.components.IdentityLoadingDialog
import com.cylara.identity.ui.components.IdentityLoadingDialogState
import com.cylara.identity.ui.components.TopAppBarConfig
import com.cylara.identity.ui.helpers.rememberErrorHandler
import com.cylara.identity.ui.helpers.rememberNavigationHandler
import com.cylara.identity.ui.modifier.testTag
import com.cylara.identity.ui.providers.LocalStrings
import com.cylara.identity.viewmodels.emailonly.OneTimeCodeAuthViewModel

class OneTimeCodePasswordlessScreen(
    val oneTimeCodeAuthId: String,
    val email: String,
) : IdentityScreen(PageName.ENTER_ONE_TIME_CODE_PASSWORDLESS) {

    @Composable
    override fun Content() {
        val translations = LocalStrings.current
        val viewModel = rememberViewModel<OneTimeCodeAuthViewModel>()
        val navigationHandler = rememberNavigationHandler()
        val errorHandler = rememberErrorHandler(viewModel, errorType = ErrorType.ONE_TIME_CODE)

        // Keyed on Unit, so the id and email are pushed only when this content first enters
        // composition, not on recomposition.
        LaunchedEffect(Unit) {
            viewModel.setOneTimeCodeAuthId(oneTimeCodeAuthId)
            viewModel.setEmail(email)
        }

        val canSubmit by viewModel.canSubmitFlow.collectAsStateWithLifecycle()
        val identityState by viewModel.authState.collectAsStateWithLifecycle()
        val loginUiState by viewModel.loginUiState.collectAsStateWithLifecycle()

        // The remember calls take no keys, but each derivedStateOf reads the delegated collected
        // State, so it still follows every new emission.
        val isLoading by remember { derivedStateOf { identityState.isLoading } }
        val isSubmitting by remember { derivedStateOf { loginUiState.isSubmitting } }
        // Input is blocked while either a submit or an auth load is running; for example,
        // isLoading true with isSubmitting false still disables it.
        val isSubmitDisabled by remember { derivedStateOf { isSubmitting || isLoading } }

        var isInvalidFormatError by remember { mutableStateOf(false) }
        var oneTimeCodeError by remember { mutableStateOf<String?>(null) }
        // Remembered once with no keys, yet it writes through the delegated mutable states, so
        // later calls still clear the current values.
        val clearErrors: () -> Unit = remember {
            {
                oneTimeCodeError = null
                isInvalidFormatError = false
            }
        }

        var oneTimeCode by remember { mutableStateOf("") }
        // Set true by resend or by the login handler, and back to false when the user types or the
        // inner composable reports the reset is done.
        var requireResetForm by remember { mutableStateOf(false) }

        val onOneTimeCodeUpdate: (String) -> Unit = remember(viewModel) {
            { code ->
                oneTimeCode = code
                requireResetForm = false
                viewModel.setOneTimeCode(code)
            }
        }

        OneTimeCodePasswordlessScreen(
            email = email,
            oneTimeCodeError = oneTimeCodeError,
            oneTimeCodeLabelCopy = translations.clientAppTranslations.OneTimeCode,
            canSubmit = canSubmit,
            isSending = isSubmitting,
            isSubmitDisabled = isSubmitDisabled,
            oneTimeCode = oneTimeCode,
            requireResetForm = requireResetForm,
            onFormReset = remember {
                {
                    clearErrors()
                    requireResetForm = false
                }
            },
            onOneTimeCodeUpdate = onOneTimeCodeUpdate,
            isInvalidOneTimeCodeFormatError = isInvalidFormatError,
            onDismissError = remember(viewModel) {
                {
                    clearErrors()
                    viewModel.consumeAuthState()
                }
            },
            onResendCode = remember(onOneTimeCodeUpdate, viewModel) {
                {
                    clearErrors()
                    // Clearing through the update lambda also sets requireResetForm to false, so
                    // the assignment on the next line must come after it to leave the reset
                    // pending.
                    onOneTimeCodeUpdate("")
                    requireResetForm = true
                    viewModel.resendOneTimeCode()
                }
            },
            onNavigateBack = remember(viewModel, navigationHandler, this) {
                {
                    viewModel.consumeAuthState()
                    navigationHandler.navigateBack(this)
                }
            },
            onSubmit = remember(viewModel, navigationHandler) {
                {
                    // Checked again at call time, so a tap that arrives while a submit or load is
                    // running starts no second verification.
                    if (!isSubmitDisabled) {
                        viewModel.verifyOneTimeCode(navigationHandler = navigationHandler)
                    }
                }
            },
            viewModel = viewModel,
            modifier = Modifier.testTag(viewModel),
        )

        if (isLoading) {
            IdentityLoadingDialog(state = IdentityLoadingDialogState.Loading(loadingText = translations.shared.pleaseWait), false)
        }

        // Restarts on every new auth state; an error shows its message in the field and drops the
        // invalid-format flag.
        LaunchedEffect(identityState) {
            errorHandler.handle(
                authState = identityState,
                onError = { error ->
                    oneTimeCodeError = error
                    isInvalidFormatError = false
                },
            )
        }

        LaunchedEffect(loginUiState) {
            errorHandler.handleLogin(
                loginUiState = loginUiState,
                onInvalidLoginDetails = { error ->
                    clearErrors()
                    onOneTimeCodeUpdate("")
                    oneTimeCodeError = error
                },
                onNavigate = { navigationHandler.navigate(this@OneTimeCodePasswordlessScreen) },
                screen = this@OneTimeCodePasswordlessScreen,
                onRequireResetForm = { requireResetForm = it },
            )
        }

        LaunchedEffect(Unit) {
            viewModel.refresh()
        }
    }

    /**
     * The strings argument is not used; the config comes from createTopAppBarConfig.
     */
    override fun topAppBarConfig(translations: Strings): TopAppBarConfig = createTopAppBarConfig()
}
