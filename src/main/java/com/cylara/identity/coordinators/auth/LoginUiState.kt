package com.cylara.identity.coordinators.auth

/** Where a sign-in attempt stands. */
sealed class LoginUiState {
    open val isSubmitting: Boolean get() = false

    data object Idle : LoginUiState()

    /**
     * This is not a data object, so each new Loading() differs by identity and a StateFlow emits
     * it again.
     */
    class Loading : LoginUiState() {
        override val isSubmitting get() = true
    }

    data object Success : LoginUiState()

    /** The sign-in service refused the details (a wrong code, ...), or could not be reached. */
    class Error(val message: String) : LoginUiState()
}
