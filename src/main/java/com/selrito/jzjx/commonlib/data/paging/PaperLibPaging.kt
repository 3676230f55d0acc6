/*
 * Pages exam papers from ApiLibResourceImpl: mode 0 reads the system list and any other mode reads
 * the school list. Each load turns the non-null records into PaperListEntity, resolving the region
 * text and the grade, school-level and exam-type labels from the record's IDs. The refresh key is
 * derived from the page around the anchor. Paging goes forward until a page comes back empty.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.jalrenex.lib.enums.ExamType
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.selrito.jzjx.commonlib.drive.hwk.PaperListEntity
import com.selrito.jzjx.commonlib.enums.Grade
import com.selrito.jzjx.commonlib.enums.SchoolLevel

/**
 * 试卷列表分页接口
 * @param mode 分页模式（0系统/其他学校）
 */
class PaperLibPaging(val mode: Int, val levelID: Int? = null, val subjectID: Int? = null, val paperType: Int? = null, val category: Int? = null, val subCategory: Int? = null) :
    PagingSource<Int, PaperListEntity>() {
    /**
     * 根据锚点位置所在页计算刷新页码
     * @param state
     * @return Int?
     */
    override fun getRefreshKey(state: PagingState<Int, PaperListEntity>): Int? {
        // Before any anchor exists this returns null, so Paging falls back to the initial key and
        // load starts at page 1.
        val anchorPosition = state.anchorPosition ?: return null
        val anchorPage = state.closestPageToPosition(anchorPosition) ?: return null
        // prevKey is always null in this source, so this resolves to nextKey minus 1. An anchor in
        // the page whose nextKey is 4 reloads page 3.
        return anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
    }

    /**
     * 加载数据
     * @param params
     * @return LoadResult<Int, PaperListEntity>
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PaperListEntity> {
        // A null key, as on the first load, means page 1.
        val page = params.key ?: 1
        // Categories 11, 12 and 13 switch the system request to a term layout: the category goes
        // in as the request's category, type becomes 0 and isImportant is dropped.
        val isTerm: Boolean = category == 11 || category == 12 || category == 13
        // The !! on category cannot throw, because isTerm is true only when category equals 11, 12
        // or 13.
        val response = if (mode == 0) ApiLibResourceImpl.getPaperSystemList(
            levelID = levelID,
            subjectID = subjectID,
            type = if (isTerm) 0 else subCategory,
            category = if (isTerm) category!! else 0,
            isImportant = if (isTerm) null else category,
            page = page,
            limit = params.loadSize
        ) else ApiLibResourceImpl.getPaperSchoolList(
            levelID = levelID,
            subjectID = subjectID,
            type = paperType,
            page = page,
            limit = params.loadSize
        )
        val result = mutableListOf<PaperListEntity>()
        response.data?.records?.filterNotNull()?.forEach {
            // Only the text before the first "-" is kept, so "A-B" becomes "A", and a null field
            // becomes an empty string.
            val province = it.province?.split("-")?.firstOrNull() ?: ""
            val city = it.city?.split("-")?.firstOrNull() ?: ""
            val district = it.district?.split("-")?.firstOrNull() ?: ""
            // District only decides whether "全国" is used; it never becomes part of the region
            // text. The region is "全国" only when all three parts are blank.
            val location = if (province.isBlank() && city.isBlank() && district.isBlank()) "全国" else province + city
            // An unmatched grade or school-level ID gives null, which later falls back to "其他年级"
            // or SchoolLevel.NORMAL.
            val grade: Grade? = Grade.entries.find { grade -> ( grade.id == it.resGradeId ) }
            val level: SchoolLevel? = SchoolLevel.entries.find { levelIn -> ( levelIn.id == it.schoolLevel ) }
            // Term papers get a null type, and other papers get ExamType.OTHER when no type
            // matches. isClip follows cutStatus == 1 only while statusStep is below 3 and is true
            // from step 3 on.
            result.add(
                element = PaperListEntity(
                    paperID = it.id,
                    name = it.name,
                    type = if (isTerm) null else ExamType.entries.find { direc -> ( direc.id == it.type ) } ?: ExamType.OTHER,
                    time = it.collectionTime ?: it.updateTime,
                    region = location,
                    schoolTypeName = level?.label ?: SchoolLevel.NORMAL.label,
                    gradeName = grade?.label ?: "其他年级",
                    quCount = it.countQues,
                    likeCount = it.countFav,
                    viewCount = it.countView,
                    isClip = if (it.statusStep < 3) it.cutStatus == 1 else true,
                    hwkItem = it
                )
            )
        }
        // Any non-empty page yields a next key, so the list ends only after one extra request
        // comes back empty. The records are mapped before success is checked, and a failure
        // becomes an Error with response.msg.
        return if (response.isSuccess) PagingSource.LoadResult.Page(
            data = result,
            prevKey = null,
            nextKey = if ( result.isEmpty() ) null else page + 1
        ) else PagingSource.LoadResult.Error(Throwable(response.msg))
    }
}
