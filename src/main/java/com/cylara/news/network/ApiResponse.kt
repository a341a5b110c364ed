package com.cylara.news.network

/** The state of a request to the weather servers: loading, its data, or the error it failed with. */
sealed class ApiResponse<out T> {
    /**
     * Loading and Error use Nothing, so through the out variance they fit any ApiResponse<T>.
     */
    object Loading : ApiResponse<Nothing>()
    data class Success<T>(val data: T) : ApiResponse<T>()
    data class Error(val error: Throwable) : ApiResponse<Nothing>()
}

/** The data of a [ApiResponse.Success], else null. */
fun <T> ApiResponse<T>.getData(): T? = (this as? ApiResponse.Success)?.data

object ApiResponseUtils {
    /**
     * Same as getData, as a plain function for callers that cannot use the extension.
     */
    fun <T> extractData(response: ApiResponse<T>): T? = response.getData()
}
