/*
 * Loads audit exams page by page for the Paging library. Each load asks ApiAuditManager.taskList
 * for one page. It turns every non-null record into an AuditExamEntity, and each of that record's
 * subject entries into an AuditSubjectEntity with a status, a color, formatted dates and a
 * remaining-time text. Pages are keyed by number from 1 and only move forward, and getRefreshKey
 * finds the page number near the current scroll position.
 */
package com.jalrenex.audit.bean

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.audit.entity.AuditExamEntity
import com.jalrenex.audit.entity.AuditSubjectEntity
import com.jalrenex.audit.enums.AuditStatus
import com.jalrenex.audit.network.ApiAuditManager
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.util.FormatUtil
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class AuditExamPaging : PagingSource<Int, AuditExamEntity>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AuditExamEntity> {
        // A null key means the first load or a refresh, so loading starts at page 1.
        val page = params.key ?: 1
        // The requested loadSize is sent as the page size, and the records are mapped before
        // success is checked.
        val task = ApiAuditManager.taskList(page, params.loadSize)
        val result = arrayListOf<AuditExamEntity>()
        result.addAll(
            task.data?.records?.filterNotNull()?.map { record ->
                val subjects = record.examPaperExamineVOS?.filterNotNull()?.map { vos ->

                    val isValid = vos.trainingTimeEffective == 0

                    /**
                     * A trainingTimeEffective of 0 marks the subject as unlimited in time, and an
                     * unknown or null status id falls back to IDLE.
                     */
                    val status = AuditStatus.entries.find { it.id == vos.status }
                        ?: AuditStatus.IDLE

                    val startDate = FormatUtil
                        .timeStampToStamp(vos.trainingTimeBegin, pattern = "yyyy/MM/dd")

                    val startTimestamp = FormatUtil
                        .timeStampToMillis(vos.trainingTimeBegin)

                    val endDate = FormatUtil
                        .timeStampToStamp(vos.trainingTimeEnd, pattern = "yyyy/MM/dd HH:mm")

                    val endTimestamp = FormatUtil
                        .timeStampToMillis(vos.trainingTimeEnd)

                    /**
                     * Milliseconds left until the end time, which is negative once the end has
                     * passed.
                     */
                    val countdownTimestamp =
                        endTimestamp - System.currentTimeMillis()

                    /**
                     * Unlimited, expired and closed subjects show "-". Otherwise 90,061,000 ms
                     * splits into 1 day, 1 hour and 1 minute and renders as 1天1小时1分.
                     */
                    val countdownDate =
                        if (isValid || countdownTimestamp < 0 || status == AuditStatus.CLOSE) {
                            "-"
                        } else {

                            val sb = StringBuilder()
                            countdownTimestamp.toDuration(DurationUnit.MILLISECONDS)
                                .toComponents { day, hour, minute, _, _ ->

                                    val pDay = day >= 0
                                    val pHour = hour.run {
                                        when {
                                            this > 0 -> 1
                                            this == 0 -> 0
                                            else -> -1
                                        }
                                    } >= 0
                                    val pMinute = minute >= 0
                                    // If any component is negative, a zero countdown text is
                                    // written instead.
                                    if (!(pDay && pHour && pMinute)) {
                                        sb.append("0天0小时0分")
                                    } else {
                                        if (day > 0) sb.append("${day}天")
                                        // The hour is shown whenever a day is shown, so 3,600,000
                                        // ms gives 1小时0分 and 59 minutes gives only 59分.
                                        if (day > 0 || hour > 0) sb.append("${hour}小时")
                                        sb.append("${minute}分")
                                    }
                                }

                            sb.toString()
                        }

                    /**
                     * Missing ids become -1, and missing counts become 0.
                     */
                    AuditSubjectEntity(
                        examID = vos.examId ?: -1,
                        examPaperID = vos.examPaperId ?: -1,
                        name = vos.subjectName.orEmpty(),
                        status = status,
                        statusColor = when (status) {
                            // Only DONE and PROCESSING get accent colors, and every other status
                            // uses the description color.
                            AuditStatus.DONE -> accent1
                            AuditStatus.PROCESSING -> accent4
                            else -> fontDescColor
                        },
                        isUnlimitedTime = isValid,
                        startTime = startDate,
                        endTime = endDate,
                        leftTime = countdownDate,
                        startTimeMillis = startTimestamp,
                        endTimeMillis = endTimestamp,
                        leftTimeMillis = countdownTimestamp,
                        readCount = vos.examineNum ?: 0,
                        workload = vos.totalNum ?: 0,
                    )
                } ?: emptyList()

                AuditExamEntity(
                    record.examId ?: -1,
                    record.examName.orEmpty(),
                    EnumUtil.getGradeName(record.level, record.year),
                    subjects,
                )
            } ?: emptyList()
        )


        // An empty page ends loading through a null nextKey, and prevKey is null, so pages are
        // only appended. On failure the mapped list is dropped and the server message becomes the
        // error.
        return if (task.isSuccess()) LoadResult.Page(
            data = result,
            prevKey = null,
            nextKey = if (result.isNotEmpty()) page + 1 else null,
        ) else LoadResult.Error(Throwable(task.msg))
    }

    /**
     * Recovers the nearest page's own key as prevKey + 1, or else nextKey - 1. A page whose
     * nextKey is 4 refreshes from 3, and the last page has neither key, so a refresh then starts
     * at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, AuditExamEntity>) =
        state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { closestPage ->
                closestPage.prevKey?.plus(1) ?: closestPage.nextKey?.minus(1)
            }
        }

}
