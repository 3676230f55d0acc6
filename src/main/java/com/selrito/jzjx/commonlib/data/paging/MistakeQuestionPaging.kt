/*
 * Feeds Paging with one student's mistake questions. Each load asks
 * ApiAnalyManager.getMistakeQuList for one page, using the filters fixed at construction, and maps
 * the non-null records to MistakeQuestionEntity. It compares the items covered so far with the
 * server's total to decide whether a next page exists. Paging only moves forward, because prevKey
 * is always null and every refresh restarts at page 1.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.network.manager.ApiAnalyManager
import com.jalrenex.lib.util.extension.scaleNumber

import kotlin.random.Random

/**
 * 错题本分页
 * param [getRefreshKey] 刷新操作时，使用第一页的数据
 * param [load] 加载数据
 */
class MistakeQuestionPaging(private val gradeID: Int, private val studentID: Int, private val isCorrect: Int, private val subjectID: Int?, private val sortType: Int, private val sortOrder: Int, private val timeID: Int, private val questType: String, private val scoreRateMax: Double?, private val scoreRateMin: Double?) :
    PagingSource<Int, MistakeQuestionEntity>() {
    /**
     * 刷新操作时，使用第一页的数据
     * @param state
     * @return Int
     */
    override fun getRefreshKey(state: PagingState<Int, MistakeQuestionEntity>): Int = 1 // 刷新操作时，使用第一页的数据

    /**
     * 加载数据
     * studentID小于等于0时返回空页
     * @param params
     * @return LoadResult<Int, MistakeQuestionEntity>
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MistakeQuestionEntity> {
        // A non-positive student ID yields an empty final page instead of issuing a request.
        if (studentID <= 0) return LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
        // The first load has no key, so it requests page 1.
        val page = params.key ?: 1
        val response = ApiAnalyManager.getMistakeQuList(
            gradeID = gradeID,
            studentID = studentID,
            subjectID = subjectID,
            sortOrder = sortOrder,
            scoreRateMax = scoreRateMax,
            scoreRateMin = scoreRateMin,
            questType = questType,
            flag = 2,
            sortType = sortType,
            timeID = timeID,
            page = page,
            limit = params.loadSize
        )
        // Counts the items covered up to and including this page. For example, page 3 with
        // loadSize 20 gives 60, so a total of 75 yields nextKey 4 and a total of 60 ends paging.
        val size = page * params.loadSize
        // When data or total is missing, total counts as 0, so nextKey becomes null and loading
        // stops after this page.
        val total = response.data?.total ?: 0
        // A failed response becomes an Error carrying response.msg. A successful one with null
        // records gives an empty page.
        return if (response.isSuccess) PagingSource.LoadResult.Page(
            data = response.data?.records?.filterNotNull()?.map {
                // Optional question IDs are stored with the flag true and extended ones with false,
                // so the flag tells the two groups apart.
                val childList = mutableListOf<Pair<Boolean, Int>>()
                // Optional IDs are added before extended ones, and each group keeps the server's
                // order.
                it.optQuestionIds?.filterNotNull()?.forEach { id -> childList.add(true to id) }
                it.extendQuestionIds?.filterNotNull()?.forEach { id -> childList.add(false to id) }
                // Missing question or paper IDs default to -1 and a null subjectID to 0. uid is
                // drawn afresh on every load, so the same question gets a new uid after a reload.
                // The rate multiplies scoreRate by 100, formats the result with scaleNumber and
                // appends "%", so 0.85 becomes 85.0 before formatting.
                MistakeQuestionEntity(
                    bucketQuestionID = null,
                    examPaperID = it.examPaperId ?: -1,
                    subjectID = subjectID ?: 0,
                    isHomework = it.epId == null,
                    uid = Random.nextInt(),
                    title = it.source ?: "",
                    examDate = it.examDate ?: "",
                    questionID = it.questionId ?: -1,
                    div = it.question ?: "",
                    answer = it.answer,
                    analysis = it.analysis,
                    analyse = it.analyse,
                    ability = it.ability,
                    source = it.source,
                    sourceType = it.sourceType,
                    rate = it.scoreRate?.let { rate -> "${(rate * 100.0).scaleNumber()}%" },
                    knowledgeIDs = it.knowledgeId,
                    optIDList = childList
                )
            } ?: emptyList(),
            prevKey = null,
            nextKey = if (size < total) page + 1 else null
        ) else PagingSource.LoadResult.Error(Exception(response.msg))
    }
}
