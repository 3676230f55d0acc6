/*
 * Builds the home-screen function entries for teacher, student and manager screens as lists of
 * FuncEntity. The three fixed lists are created once, when the object is first used. Each builder
 * function returns a new list on every call, adding entries in display order and leaving some out
 * based on the SchoolVersion passed in, a vacation flag, or flags read from ProfileCache. Nothing
 * is cached, so calling a builder again after the version or profile data changes gives an updated
 * list. The same ids (13, 100, 200, 301, 501) appear in several lists.
 */
package com.selrito.jzjx.commonlib.vm.home

import androidx.compose.ui.graphics.Color

import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.storage.cache.ProfileCache
import com.selrito.jzjx.commonlib.R

object HomeConfig {
    /**
     * 资源选项
     */
    val resourceFunctions = listOf(
        FuncEntity(201, "试卷库", "校际资源共建共享", colorDef = Color(0xFFF6FAFE), colorSel = Color(0xFFE0EBFE), iconDef = R.drawable.ic_func_res0),
        FuncEntity(203, "校本试卷库", "本校历次考试试卷资源", colorDef = Color(0xFFFEF5F6), colorSel = Color(0xFFFEECEB), iconDef = R.drawable.ic_func_res1),
        FuncEntity(202, "试题库", "校际资源共建共享", colorDef = Color(0xFFFFFAF0), colorSel = Color(0xFFFFF2DB), iconDef = R.drawable.ic_func_res2),
        FuncEntity(204, "校本试题库", "本校历次考试试题资源", colorDef = Color(0xFFF2FEFC), colorSel = Color(0xFFDFFCFD), iconDef = R.drawable.ic_func_res3),
    )

    /**
     * 老师的"我的"页面功能入口
     */
    val tchMineFunctions = listOf(
        FuncEntity(19, "修改密码", "修改密码", iconDef = R.drawable.ic_mine_edit_pwd),
        FuncEntity(20, "绑定手机号", "更换或绑定手机号码", iconDef = R.drawable.ic_mine_bind_phone),
        FuncEntity(21, "绑定微信号", "", iconDef = R.drawable.ic_mine_bind_wx),
        FuncEntity(22, "问题反馈", "用户意见及反馈", iconDef = R.drawable.ic_mine_user_complain),
    )

    /**
     * 学生的"我的"页面功能入口
     */
    val stuMineFunctions = listOf(
        FuncEntity(100, "教师通讯录", "快速查找", iconDef = R.drawable.ic_mine_contracts),
        FuncEntity(19, "修改密码", "修改密码", iconDef = R.drawable.ic_mine_edit_pwd),
        FuncEntity(20, "绑定手机号", "更换或绑定手机号码", iconDef = R.drawable.ic_mine_bind_phone),
        FuncEntity(21, "绑定微信号", "", iconDef = R.drawable.ic_mine_bind_wx),
        FuncEntity(22, "问题反馈", "用户意见及反馈", iconDef = R.drawable.ic_mine_user_complain),
    )

    /**
     * 获取老师首页TAB
     */
    fun getTchTabList(version: SchoolVersion?): List<FuncEntity> {
        // Tab entries all use id 0, so they are told apart by route, and isSelected marks the first
        // tab. Adding order is the order the tabs are shown, with 我的 kept last.
        return mutableListOf<FuncEntity>().apply {
            add(FuncEntity(0, "首页", route = "home", iconDef = R.drawable.ic_tab_home_n, iconSel = R.drawable.ic_tab_home_tch_s, lottieAssetPath = "lottie/main_tab_home_tch.json", isSelected = true))
            add(FuncEntity(0, "统计分析", route = "statistics", iconDef = R.drawable.ic_tab_statistics_n, iconSel = R.drawable.ic_tab_statistics_tch_s, lottieAssetPath = "lottie/main_tab_statistic_tch.json"))
            // A null version passes this check, so the 精准教学 tab is shown when the version is
            // unknown. Only BASIC and NORMAL get three tabs instead of four.
            if (!(version == SchoolVersion.BASIC || version == SchoolVersion.NORMAL)) {
                add(FuncEntity(0, "精准教学", route = "exact", iconDef = R.drawable.ic_tab_exact_n, iconSel = R.drawable.ic_tab_exact_s, lottieAssetPath = "lottie/main_tab_exact_tch.json"))
            }
            add(FuncEntity(0, "我的", route = "mine", iconDef = R.drawable.ic_tab_mine_n, iconSel = R.drawable.ic_tab_mine_tch_s, lottieAssetPath = "lottie/main_tab_mine_tch.json"))
        }
    }

