/*
 * Extends BaseData with a nullable list of provinces, each of which carries its own nullable city
 * children.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class ResourceRegionBean(
    val data: List<ResourceRegionProvince>?
) : BaseData()
