package com.cylara.news.network

/** The state of a request: loading, its data, or the error it failed with. */
sealed class ApiResult {
    object Loading : ApiResult()
    /**
     * ApiResult is not generic, so the type of a Success's data is lost when it is held as
     * ApiResult.
     */
    data class Success<T>(val data: T) : ApiResult()
    data class Error(val throwable: Throwable) : ApiResult()
}
