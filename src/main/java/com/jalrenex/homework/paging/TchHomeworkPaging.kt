/*
 * Loads a teacher's homework tasks page by page, sending the fixed status and optional filters
 * with every request. Each record becomes a TchTaskEntity, and the keys are page numbers that
 * start at 1 and only move forward.
 */
package com.jalrenex.homework.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.homework.entity.TchTaskEntity
import com.jalrenex.homework.enums.HomeworkType
import com.jalrenex.homework.enums.Status
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.util.FormatUtil

class TchHomeworkPaging(
    private val status: Status,
    private val levelID: Int? = null,
    private val gradeID: Int? = null,
    private val subjectID: Int? = null,
    private val classNum: String? = null,
    private val type: HomeworkType? = null
) : PagingSource<Int, TchTaskEntity>() {

    /**
     * Load never sets prevKey, so the key comes from nextKey minus one. For example, an anchor
     * page whose nextKey is 4 reloads page 3, and a last page with no nextKey restarts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, TchTaskEntity>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val anchorPage = state.closestPageToPosition(anchorPosition) ?: return null
        return anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TchTaskEntity> {
        // A null key means the first load, or a refresh with no key, and both start at page 1.
        val index = params.key ?: 1
        val bean = ApiHomeworkManager.tchHomeworkList(
            status = status.id,
            level = levelID,
            gradeID = gradeID,
            subjectID = subjectID,
            classNum = classNum,
            type = type?.id,
            page = index,
            limit = params.loadSize,
        )
        if (!bean.isSuccess) return LoadResult.Error(Throwable(bean.msg))
        // Null records are dropped. Type and status codes that match no enum entry become null.
        val result: List<TchTaskEntity> = bean.data?.records?.filterNotNull()?.map {
            TchTaskEntity(
                hwkID = it.id ?: -1,
                name = it.title ?: "-",
                homeworkType = HomeworkType.entries.firstOrNull { type -> type.id == it.type },
                status = Status.entries.firstOrNull { status -> status.id == it.status },
                publishTime = FormatUtil.timeStampToStamp(it.createTime ?: "", pattern = "MM月dd日HH:mm"),
                stuCount = it.totalStudent ?: 0,
                submitCount = it.submittedStudents ?: 0,
                isDraft = it.isDraft == "1",
                studentCount = it.totalStudent ?: 0,
                leftCorrectCount = it.toCorrectStudents ?: 0,
            )
        } ?: emptyList()
        return LoadResult.Page(
            data = result,
            prevKey = null,
            nextKey = if (result.isNotEmpty()) index + 1 else null
        )
    }
}
