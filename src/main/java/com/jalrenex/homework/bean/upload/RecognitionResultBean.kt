/*
 * Wraps one nullable RecognitionResultData payload in a BaseData subclass.
 */
package com.jalrenex.homework.bean.upload

import com.jalrenex.lib.bean.BaseData

data class RecognitionResultBean(
    val `data`: RecognitionResultData?
) : BaseData()
