/*
 * Bundles two nullable lists, of IsDisplayErrorCount and IsDisplayScoreRate items.
 */
package com.jalrenex.lib.bean

data class ConfigurationExtendVO (
	val isDisplayErrorCount: List<IsDisplayErrorCount>?,
	val isDisplayScoreRate: List<IsDisplayScoreRate>?
)
