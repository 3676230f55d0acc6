/*
 * A BaseData subclass whose list of ClsListItem entries is declared non-null.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class ClsListBean(
    val `data`: List<ClsListItem>
) : BaseData()
