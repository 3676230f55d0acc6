/*
 * Loads pages of question records for a knowledge point through the Paging library. Each load
 * sends every stored filter, plus the page number and load size, to ApiAnalyManager.examKngQuList.
 * Each record becomes an ExamKngDetailQuestionEntity whose score-rate label is chosen by mode. The
 * next key comes from comparing the rows covered so far with the server total. Paging only moves
 * forward, and a refresh always restarts at page 1.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.lib.network.manager.ApiAnalyManager
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.drive.exam.ExamKngDetailQuestionEntity
import kotlin.random.Random

/**
 * All filters are fixed at construction, so changing one needs a new paging source. A mode of -1
 * blocks every load.
 */
class KnowledgeQuestionPaging(
    private val mode: Int,
    private val levelID: Int?,
    private val year: Int?,
    private val gradeID: Int?,
    private val classType: Int?,
    private val clsNum: String?,
    private val subjectID: Int?,
    private val timeID: Int?,
    private val rangeID: Int?,
    private val type: Int?,
    private val studentID: Int?,
    private val examPaperIDs: String?,
    private val knowledgeID: String?,
    private val sortType: Int,
    private val sortOrder: Int,
    private val quType: String?,
    private val scoreRateMin: Double,
    private val scoreRateMax: Double,
) : PagingSource<Int, ExamKngDetailQuestionEntity>() {
    /**
     * Refresh ignores the scroll position and reloads from page 1, so earlier pages are fetched
     * again after invalidation.
     */
    override fun getRefreshKey(state: PagingState<Int, ExamKngDetailQuestionEntity>): Int {
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ExamKngDetailQuestionEntity> {
        // Returning Invalid makes the Paging library drop this source instead of showing a page,
        // so mode -1 never reaches the network.
        if (mode == -1) return LoadResult.Invalid()
        val nowPage = params.key ?: 1
        val snapShot = ApiAnalyManager.examKngQuList(
            levelID = levelID,
            year = year,
            gradeID = gradeID,
            classType = classType,
            clsNum = clsNum,
            subjectID = subjectID,
            timeID = timeID,
            rangeID = rangeID,
            type = type,
            studentID = studentID,
            examPaperIDs = examPaperIDs,
            knowledgeID = knowledgeID,
            sortType = sortType,
            sortOrder = sortOrder,
            quType = quType,
            scoreRateMin = scoreRateMin,
            scoreRateMax = scoreRateMax,
            page = nowPage,
            limit = params.loadSize
        )

        // These are the rows covered up to and including this page, assuming every page used the
        // same load size: with loadSize 20 on page 3 this is 60.
        val needNum = params.loadSize * nowPage
        // A missing data block counts as a total of zero, which ends paging after this page.
        val total = snapShot.data?.total ?: 0

        return if (snapShot.isSuccess) {
            val list = snapShot.data?.records?.filterNotNull()?.map {
                val qus = ArrayList<Pair<Boolean, Int>>()
                val fixed = ArrayList<Int>()
                // Optional IDs come first, tagged true, then extended IDs, tagged false, each in
                // server order; null IDs are skipped.
                it.optQuestionIds?.forEach { id ->
                    id?.let {
                        qus += Pair(true, it)
                        fixed += -1
                    }
                }
                it.extendQuestionIds?.forEach { id ->
                    id?.let {
                        qus += Pair(false, it)
                        fixed += -1
                    }
                }
                val date = it.examDate
                // Rates arrive as fractions and are shown as percentages: 0.853 becomes 85.3
                // before scaleNumber and the % sign. A null rate or a null scaled result shows a
                // dash.
                val rate = it.scoreRate
                    ?.let { r ->
                        (r * 100.00)
                            .scaleNumber()?.plus("%")
                    }
                    ?: "-"
                val gradeRate = it.scoreRateGrade
                    ?.let { r ->
                        (r * 100.00)
                            .scaleNumber()?.plus("%")
                    }
                    ?: "-"
                val classRate = it.scoreRate
                    ?.let { r ->
                        (r * 100.00)
                            .scaleNumber()?.plus("%")
                    }
                    ?: "-"
                // uid is a fresh random number on each load, so the same question gets a different
                // uid after a refresh. A record without questionId gets quID -1, and isHomework is
                // true when the record has no epId.
                ExamKngDetailQuestionEntity(
                    uid = Random.nextInt(),
                    quID = it.questionId ?: -1,
                    quDiv = it.question ?: "",
                    answer = it.answer,
                    analysis = it.analysis,
                    analyse = it.analyse,
                    ability = it.ability,
                    rate = when (mode) {
                        // Mode 1 keeps the class label, 2 the grade label, and any other value the
                        // personal label.
                        1 -> "班级得分率：$classRate"
                        2 -> "年级得分率：$gradeRate"
                        else -> "个人得分率：$rate"
                    },
                    time = "时间：$date",
                    source = it.source ?: "",
                    isHomework = it.epId == null,
                    optIDList = qus
                )
            } ?: emptyList()

            // More pages exist only while the total exceeds the rows covered: with a total of 75
            // and 60 covered, page 4 is requested; with a total of exactly 60, paging stops.
            val nextKey = if (needNum < total) {
                nowPage + 1
            } else {
                null
            }
            LoadResult.Page(
                data = list,
                prevKey = null,
                nextKey = nextKey
            )
        } else {
            // A failed request returns an Error page.
            LoadResult.Error(IllegalStateException("Question list request failed"))
        }
    }
}
