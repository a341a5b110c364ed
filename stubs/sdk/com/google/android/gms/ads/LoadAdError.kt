// Stand-in for Google Mobile Ads' LoadAdError (not served here): why an ad did not load.
package com.google.android.gms.ads

class LoadAdError(val code: Int, val message: String) {
    override fun toString() = "LoadAdError(code=$code, message=$message)"
}
