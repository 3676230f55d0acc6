/*
 * Supplies pages of exam statistics entries to Android Paging, filtered by the optional
 * constructor arguments. load fetches one page from the report list API. On page 1 for a teacher,
 * it first adds the in-progress exams from a separate call. Each server item is turned into a
 * StatisticExamEntity by one of two builders, which format the grade, exam type label, date,
 * campus text and status label with color. Keys are 1-based page indexes, and only forward keys
 * are produced.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.compose.ui.graphics.Color
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.data.server.report.ReportExamListItem
import com.selrito.jzjx.commonlib.data.server.report.ReportGoingExamItem
import com.selrito.jzjx.commonlib.drive.home.StatisticExamEntity
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager

class HomeStatisticPaging(
    private val levelID: Int? = null,
    private val subjectID: Int? = null,
    private val year: Int? = null,
    private val examMode: Int? = null,
    private val examType: Int? = null,
    private val examName: String? = null,
    private val role: Int? = null
) : PagingSource<Int, StatisticExamEntity>() {

    override fun getRefreshKey(state: PagingState<Int, StatisticExamEntity>) =
        state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Pages from load always have a null prevKey, so this normally takes the anchor page's
            // nextKey minus one, e.g. nextKey 4 gives 3. On the last page both keys are null, so
            // refresh restarts at page 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StatisticExamEntity> {
        try {
            // 起始页码
            val pageIndex = params.key ?: 1
            val pageSize = params.loadSize
            // 每页数据
            val pageData = mutableListOf<StatisticExamEntity>()
            // 加载服务器数据
            // 截至本页已加载的数量
            val size = pageSize * pageIndex
            //过滤考试中的考试
            if (pageIndex == 1 && ClientUtil.isTeacher()) {
                // Fetched only on page 1, so in-progress exams appear once, at the top. A failed
                // result here is skipped silently, unlike the main list.
                val res = ApiReportManager.tempExamList(examName, examType, examMode, levelID, subjectID, year, role)
                if (res.isSuccess) pageData.addAll(res.data?.filterNotNull()?.map {buildStatisticTempExam(it) } ?: listOf())
            }
            val res = ApiReportManager.reportExamList(
                levelID, subjectID,
                examMode, examType,
                examName, year, role, pageIndex, pageSize
            )
            if (res.isSuccess) {
                pageData.addAll(res.data?.records?.filterNotNull()?.map { buildStatisticExamEntity(it) } ?: listOf())
            } else {
                // The whole page fails with the server message, even if in-progress exams were
                // already collected.
                return LoadResult.Error(Throwable(res.msg))
            }
            return LoadResult.Page(
                pageData, null,
                if (size < (res.data?.total ?: 0)) pageIndex + 1 else null
            )
        } catch (e: Exception) {
            // Any exception from the calls or the mapping becomes an error result instead of being
            // thrown.
            return LoadResult.Error(e)
        }
    }

    private fun buildStatisticTempExam(bean: ReportGoingExamItem): StatisticExamEntity {
        val hasReportPublish = bean.examType == 1
        //年级 eg: “2035级”
        val gradeName = EnumUtil.getGradeName(bean.level, bean.year)
        //考试类型名称 eg：“期中”
        val type = EnumUtil.getExamType(bean.type ?: -1)?.label ?: ""
        //考试日期 eg: "2023/01/01"
        val date = FormatUtil.timeStampToStamp(bean.examDate, pattern = "yyyy/MM/dd")
        //校区列表
        val campusStr = bean.campusInfoV0s?.filterNotNull()?.filter { !it.campusName.isNullOrBlank() }?.joinToString("、") {
            // Null and blank campus names are dropped before joining. If none are left, campus
            // becomes an empty string instead of a bare prefix.
            it.campusName ?: ""
        }
        val campus = if (!campusStr.isNullOrBlank()) "校区：$campusStr" else ""
        //考试模式
        val examMode = ExamModeDef.createMode(
            false, hasReportPublish, false
        )
        // In-progress entries pass -1 where report entries pass the report id, and always get the
        // fixed "进行中" label in orange.
        return StatisticExamEntity(
            examMode, -1, bean.id ?: -1,
            true, bean.name ?: "-", gradeName, type,
            bean.examDate ?: "-", date, "科目：${bean.subjectStr?.replace("，", "、") ?: ""}",
            "进行中", Color(0xFFF6892F), true, null, campus
        )
    }

    private fun buildStatisticExamEntity(bean: ReportExamListItem): StatisticExamEntity {
        //已发布成绩
        val hasReportPublish = bean.examType == 1
        //已设置排名
        val hasRankSetting = (bean.ruleId ?: 0) > 0
        //分数类型
        val type = bean.scoreType
        //年级
        val gradeName = EnumUtil.getGradeName(bean.level ?: -1, bean.year ?: 0)
        //考试类型
        val examTypeLabel = EnumUtil.getExamType(bean.examExamType ?: -1)?.label ?: ""
        //考试日期 eg: "2023/01/01"
        val date = FormatUtil.timeStampToStamp(bean.examDate, pattern = "yyyy/MM/dd")
        //考试状态
        val status = when (bean.type) {
            1 -> "考试统计" to Color(0xFF3F87F4)
            2 -> "单科统计" to Color(0xFF00C695)
            3 -> "自定义统计" to Color(0xFF4E77FF)
            else -> ("" to Color.Unspecified)
        }
        //校区列表
        val campusStr = bean.campusInfoV0s?.filterNotNull()?.filter { !it.campusName.isNullOrBlank() }?.joinToString("、") {
            it.campusName ?: ""
        }
        val campus = if (!campusStr.isNullOrBlank()) "校区：$campusStr" else ""
        //考试模式
        val examMode = ExamModeDef.createMode(hasRankSetting, hasReportPublish, type == 1)
        return StatisticExamEntity(
            examMode, bean.id ?: -1, bean.examId ?: -1,
            bean.isDisplayRank == 1, bean.name ?: "-", gradeName, examTypeLabel,
            bean.examDate ?: "-", date, "科目：${bean.subjectStr?.replace("，", "、") ?: "-"}",
            status.first, status.second, false, bean.studentScore,
            campus
        )
    }

}
