/*
 * Loads a ranking table page by page for Jetpack Paging. Each load calls
 * ApiTempRankManager.tempRank with the filters held by the constructor, then turns the returned
 * records into RowCells. Column titles and each row's values follow the same branches on isUnion,
 * subjectID and isNewNCEE, so titles and values must be changed together to stay aligned. Page
 * keys are 1-based page numbers, and the title row is added only on page 1.
 */
package com.jalrenex.report.entity

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.util.extension.display
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.report.api.ApiTempRankManager

/**
 * All filters are vals fixed for the life of the source, so changing a filter needs a new
 * TempRankPaging instance.
 */
class TempRankPaging(
    private val isNewNCEE: Boolean,
    private val isUnion: Boolean,
    private val examID: Int,
    private val schoolID: Int?,
    private val subjectID: Int?,
    private val classNum: String?,
    private val combination: String?,
    private val stuName: String?,
    private val isMainSubject:Boolean,
) : PagingSource<Int, RowCells>() {
    /**
     * Derives the page to reload from the page nearest the anchor: prevKey + 1, else nextKey - 1.
     * For example, a page with prevKey 2 gives 3, and page 1 (prevKey null, nextKey 2) gives 1.
     * Null when there is no anchor, so load starts again at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, RowCells>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            ((anchorPage?.prevKey?.plus(1)) ?: (anchorPage?.nextKey?.minus(
                1
            )))
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RowCells> {
        // A negative examID returns Invalid without calling the API.
        if (examID < 0) {
            return LoadResult.Invalid()
        }
        // A null key means the first load, so paging starts at page 1, and loadSize is sent as the
        // page size.
        val current = params.key ?: 1
        val cells = mutableListOf<RowCells>()
        val proportion = mutableListOf<Float>()
        val heights = mutableListOf<Dp>()
        val response = ApiTempRankManager.tempRank(
            examID, schoolID, subjectID, classNum, combination, stuName,isMainSubject,isNewNCEE, current, params.loadSize
        )
        // A failed response becomes an Error carrying the server message, before any rows are
        // built.
        if (!response.isSuccess) {
            return LoadResult.Error(Throwable(response.msg))
        }
        val titles: MutableList<String> = mutableListOf()
        titles.add("排名")
        titles.add("姓名")
        titles.add("考号")
        // Union reports get a school column before the class column.
        if (isUnion) {
            titles.add("学校")
            titles.add("班级")
        } else {
            titles.add("班级")
        }
        // A null subjectID counts as -1. Only a positive ID selects the single-subject layout of
        // objective, subjective and subject total columns; otherwise there is one column per
        // subject plus the overall total.
        if ((subjectID ?: -1) > 0) {
            if (isNewNCEE) {
                titles.add("教学班级")
                titles.add("选考组合")
            }
            titles.add("客观题")
            titles.add("主观题")
            titles.add("单科总分")
        } else {
            if (isNewNCEE) {
                titles.add("行政班级")
                titles.add("选考组合")
            }
            // Subject columns come from the first non-null record of this page only. Each row's
            // subjectScoreList therefore lines up with the titles only if it has the same order
            // and length.
            response.data?.records?.filterNotNull()?.firstOrNull()?.subjectScoreList?.filterNotNull()
                ?.forEach {
                    titles.add(it.subjectName ?: "-")
                }
            titles.add("全科总分")
        }
        // One weight of 1f and one height of 68.dp per title; the same lists are shared by the
        // title row and every data row of the page.
        repeat(titles.size) {
            proportion.add(1f)
            heights.add(68.dp)
        }
        // The title row is added only on page 1 and only when records exist, so later pages hold
        // data rows only.
        if (current == 1) {
            if (response.data?.records.isNullOrEmpty().not()) {
                cells.add(
                    RowCells(
                        background = whiteF5,
                        cells = titles.map { CellEntity.Cell(text = it) },
                        proportion = proportion,
                        heights = heights
                    )
                )
            }
        }
        response.data?.records?.filterNotNull()?.forEach {
            val value = mutableListOf<String>()
            // Score formatting: -1.0 shows "-", -2.0 shows an empty cell, and other values go
            // through display(2). A null objScore or subScore shows "-".
            var objStr = it.objScore?.let { obj ->
                when (obj) {
                    -1.0 -> {
                        "-"
                    }
                    -2.0 -> {
                        ""
                    }
                    else -> obj.display(2)
                }
            } ?: "-"
            var subStr = it.subScore?.let { obj ->
                when (obj) {
                    -1.0 -> {
                        "-"
                    }
                    -2.0 -> {
                        ""
                    }
                    else -> obj.display(2)
                }
            } ?: "-"
            // Unlike the two above, a null subjectScore shows an empty cell instead of "-".
            var subTStr = it.subjectScore?.let { obj ->
                when (obj) {
                    -1.0 -> {
                        "-"
                    }
                    -2.0 -> {
                        ""
                    }
                    else -> obj.display(2)
                }
            } ?: ""
            // Values are appended in the same order as the titles built above.
            value.add(it.orderNum?.rank() ?: "-")
            value.add(it.studentName ?: "-")
            value.add(it.studentExamId ?: "-")
            if (isUnion) {
                value.add(it.schoolName ?: "-")
                value.add(it.classNum ?: "-")
            } else {
                value.add(it.classNum ?: "-")
            }
            if ((subjectID ?: -1) > 0) {
                if (isNewNCEE) {
                    value.add(it.subjectClassNum ?: "-")
                    value.add(it.combination ?: "-")
                }
                value.add(objStr)
                value.add(subStr)
                value.add(subTStr)
            } else {
                if (isNewNCEE) {
                    // In this layout the administrative class column repeats classNum.
                    value.add(it.classNum ?: "-")
                    value.add(it.combination ?: "-")
                }
                // Each subject score uses the same mapping; a null score gives an empty cell.
                it.subjectScoreList?.filterNotNull()?.forEach {sub->
                    val subStr = sub.score?.let { obj ->
                        when (obj) {
                            -1.0 -> {
                                "-"
                            }
                            -2.0 -> {
                                ""
                            }
                            else -> obj.display(2)
                        }
                    } ?: ""
                    value.add(subStr)
                }
                val str = it.totalScore?.let { obj ->
                    when (obj) {
                        -1.0 -> {
                            "-"
                        }
                        -2.0 -> {
                            ""
                        }
                        else -> obj.display(2)
                    }
                } ?: ""
                value.add(str)
            }
            cells.add(
                RowCells(
                    cells = value.map { CellEntity.Cell(it) },
                    proportion = proportion,
                    heights = heights
                )
            )
        }
        // prevKey is null on page 1, and nextKey is null when the page produced no rows. For
        // example, page 3 with rows gives keys 2 and 4.
        return if (!response.isSuccess && current == 1){
            LoadResult.Error(Throwable(response.msg))
        }else{
            LoadResult.Page(
                cells, if (current > 1) current - 1 else null,
                if (cells.isNotEmpty()) current + 1 else null
            )
        }
    }
}
