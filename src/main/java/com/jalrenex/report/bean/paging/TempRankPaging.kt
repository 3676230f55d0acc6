/*
 * Loads a ranked student score table page by page for a paging list, turning each API page into
 * rows of text cells. load works out the page key (starting at 1) and passes the filter values to
 * ApiTempRankManager.tempRank. It then builds a header whose columns depend on the exam mode flags
 * and on whether one subject is chosen, and emits one row per record in the same column order. The
 * header row is added only on page 1, and paging stops once a page returns no records.
 */
package com.jalrenex.report.bean.paging

import android.util.Log
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.api.ApiTempRankManager

/**
 * The filters are fixed for the life of the source; every load sends the same values and only the
 * page key changes.
 */
class TempRankPaging(private val mode: Int,
                     private val examID: Int,
                     private val schoolID: Int?,
                     private val subjectID: Int?,
                     private val classType: Int?,
                     private val classNum: String?,
                     private val combination: String?,
                     private val stuName: String?) : PagingSource<Int, RowCells>() {

    /**
     * Both flags are worked out once from mode and decide which optional columns appear in the
     * header and in each row, which keeps the two in step.
     */
    private val isNewNCEE = ExamModeDef.isNew(mode)
    private val isUnion = ExamModeDef.isUnion(mode)
    
    /**
     * Refresh always restarts at page 1 rather than near the last viewed position, so a refresh
     * rebuilds the header row.
     */
    override fun getRefreshKey(state: PagingState<Int, RowCells>): Int = 1

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RowCells> {
        // A negative examID returns Invalid, which makes the paging library drop this source
        // without calling the API.
        if (examID < 0) return LoadResult.Invalid()
        // No key means the initial load; later keys come from nextKey at the end.
        val page = params.key ?: 1

        val resultList = mutableListOf<RowCells>()

        val spans = mutableListOf<Float>()
        val widths = mutableListOf<Dp>()

        val isBelongTech = EnumUtil.isTechClassSubject(subjectID)
        val data = ApiTempRankManager.tempRank(
            examID,
            schoolID,
            subjectID,
            when(mode) {
                // The fourth and fifth arguments split classNum by class kind. In mode 1 classType
                // picks which one gets it, mode 5 always puts it in the fourth, and other modes
                // choose by whether subjectID is a tech-class subject. At most one of the two is
                // non-null.
                1 -> if (classType == FilterItemEntityV2.CLASS_TYPE_ADMIN) classNum else null
                5 -> classNum
                else -> if (isBelongTech) null else classNum
            },
            when(mode) {
                1 -> if (classType == FilterItemEntityV2.CLASS_TYPE_TECH) classNum else null
                5 -> null
                else -> if (isBelongTech) classNum else null
            },
            combination,
            stuName,
            page,
            params.loadSize
        )

        if (ClientUtil.isDebug())
            Log.i("TempPaging", "分页：$page" + "_${examID}_" + subjectID + "_" + classType+"_"+classNum + "_" + data.data?.total)

        // A failed request after the first page ends paging with an empty page rather than an error.
        if (!data.isSuccess && page != 1) {
            return LoadResult.Page(emptyList(), null, null)
        }

        // 处理表头
        val titleList = mutableListOf<String>()
        titleList.add("排名")
        titleList.add("姓名")
        titleList.add("考号")
        if (isUnion) titleList.add("学校")
        if (!isNewNCEE) titleList.add("班级")
        if (subjectID != null && subjectID > 0) {
            if (isNewNCEE) {
                titleList.add("教学班级")
                titleList.add("选考组合")
            }
            titleList.add("客观题")
            titleList.add("主观题")
            titleList.add("单科总分")
        } else {
            if (isNewNCEE) {
                titleList.add("行政班级")
                titleList.add("选考组合")
            }
            // In the all-subject table the per-subject headers come from the first non-null
            // record's subjectScoreList, and a null name shows as "-".
            data.data?.records?.filterNotNull()?.firstOrNull()?.subjectScoreList?.filterNotNull()?.forEach {
                titleList.add(it.subjectName ?: "-")
            }
            titleList.add("全科总分")
        }

        // Every column gets span 1f and width 68.dp. The header and every data row share the same
        // lists, so a table with 8 header labels is 8 × 68 = 544 dp wide.
        titleList.forEach { _ ->
            spans.add(1f)
            widths.add(68.dp)
        }

        // Only page 1 carries the header, and only when it has records, so an empty result shows
        // no bare header row.
        if (page == 1) {
            if (!data.data?.records.isNullOrEmpty())
                resultList.add(RowCells(
                    background = whiteF5,
                    spans = spans,
                    widths = widths,
                    cells = titleList.map { ct ->
                        CellEntity.Cell(ct)
                    }
                ))
        }
        data.data?.records?.filterNotNull()?.forEach { stu ->
            val eObj = stu.objScore ?: -1.0
            // Score markers: -1.0 (also used when null) shows "-", -2.0 shows an empty cell, and
            // any other value, such as 87.5, goes through scaleNumber.
            val objStr = if (eObj == -1.0) "-" else if (eObj == -2.0) "" else eObj.scaleNumber()

            val eSub = stu.subScore ?: -1.0
            val subStr = if (eSub == -1.0) "-" else if (eSub == -2.0) "" else eSub.scaleNumber()

            // A missing subjectScore falls back to -1.0, so it shows as "-", like the objective and
            // subjective scores.
            val eScore = stu.subjectScore ?: -1.0
            val scoreStr = if (eScore == -1.0) "-" else if (eScore == -2.0) "" else eScore.scaleNumber()
            val row = RowCells.fastRow {
                setRowSpans(spans)
                setRowWidths(widths)
                add(stu.orderNum?.rank())
                add(stu.studentName)
                add(stu.studentExamId)
                if (isUnion) add(stu.schoolName)
                if (!isNewNCEE) {
                    // Outside the new mode, the class column shows subjectClassNum when the filter
                    // is a tech class and classNum otherwise.
                    if (classType != FilterItemEntityV2.CLASS_TYPE_TECH)
                        add(stu.classNum)
                    else
                        add(stu.subjectClassNum)
                }
                if (subjectID != null && subjectID > 0) {
                    if (isNewNCEE) {
                        if (EnumUtil.isTechClassSubject(subjectID))
                            add(stu.subjectClassNum)
                        else
                            add(stu.classNum)
                        add(stu.combination)
                    }

                    add(objStr)
                    add(subStr)
                    add(scoreStr)
                } else {
                    if (isNewNCEE) {
                        if (EnumUtil.isTechClassSubject(subjectID))
                            add(stu.subjectClassNum ?: "-")
                        else
                            add(stu.classNum ?: "-")
                        add(stu.combination ?: "-")
                    }
                    stu.subjectScoreList?.filterNotNull()?.forEach { ss ->
                        val eSs = ss.score ?: -1.0
                        add(if (eSs == -1.0) "-" else if (eSs == -2.0) "" else eSs.scaleNumber())
                    }
                    // Unlike the other scores, a missing totalScore defaults to -2.0, so it shows
                    // as an empty cell rather than "-".
                    val ei = stu.totalScore ?: -2.0
                    add(if (ei == -1.0) "-" else if (ei == -2.0) "" else (stu.totalScore?: -2.0).scaleNumber())
                }
            }

            resultList.add(row)
        }

        // A failed first page reaches here and returns an error; otherwise this takes the else branch.
        return if (!data.isSuccess) {
            if (page == 1)
                LoadResult.Error(throwable = Throwable(data.msg))
            else
                LoadResult.Page(resultList, null, if (!data.data?.records.isNullOrEmpty()) page + 1 else null)
        } else {
            // nextKey is page + 1 while records keep coming, so page 3 with records asks for page
            // 4; an empty page gives null and ends loading. prevKey is always null, since paging
            // only moves forward from page 1.
            val nextKey = if (!data.data?.records.isNullOrEmpty()) page + 1 else null
            LoadResult.Page(resultList, null, nextKey)
        }
    }

}
