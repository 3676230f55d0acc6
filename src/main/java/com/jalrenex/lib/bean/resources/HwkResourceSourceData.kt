package com.jalrenex.lib.bean.resources

/**
 * 资源地址
 * @property id Int?
 * @property name String?
 * @constructor
 */
data class HwkResourceSourceData(
    val id: Int?,
    val name: String?
)
