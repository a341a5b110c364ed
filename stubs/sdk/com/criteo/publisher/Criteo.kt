// Stand-in for the Criteo publisher SDK (not served here): keeps the consent flag the app hands it.
package com.criteo.publisher

class Criteo private constructor() {
    var usPrivacyOptOut: Boolean = false
        private set

    fun setUsPrivacyOptOut(usPrivacyOptOut: Boolean) {
        this.usPrivacyOptOut = usPrivacyOptOut
    }

    companion object {
        private val instance = Criteo()

        @JvmStatic
        fun getInstance() = instance
    }
}
