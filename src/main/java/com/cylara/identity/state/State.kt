package com.cylara.identity.state

/** The state of an identity request a screen waits on (sending a code, ...). */
sealed class State {
    open val isLoading: Boolean get() = false

    data object Idle : State()

    /**
     * This is a data object, so setting Loading while already Loading emits nothing on a
     * StateFlow.
     */
    data object Loading : State() {
        override val isLoading get() = true
    }

    class Error(val message: String) : State()
}
