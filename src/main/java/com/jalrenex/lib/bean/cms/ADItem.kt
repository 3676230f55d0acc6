/*
 * Describes a single ad entry and exposes it to IBannerData users through three getters over its
 * fields.
 */
package com.jalrenex.lib.bean.cms

data class ADItem(
        val androidRoute: String,
        val createTime: String,
        val delFlag: String,
        val description: String,
        val id: Int,
        val image: String,
        val iosRoute: String,
        val jumpContent: String,
        val jumpType: Int,
        val platform: Any,
        val  jsonData: String?,
        val showPosition: String,
        val showType: String,
        val title: String,
        val updateTime: String
) : IBannerData {
    /**
     * The title and image fields pass through unchanged.
     */
    override fun getBannerTitle(): String = title

    override fun getBannerImageUrl(): String = image

    /**
     * Returns jsonData as it stands, so callers must handle a null value.
     */
    override fun getBannerData(): String? = jsonData
}
