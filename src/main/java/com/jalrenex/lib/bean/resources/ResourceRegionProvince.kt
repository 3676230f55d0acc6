/*
 * Has the same fields as ResourceRegionCity plus a nullable children list, so regions nest two
 * levels deep.
 */
package com.jalrenex.lib.bean.resources

data class ResourceRegionProvince(
    val children: List<ResourceRegionCity>?,
    val code: String?,
    val id: String?,
    val name: String?,
    val parentId: Int?,
    val type: Int?
)