    /**
     * 老师首页顶部常用功能
     */
    fun getTchTopFunctions(version: SchoolVersion?, isVacation: Boolean): List<FuncEntity> {
        return mutableListOf<FuncEntity>().apply {
            add(FuncEntity(100, "我的学生", iconDef = R.drawable.ic_home_my_stu))
            // Null counts as not BASIC here, so an unknown version still gets 校本资源.
            if (version != SchoolVersion.BASIC) {
                add(FuncEntity(200, "校本资源", iconDef = R.drawable.ic_home_res))
            }
            add(FuncEntity(500, "统计分析", iconDef = R.drawable.ic_home_analysis))
            // Unlike the check above, this needs an exact match, so null or any other version
            // leaves out 试题审核. Example: NORMAL with isVacation false gives 我的学生, 校本资源, 统计分析, 素质考评,
            // 更多功能.
            if (version == SchoolVersion.EXACT) {
                add(FuncEntity(13, "试题审核", iconDef = R.drawable.ic_home_audit))
            }
            // isVacation is the only toggle the caller passes in. When true, 假期作业 goes after the
            // version-gated entries and before 素质考评.
            if (isVacation) {
                add(FuncEntity(301, "假期作业", iconDef = R.drawable.ic_home_vacation))
            }
            add(FuncEntity(101, "素质考评", iconDef = R.drawable.ic_home_quality))
            // 更多功能 is added unconditionally and last, so it always ends the list.
            add(FuncEntity(25, "更多功能", iconDef = R.drawable.ic_home_more))
        }
    }

    /**
     * 老师首页更多功能
     */
    fun getTchGridFunctions(version: SchoolVersion?): List<FuncEntity> {
        return mutableListOf<FuncEntity>().apply {
            // These grid entries use a single strong colorDef and no colorSel, unlike the light
            // colorDef/colorSel pairs in resourceFunctions.
            add(FuncEntity(400, "阅卷", "批阅考试试卷", colorDef = Color(0xFF388CFC), iconDef = R.drawable.ic_func_mark_bg))
            add(FuncEntity(501, "讲评", "试题实时讲评", colorDef = Color(0xFF2369FD), iconDef = R.drawable.ic_func_comment_bg))
            add(FuncEntity(27, "临时榜", "成绩实时查看", colorDef = Color(0xFF4B66DB), iconDef = R.drawable.ic_func_exact_bg))
            // This is the same test as the tab check in getTchTabList, written the other way. 审题
            // appears for EXACT, null or any version other than BASIC and NORMAL, so those two get
            // three entries.
            if (version != SchoolVersion.BASIC && version != SchoolVersion.NORMAL) {
                add(FuncEntity(13, "审题", "自主审核同类题", colorDef = Color(0xFF46BBFF), iconDef = R.drawable.ic_func_hwk_bg))
            }
        }
    }

    /**
     * 获取学生首页TAB
     */
    fun getStuTabList(version: SchoolVersion?): List<FuncEntity> {
        return mutableListOf<FuncEntity>().apply {
            add(FuncEntity(0, "首页", route = "home", iconDef = R.drawable.ic_tab_home_n, iconSel = R.drawable.ic_tab_home_stu_s, lottieAssetPath = "lottie/main_tab_home_stu.json", isSelected = true))
            add(FuncEntity(0, "成绩分析", route = "statistics", iconDef = R.drawable.ic_tab_statistics_n, iconSel = R.drawable.ic_tab_statistics_stu_s, lottieAssetPath = "lottie/main_tab_statistic_stu.json"))
            // Mirrors getTchTabList, except the third tab uses route exam_point instead of exact.
            // It is still skipped only for BASIC and NORMAL.
            if (!(version == SchoolVersion.BASIC || version == SchoolVersion.NORMAL)) {
                add(FuncEntity(0, "考点分析", route = "exam_point", iconDef = R.drawable.ic_tab_exam_n, iconSel = R.drawable.ic_tab_exam_s, lottieAssetPath = "lottie/main_tab_exact_stu.json"))
            }
            add(FuncEntity(0, "我的", route = "mine", iconDef = R.drawable.ic_tab_mine_n, iconSel = R.drawable.ic_tab_mine_stu_s, lottieAssetPath = "lottie/main_tab_mine_stu.json"))
        }
    }

