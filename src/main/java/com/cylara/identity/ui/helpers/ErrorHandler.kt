package com.cylara.identity.ui.helpers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import cafe.adriel.voyager.core.screen.Screen
import com.cylara.identity.coordinators.auth.LoginUiState
import com.cylara.identity.mparticle.params.ErrorType
import com.cylara.identity.state.State
import timber.log.Timber

/** Hands a screen the failures of its identity requests, and a sign-in's outcome. */
class ErrorHandler(private val errorType: ErrorType) {

    /** A failed request (a code that could not be sent, ...) goes to [onError]. */
    fun handle(authState: State, onError: (String) -> Unit) {
        // Only State.Error is acted on. Idle and Loading pass without a call or a log line.
        if (authState is State.Error) {
            Timber.w("%s: %s", errorType, authState.message)
            onError(authState.message)
        }
    }

    /** A signed-in outcome goes on with [onNavigate]; refused details go to [onInvalidLoginDetails]. */
    fun handleLogin(
        loginUiState: LoginUiState,
        onInvalidLoginDetails: (String) -> Unit,
        onNavigate: () -> Unit,
        screen: Screen,
        onRequireResetForm: (Boolean) -> Unit,
    ) {
        // Idle and Loading fall to else and call neither callback.
        when (loginUiState) {
            is LoginUiState.Success -> onNavigate()
            is LoginUiState.Error -> {
                Timber.w("%s: %s", errorType, loginUiState.message)
                onInvalidLoginDetails(loginUiState.message)
            }
            else -> Unit
        }
    }
}

/**
 * A new handler is made only when viewModel or errorType changes. Otherwise the remembered one is
 * reused across recompositions.
 */
@Composable
fun rememberErrorHandler(viewModel: ViewModel, errorType: ErrorType): ErrorHandler =
    remember(viewModel, errorType) { ErrorHandler(errorType) }
