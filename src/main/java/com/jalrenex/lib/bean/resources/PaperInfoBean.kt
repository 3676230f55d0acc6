/*
 * Extends BaseData to carry a PaperInfoData payload, which stays null when absent.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class PaperInfoBean(
    val data: PaperInfoData?
) : BaseData()