    /**
     * 学生首页顶部常用功能
     */
    fun getStuTopFunctions(version: SchoolVersion?): List<FuncEntity> {
        return mutableListOf<FuncEntity>().apply {
            // Every entry in this list is optional, so the result can be empty, for example a
            // BASIC school with all ProfileCache flags false. The flags are read on each call, so
            // the list reflects the cache at the moment it is built.
            if (ProfileCache.isMicroCourse()) {
                add(FuncEntity(302, "同步微课", iconDef = R.drawable.ic_home_mic_class))
            }
            if (version != SchoolVersion.BASIC && version != SchoolVersion.NORMAL) {
                // This entry carries route exam_point, the same route as the 考点分析 tab from
                // getStuTabList. It uses the same version test as that tab.
                add(FuncEntity(9, "考点分析", iconDef = R.drawable.ic_home_exam_point, route = "exam_point"))
            }
            if (version != SchoolVersion.BASIC) {
                add(FuncEntity(11, "错题本", iconDef = R.drawable.ic_home_wrong_book))
            }
            // Both homework entries also require isShowHomeworkCmt, so turning that flag off hides
            // 数智作业 and 假期作业 together.
            if (ProfileCache.isHomework() && ProfileCache.isShowHomeworkCmt()) {
                add(FuncEntity(1, "数智作业", iconDef = R.drawable.ic_home_homework))
            }
            if (ProfileCache.isHolidayHomework() && ProfileCache.isShowHomeworkCmt()) {
                add(FuncEntity(301, "假期作业", iconDef = R.drawable.ic_home_vacation_stu))
            }
            if (ProfileCache.isCareerManage()) {
                add(FuncEntity(600, "生涯规划", iconDef = R.drawable.ic_home_career_stu))
            }
        }
    }

    /**
     * 管理员首页常用功能
     */
    fun tchManageFunctions(version: SchoolVersion): List<FuncEntity> {
        // Unlike the teacher builders, version is non-null here, so callers must resolve it before
        // calling. Only BASIC changes the result, by removing 校本资源. Every entry sets iconSel as
        // well as iconDef.
        return mutableListOf<FuncEntity>().apply {
            add(FuncEntity(100, "我的学生", iconDef = R.drawable.ic_home_my_stu_color, iconSel = R.drawable.ic_home_my_stu_circle))
            if (version != SchoolVersion.BASIC) {
                add(FuncEntity(200, "校本资源", iconDef = R.drawable.ic_home_res_color, iconSel = R.drawable.ic_home_res_circle))
            }
            add(FuncEntity(500, "统计分析", iconDef = R.drawable.ic_home_analysis_color, iconSel = R.drawable.ic_home_analysis_circle))
            add(FuncEntity(13, "试题审核", iconDef = R.drawable.ic_home_audit_color, iconSel = R.drawable.ic_home_audit_circle))
            add(FuncEntity(101, "素质考评", iconDef = R.drawable.ic_home_quality_color, iconSel = R.drawable.ic_home_quality_circle))
            // 假期作业 is always added here, with no vacation flag, unlike getTchTopFunctions.
            add(FuncEntity(301, "假期作业", iconDef = R.drawable.ic_home_vacation_color, iconSel = R.drawable.ic_home_vacation_circle))
        }
    }

    /**
     * 管理员首页查询功能
     */
    fun tchManagePlugins(version: SchoolVersion): List<FuncEntity> {
        // Uses the same single BASIC check as tchManageFunctions. Every entry here has a subtitle,
        // and ids 200, 501, 101 and 13 reuse values found in the other lists.
        return mutableListOf<FuncEntity>().apply {
            add(FuncEntity(401, "阅卷进度监控", "查看最新试卷阅卷进度", iconDef = R.drawable.img_sketch_mark_progress))
            if (version != SchoolVersion.BASIC) {
                add(FuncEntity(200, "校本资源", "试题试卷资源", iconDef = R.drawable.img_sketch_resource))
            }
            add(FuncEntity(501, "试卷讲评", "显示最新可讲评的考试", iconDef = R.drawable.img_sketch_paper_comment))
            add(FuncEntity(101, "素质考评", "学校发布最新的素质考评", iconDef = R.drawable.img_sketch_quality_assess))
            add(FuncEntity(13, "试题审核", "最新需要审核的试题", iconDef = R.drawable.img_sketch_qu_audit))
        }
    }
}
