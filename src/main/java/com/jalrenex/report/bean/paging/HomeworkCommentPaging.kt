/*
 * Pages homework records for a report list through the Jetpack Paging library. Each load asks
 * ApiReportManager.tchHomeworkPage for one page using the filters fixed at construction. It maps
 * every raw record into a HomeworkListEntity with display strings, a progress ratio and scoring
 * flags. It returns a Page that offers a next key until the requested pages reach the server's
 * total. A source built with enabled false returns Invalid for every load and requests nothing.
 */
package com.jalrenex.report.bean.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.report.entity.homework.HomeworkListEntity
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager

/**
 * Filters are read-only, so changing any filter needs a new source instance; isVacation is sent as
 * type 1, otherwise type is omitted.
 */
class HomeworkCommentPaging(
    private val enabled: Boolean = false,
    private val isVacation: Boolean = false,
    private val sortType: Int? = null,
    private val schoolID: Int? = null,
    private val role: Int? = null,
    private val level: Int? = null,
    private val subject: Int? = null,
    private val year: Int? = null,
    private val classNums: String? = null,
    private val time: String? = null,
    private val verify: Int? = null,
    private val keyword: String? = null
) : PagingSource<Int, HomeworkListEntity>() {

    /**
     * Always 1, so a refresh after invalidation restarts from the first page, not from the current
     * scroll position.
     */
    override fun getRefreshKey(state: PagingState<Int, HomeworkListEntity>): Int? {
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, HomeworkListEntity> {
        // Invalid tells the Paging library to drop this source, so a disabled instance never
        // reaches the network.
        if (!enabled) return LoadResult.Invalid()
        // The initial load has no key, so pages are 1-based and start at 1.
        return parseHomework(params.key ?: 1, params.loadSize)
    }

    /**
     * The page number and load size go to the server unchanged as page and limit.
     */
    private suspend fun parseHomework(
        nextPage: Int,
        loadSize: Int
    ): LoadResult<Int, HomeworkListEntity> {
        with(
            ApiReportManager.tchHomeworkPage(
                schoolID = schoolID,
                sortType = sortType,
                role = role,
                level = level,
                subject = subject,
                year = year,
                classNums = classNums,
                time = time,
                type = if (isVacation) 1 else null,
                verify = verify,
                keyword = keyword,
                page = nextPage,
                limit = loadSize
            )
        ) {
            // Items covered up to this page, e.g. page 3 with size 20 gives 60; it is compared
            // with total to decide whether another page exists.
            val max = nextPage * loadSize
            val total = data?.total ?: 0
            // Inside this builder, data still resolves to the response payload, because the new
            // local is not in scope within its own initializer.
            val data = buildList<HomeworkListEntity> {
                // Null records or null entries give an empty or shorter page; missing ids become
                // -1.
                data?.records
                    ?.filterNotNull()
                    ?.map { item ->
                        HomeworkListEntity(
                            homeworkID = item.hwId ?: -1,
                            groupID = item.groupId ?: -1,
                            homeworkCode = item.tutorialChapterNumber?.takeIf { it.isNotBlank() }
                                ?: item.code.orEmpty(),
                            subject = EnumUtil.getSubjectOrNull(item.subjectId),
                            subjectName = item.subjectName.orEmpty(),
                            grade = "${Level.entries.firstOrNull { it.id == item.level }?.nano}${item.year}级",
                            name = item.homeworkName.orEmpty(),
                            classNum = "班级数：${item.classNums?.split(",").orEmpty().size}",
                            teacherName = item.publishTeacherName,
                            scanTime = FormatUtil.timeStampToStamp(
                                sourceStamp = item.scanTime,
                                pattern = "yyyy-MM-dd HH:mm"
                            ),
                            startTime = FormatUtil.timeStampToStamp(
                                sourceStamp = item.beginTime,
                                pattern = "yyyy-MM-dd"
                            ),
                            endTime = item.endTime.orEmpty(),
                            readCount = item.finishedCount ?: 0,
                            workload = item.sheetCount ?: 0,
                            progress = when (item.type) {
                                // Type 1 uses the server's rate; other types use finished over
                                // sheet count, e.g. 15 of 20 gives 0.75.
                                1 -> item.rate?.toFloat() ?: 0.0f
                                else -> if ((item.sheetCount ?: 0) == 0) {
                                    // Float division by zero gives Infinity or NaN rather than
                                    // throwing, so zero sheets are mapped to 0 here.
                                    0.0f
                                } else {
                                    runCatching {
                                        (item.finishedCount ?: 0).toFloat() / (item.sheetCount?.toFloat()
                                            ?: 1.0f)
                                    }.getOrElse { 0.0f }
                                }
                            },
                            isWhole = item.isOriginal == 1,
                            vacation = when (item.type) {
                                // Holiday type counts only for type 1 records, and values other
                                // than 1 or 2 become 0.
                                1 -> when (item.holidayType) {
                                    1 -> 1
                                    2 -> 2
                                    else -> 0
                                }

                                else -> 0
                            },
                            isAi = item
                                .isAutoScore
                                .run {
                                    when (this) {
                                        // True only in auto-score mode 2 with a positive chapter
                                        // id; every other case falls back to false.
                                        2 -> item.tutorialChapterId?.run { this > 0 }
                                        else -> null
                                    }
                                } ?: false,
                            tutorialName = item.tutorialName,
                            // smart scoring state from auto-score mode, submissions, score areas and verification
                            verifyStatus = item
                                .isAutoScore
                                .run {
                                    // Mode 2 gives 1 when there are no submissions or the score
                                    // area flag is not 1; with flag 1, verify 0 gives 2, verify 1
                                    // gives 3 and other values give 0; modes other than 2 give 0.
                                    when (this) {
                                        2 -> when {
                                            (item.finishedCount ?: 0) > 0 -> when (item.scoreAreaFlag) {
                                                1 -> when (item.verify) {
                                                    0 -> 2
                                                    1 -> 3
                                                    else -> 0
                                                }
                                                else -> 1
                                            }
                                            else -> 1
                                        }
                                        else -> null
                                    }
                                } ?: 0,
                            aiRate = item.confidence?.times(100.0)?.percent().orEmpty()
                        )
                    }
                    ?.also(::addAll)
                    .orEmpty()
            }
            // prevKey stays null because loading only moves forward; a null nextKey ends paging,
            // and a failed call carries the server's msg in the error.
            return when (isSuccess) {
                true -> LoadResult.Page(
                    data = data,
                    prevKey = null,
                    nextKey = if (max < total) nextPage + 1 else null
                )

                else -> LoadResult.Error(throwable = Throwable(msg))
            }
        }
    }

}
