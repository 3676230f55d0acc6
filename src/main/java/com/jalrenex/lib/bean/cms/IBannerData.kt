package com.jalrenex.lib.bean.cms

/**
 * Every getter returns a non-null String; implementers must supply a value, even an empty one.
 */
interface IBannerData {
    fun getBannerImageUrl(): String
    fun getBannerTitle(): String
    fun getBannerData(): String
}
