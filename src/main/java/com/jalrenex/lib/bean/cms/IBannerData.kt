package com.jalrenex.lib.bean.cms

/**
 * Image URL and title are non-null (an empty one at least); the data is null when the banner
 * carries none.
 */
interface IBannerData {
    fun getBannerImageUrl(): String
    fun getBannerTitle(): String
    fun getBannerData(): String?
}
