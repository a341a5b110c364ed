// Stand-in for the Criteo publisher SDK's ad size (not served here).
package com.criteo.publisher.model

data class AdSize(val width: Int, val height: Int)
