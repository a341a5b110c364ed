package com.cylara.news.network.model.config

/** The config document's feature flags: the flag service is on when [FeatureFlags] are present, [FeatureFlag.enabled] is the flag's value. */
data class RemoteConfig(val featureFlags: FeatureFlags?)

data class FeatureFlags(val flag: FeatureFlag?)

/**
 * Not nullable: a flag that is present is either on or off.
 */
data class FeatureFlag(val enabled: Boolean)
