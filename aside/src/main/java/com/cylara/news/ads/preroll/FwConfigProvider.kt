/*
 * Builds one ad configuration per environment the first time the object is used, so the brand
 * check in the site section key is fixed from then on. getConfig looks up the entry, and its
 * non-null assertion holds because both enum values are put.
 */
package com.cylara.news.ads.preroll

import com.cylara.news.core.utils.DeviceUtils
import com.cylara.news.videoplayer.ads.FwAdConfig

internal object FwConfigProvider {
    enum class FwEnvironment {
        DEV,
        PROD
    }

    private val configs = HashMap<FwEnvironment, FwAdConfig>().apply {
        put(FwEnvironment.DEV, createConfig(382113, 74606048, 74605864))
        put(FwEnvironment.PROD, createConfig(382114, 75666126, 75666164))
    }

    private fun createConfig(networkId: Int, assetId: Int, profileId: Int): FwAdConfig {
        return FwAdConfig(
            playerManifestUrl = "https://5d4a1.v.fwmrm.net/",
            networkId = networkId,
            assetId = assetId,
            profileId = profileId,
            siteSectionId = buildOtsKey(networkId)
        )
    }

    fun getConfig(fwEnvironment: FwEnvironment): FwAdConfig {
        return configs[fwEnvironment]!!
    }

    private fun buildOtsKey(networkId: Int): String {
        val brandPart = if (DeviceUtils.isTelemundo()) "_telemundo_" else "_"

        // For network 382113 on a device where isTelemundo() is false, this gives
        // "382113:ots_android".
        return "$networkId:ots${brandPart}android"
    }
}
