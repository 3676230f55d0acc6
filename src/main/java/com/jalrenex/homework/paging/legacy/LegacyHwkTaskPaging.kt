/*
 * Loads the legacy homework task list page by page and turns each record into a HwkTaskEntity with
 * a type label, a description line and a numeric status. Paging stops once page times load size
 * reaches the reported total.
 */
package com.jalrenex.homework.paging.legacy

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.homework.entity.legacy.HwkTaskEntity
import com.jalrenex.homework.network.ApiLegacyHwkManager
import com.jalrenex.lib.util.FormatUtil

class LegacyHwkTaskPaging(
    private val status: Int,
    private val level: Int?,
    private val gradeID: Int?,
    private val subjectID: Int?,
    private val classNum: String?,
    private val type: Int?
) : PagingSource<Int, HwkTaskEntity>() {

    /**
     * Returning null makes every refresh start again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, HwkTaskEntity>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, HwkTaskEntity> {
        val page = params.key ?: 1
        val loadSize = params.loadSize
        val bean = ApiLegacyHwkManager.hwkTaskList(status, level, gradeID, subjectID, classNum, type, page, loadSize)
        val total = bean.data?.total ?: 0
        // With loadSize 20 on page 3, count is 60, so a total of 55 ends paging after this page.
        val count = loadSize * page
        // Only a failed first page becomes an Error. A later page goes on with whatever data the
        // response holds, and a missing total gives 0, which ends paging.
        if (!bean.isSuccess && page == 1) return LoadResult.Error(Throwable(bean.msg))
        val result: List<HwkTaskEntity> = bean.data?.records?.filterNotNull()?.map {
            // A type of 0 or 1 has its own label. Any other value, including null, gets the third
            // label.
            val typeTxt = when (it.type) {
                0 -> "自由布置"
                1 -> "题库命题"
                else -> "考点分析"
            }
            HwkTaskEntity(
                id = it.id ?: -1,
                type = it.type ?: -1,
                typeName = typeTxt,
                title = it.title ?: "",
                desc = if (it.isDraft == "1") {
                    "首次编辑：${FormatUtil.timeStampToStamp(it.createTime, pattern = "yyyy.MM.dd  HH:mm")}"
                } else {
                    "共${it.totalStudent ?: 0}位学生已提交${it.submittedStudents ?: 0}/${it.totalStudent}${
                        FormatUtil.timeStampToStamp(
                            it.createTime,
                            pattern = "MM月dd日HH:mm"
                        )
                    }发布"
                },
                status = if (it.isDraft == "1") {
                    // Drafts get status 0. Otherwise the status is 1 while students remain to
                    // correct or submissions fall short of the total. It is 2 otherwise, so 30 of
                    // 30 submitted with none to correct gives 2.
                    0
                } else if ((it.toCorrectStudents ?: 0) > 0) {
                    1
                } else {
                    if ((it.submittedStudents ?: 0) == (it.totalStudent ?: 0)) {
                        2
                    } else {
                        1
                    }
                }
            )
        } ?: emptyList()
        // More pages remain while the items loaded so far are fewer than the reported total
        return LoadResult.Page(
            data = result,
            prevKey = null,
            nextKey = if (count < total) page + 1 else null
        )
    }
}
