/*
 * Opens screens of the report module by fully qualified class-name strings, with no compile-time
 * reference to those activities. Every method first checks the Context; when it is null, nothing
 * is built or started. Otherwise most methods pack their arguments into a Bundle under fixed
 * string keys, set the target class on an explicit Intent and call startActivity, and any
 * exception from that start is caught and printed instead of reaching the caller. Only
 * startCommentDetailForHomework also shows a toast on failure and can launch through an
 * ActivityResultLauncher. The keys are the contract with the target activities, so each must match
 * what that activity reads.
 */
package com.jalrenex.lib.router

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.jalrenex.lib.ui.toast.ToastCompose

/**
 * Stateless singleton: the methods share no fields, so calls need no setup and may come in any
 * order.
 */
object ReportModuleRouter {
    /**
     * Passes only mode and statID; with a null context the method returns without building
     * anything.
     */
    fun startTchReport(mode: Int, context: Context?, statID: Int) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.report.TchReportActivity"
        //intent发起页面设置
        context?.let {
            val bundle = Bundle().apply {
                putInt("mode", mode) //调出模式
                putInt("statID", statID) //统计ID
            }
            // setClassName with a Context takes that Context's own package name, so the target
            // activity must be declared in this app's merged manifest, or startActivity throws
            // ActivityNotFoundException.
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    // Inside run, this is the Intent and it is still the Context from let;
                    // catching Exception means the caller cannot tell that no screen opened.
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    //统计-管理(教师端)——统计-报告-学生报告
    fun startStuReportForTch(
        context: Context?,
        examMode: Int, //报告or排名模式
        statID: Int, //统计ID
        examID: Int, //考试ID
        schoolID: Int?, //学校ID
        classNum: String?, //班级ID
        classType: Int?, //班级类型
        subjectID: Int?, //默认科目ID
        stuID: Int, //学生ID
    ) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.stu.StuReportActivity"
        //intent发起页面设置
        context?.let {
            // Nullable IDs are written only when non-null, so the receiver sees the key missing
            // rather than a placeholder: with schoolID null and classType 2, the bundle holds
            // classType but no schoolID.
            val bundle = Bundle().apply {
                putInt("mode", examMode)
                putInt("statID", statID)
                putInt("examID", examID)
                schoolID?.let { putInt("schoolID", schoolID) }
                // classNum is put even when null, unlike the Int IDs around it, so in that case
                // the key is present with a null value.
                putString("classNum", classNum)
                classType?.let { putInt("classType", classType) }
                // subjectID goes under defSubjectID, the default-subject key, not under subjectID.
                subjectID?.let { putInt("defSubjectID", subjectID) }
                putInt("stuID", stuID)
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 成绩查询(学生端)-考试列表——统计-报告
     * @param mode 报告or排名模式
     * @param statID 统计ID
     * @param examID 考试ID
     * @param stuID 学生记录ID(学生自己的id)
     */
    fun startStuReportForStu(context: Context?, mode: Int, statID: Int, examID: Int, stuID: Int) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.stu.StuReportActivity"
        //intent发起页面设置
        context?.let {
            // Same StuReportActivity as startStuReportForTch, but no schoolID, classNum, classType
            // or defSubjectID keys are sent, so the activity must work with them absent.
            val bundle = Bundle().apply {
                putInt("mode", mode)
                putInt("statID", statID)
                putInt("examID", examID)
                putInt("stuID", stuID)
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    //弹出统计（自己选择考试）
    fun startTempReportStat(
        context: Context?,
        mode: Int, //报告or排名模式
        statID: Int, //统计ID
        schoolID: Int?, //学校ID
        examID: Int, //考试ID
        examName: String, //考试名
        examTime: String, //考试时间
        grade: String, //考试年级
        defClassType: Int? = null, //默认班级类型
        defClassNum: String? = null, //默认班级ID
        defSubjectID: Int? = null, //默认科目ID
    ) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.TempReportActivity"
        //intent发起页面设置
        context?.let {
            // Built for the statistics path: isStat is true and statID is sent, while
            // startTempReportTemp sends isStat false and no statID to the same activity.
            val bundle = Bundle().apply {
                putInt("mode", mode)
                putBoolean("isStat", true) //是否来自统计
                putInt("statID", statID)
                schoolID?.let { putInt("schoolID", schoolID) }
                putInt("examID", examID)
                putString("examName", examName)
                putString("examTime", examTime)
                putString("grade", grade)
                defClassType?.let { putInt("defClassType", defClassType) }
                // defClassNum is written even when null, whereas defClassType and defSubjectID are
                // left out when null.
                putString("defClassNum", defClassNum)
                defSubjectID?.let { putInt("defSubjectID", defSubjectID) }
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    //临时报告-选择
    fun startTempReportTemp(
        context: Context?,
        mode: Int, //报告or排名模式
        schoolID: Int?, //学校ID
        examID: Int, //考试ID
        examName: String, //考试名
        examTime: String, //考试时间
        grade: String, //考试年级
        defClassType: Int? = null, //默认班级类型
        defClassNum: String? = null, //默认班级ID
        defSubjectID: Int? = null, //默认科目ID
    ) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.TempReportActivity"
        //intent发起页面设置
        context?.let {
            // Mirrors startTempReportStat except for isStat false and no statID key; the remaining
            // keys and their null handling are identical.
            val bundle = Bundle().apply {
                putInt("mode", mode)
                putBoolean("isStat", false) //是否来自统计
                schoolID?.let { putInt("schoolID", schoolID) }
                putInt("examID", examID)
                putString("examName", examName)
                putString("examTime", examTime)
                putString("grade", grade)
                defClassType?.let { putInt("defClassType", defClassType) }
                putString("defClassNum", defClassNum)
                defSubjectID?.let { putInt("defSubjectID", defSubjectID) }
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    //临时排名-列表页
    fun startTempRankList(context: Context?) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.TempRankListActivity"
        //intent发起页面设置
        context?.let {
            // No extras are attached, so the Intent carries only the target class.
            Intent().apply {
                setClassName(it, toWhere)
            }.run {
                //跳转执行
                try {
                    // Same guarded start as the other methods; a missing TempRankListActivity is
                    // printed and ignored.
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 临时排名(详情页)
     */
    fun startTempRank(
        context: Context?,
        mode: Int, //报告or排名模式
        examID: Int, //考试ID
        subjectID: Int? = null,
        isSingleSubject: Boolean = false,
    ) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.TempRankActivity"
        //intent发起页面设置
        context?.let {
            // subjectID is omitted when null, but isSingleSubject is always written. For subjectID
            // 5 and isSingleSubject true, the bundle holds mode, examID, subjectID 5 and
            // isSingleSubject true; with the defaults, subjectID is absent and isSingleSubject is
            // false.
            val bundle = Bundle().apply {
                putInt("mode", mode)
                putInt("examID", examID)
                subjectID?.let { putInt("subjectID", subjectID) }
                putBoolean("isSingleSubject", isSingleSubject)
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 临时排名-专家版(详情页)
     */
    fun startTempRankNewNCEE(
        context: Context?,
        mode: Int, //报告or排名模式
        examID: Int, //考试ID
    ) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.TempRankActivity"
        //intent发起页面设置
        context?.let {
            // Targets the same TempRankActivity as startTempRank but sends only mode and examID;
            // with no isSingleSubject key, the receiver can tell the two calls apart only by which
            // keys are present.
            val bundle = Bundle().apply {
                putInt("mode", mode)
                putInt("examID", examID)
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    // If TempRankActivity cannot be found, the error is printed and the call
                    // returns normally.
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    //照片放大界面
    fun startStuPaperOrigin(
        context: Context?,
        statID: Int,
        examID: Int,
        classType: Int?, //班级类型
        classNum: String, //班级ID
        subjectID: Int,
    ) {
        //跳转路径设置
        val toWhere = "com.selrito.jzjx.commonlib.ui.activity.report.ReportStuPaperActivity"
        //intent发起页面设置
        context?.let {
            // This target uses a different package path from the other methods, yet setClassName
            // still resolves it inside the calling app's package.
            val bundle = Bundle().apply {
                putInt("statID", statID)
                putInt("examID", examID)
                classType?.let { putInt("classType", classType) }
                putString("classNum", classNum)
                putInt("subjectID", subjectID)
                // isOrigin is fixed to true here; no parameter can change it.
                putBoolean("isOrigin", true)
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    // A failure to resolve this class is caught and printed, as everywhere else.
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    //评价列表
    fun startCommentList(context: Context?, defNav: Int = 0) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.comment.CommentListActivity"
        //intent发起页面设置
        context?.let {
            // defNav is always written, and is 0 when the caller passes nothing.
            val bundle = Bundle().apply {
                putInt("defNav", defNav)
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Opens the same CommentListActivity as startCommentList, but with isVacation true and no
     * defNav key.
     */
    fun startVacationCommentList(context: Context?) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.comment.CommentListActivity"
        //intent发起页面设置
        context?.let {
            val bundle = Bundle().apply {
                putBoolean("isVacation", true)
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    // A missing CommentListActivity is printed here just as in startCommentList.
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    //弹出-评语筛选-统计
    fun startCommentFilterStat(
        context: Context?,
        mode: Int, //模式
        statID: Int, //统计ID
        examID: Int, //考试ID
        examName: String, //考试Name
        grade: String, //年级
        time: String, //时间
    ) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.comment.CommentFilterActivity"
        //intent发起页面设置
        context?.let {
            // The statistics variant: adds statID on top of the keys that startCommentFilterTemp
            // sends to the same CommentFilterActivity.
            val bundle = Bundle().apply {
                putInt("mode", mode)
                putInt("statID", statID)
                putInt("examID", examID)
                putString("examName", examName)
                putString("grade", grade)
                putString("time", time)
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    //弹出-评语筛选-临时
    fun startCommentFilterTemp(
        context: Context?,
        mode: Int, //模式
        examID: Int, //考试ID
        examName: String, //考试Name
        grade: String, //年级
        time: String, //时间
    ) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.comment.CommentFilterActivity"
        //intent发起页面设置
        context?.let {
            // Same keys as startCommentFilterStat, minus statID.
            val bundle = Bundle().apply {
                putInt("mode", mode)
                putInt("examID", examID)
                putString("examName", examName)
                putString("grade", grade)
                putString("time", time)
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    //评论详情-学校作业下的评语
    fun startCommentDetailForHomework(
        context: Context?,
        homeworkID: Int,
        sheetDetailID: Int,
        scoreMode: Int,
        isWhole: Boolean,
        subjectID: Int,
        classNum: String?,
        defQuestionNum: String? = null,
        launcher: ActivityResultLauncher<Intent>? = null,
    ) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.comment.CommentDetailActivity"
        //intent发起页面设置
        context?.let {
            // commentMode is fixed at 3 for this homework source; the other comment screens in
            // this object never set that key.
            val bundle = Bundle().apply {
                putInt("commentMode", 3) //来源模式：作业评语
                putInt("homeworkID", homeworkID)
                // scoreMode is stored under homeworkScoreMode, not under a key matching the
                // parameter name.
                putInt("homeworkScoreMode", scoreMode)
                putInt("sheetDetailID", sheetDetailID)
                putBoolean("isWhole", isWhole)
                putInt("subjectID", subjectID)
                // classNum and defQuestionNum are left out entirely when null, unlike
                // startCommentStat, which writes a null classNum.
                classNum?.let { putString("classNum", classNum) }
                defQuestionNum?.let { putString("defQuestionNum", defQuestionNum) }
            }
            // The Intent is built before the launch choice, so both paths send identical extras.
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                //跳转执行
                try {
                    // With no launcher, the screen opens with plain startActivity and no result
                    // comes back; with one, launch routes the result to the callback registered
                    // with that launcher.
                    if (launcher == null) {
                        it.startActivity(this)
                    } else {
                        launcher.launch(this)
                    }
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    ToastCompose.showErrorShort(it, "找不到报告模块")
                    // Reached after the error toast above, so only this entry both tells the user
                    // and logs the stack trace.
                    e.printStackTrace()
                }
            }
        }
    }

    //讲评-统计
    fun startCommentStat(
        context: Context?,
        statID: Int, //统计ID
        classNum: String?, //班级ID
        subjectID: Int?, //科目ID
        questionIndex: String?, //默认题号
    ) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.comment.CommentActivity"
        // Statistics variant of the review screen, keyed by statID, whereas startCommentTemp
        // targets the same CommentActivity keyed by examID and question details.
        context?.let {
            val bundle = Bundle().apply {
                putInt("statID", statID)
                // classNum and defQuestionNum are written even when null; only subjectID is
                // skipped when null.
                putString("classNum", classNum)
                subjectID?.let { putInt("subjectID", subjectID) }
                // questionIndex goes under defQuestionNum, the same key
                // startCommentDetailForHomework uses for its default question.
                putString("defQuestionNum", questionIndex)
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                try {
                    // The exception is only printed; the caller gets no signal that
                    // CommentActivity failed to open.
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }

    //讲评-临时
    fun startCommentTemp(
        context: Context?,
        examID: Int, //考试ID
        classNum: String?, //班级ID
        subjectID: Int?, //科目ID
        questionType: Int, //题型
        questionID: Int, //试卷详情ID
        pointID: Int, //评分点ID
        questionIndex: String?, //默认题号
    ) {
        //跳转路径设置
        val toWhere = "com.jalrenex.report.ui.comment.CommentActivity"
        context?.let {
            val bundle = Bundle().apply {
                putInt("examID", examID)
                // As in startCommentStat, classNum and defQuestionNum may be stored as null, while
                // subjectID is dropped when null.
                putString("classNum", classNum)
                subjectID?.let { putInt("subjectID", subjectID) }
                // Parameter names differ from keys here: questionType is sent as type, questionID
                // as sheetDetailID and pointID as markInfoPointID.
                putInt("type", questionType)
                putInt("sheetDetailID", questionID)
                putInt("markInfoPointID", pointID)
                putString("defQuestionNum", questionIndex)
            }
            Intent().apply {
                setClassName(it, toWhere)
                putExtras(bundle)
            }.run {
                try {
                    // Failures here are only printed; unlike the homework entry, no toast is
                    // shown.
                    it.startActivity(this)
                } catch (e: Exception) {
                    //跳转包未依赖，未找到页面
                    e.printStackTrace()
                }
            }
        }
    }
}
