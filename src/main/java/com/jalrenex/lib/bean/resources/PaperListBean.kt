package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

/**
 * 试卷准备
 */
data class PaperListBean(
    var data: PaperListData?
) : BaseData()
