/*
 * Class list response: nullable list of classes plus BaseData's fields.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class ClassListBean(
    val `data`: List<ClassListData>?
) : BaseData()
