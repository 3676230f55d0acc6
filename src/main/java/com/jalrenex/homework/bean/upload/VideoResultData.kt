/*
 * Holds one nullable VacationVideoListData, reached through the data field of VideoResultBean.
 */
package com.jalrenex.homework.bean.upload

import com.jalrenex.homework.bean.vacation.VacationVideoListData

data class VideoResultData(
    val video: VacationVideoListData?
)
