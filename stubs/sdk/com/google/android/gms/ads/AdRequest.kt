// Stand-in for Google Mobile Ads' AdRequest (not served here): the load error codes the app names.
package com.google.android.gms.ads

class AdRequest private constructor() {
    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_INVALID_REQUEST = 1
        const val ERROR_CODE_NETWORK_ERROR = 2
        const val ERROR_CODE_NO_FILL = 3
        const val ERROR_CODE_APP_ID_MISSING = 8
        const val ERROR_CODE_MEDIATION_NO_FILL = 9
    }
}
