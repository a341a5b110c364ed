package com.cylara.identity.mparticle.params

/** What an identity error is about, as analytics names it. */
enum class ErrorType {
    /**
     * Handlers log this constant's name, so renaming it changes log output.
     */
    ONE_TIME_CODE,
}
