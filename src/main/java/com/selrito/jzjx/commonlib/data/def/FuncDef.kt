package com.selrito.jzjx.commonlib.data.def

object FuncDef {
    //1.布置作业
    const val HOMEWORK = 1

    //2.直播
    const val LIVE = 2

    //3.问答
    const val QA = 3

    /**
     * The values are not contiguous and are grouped by hundreds: 100s, 200s for resources, 300s,
     * 400s for marking, 500s and 600s. A new id must not reuse an existing number.
     */
    const val CONTRACTS = 100

    //101.质量评估
    const val QUALITY_ASSESS = 101

    //5.电子教材
    const val EBOOK = 5

    //6.成绩统计
    const val QS = 6

    //8.本班考点
    const val EXAM_POT_CLASS = 8

    //7.年级考点
    const val EXAM_POT_GRADE = 7

    //9.个人考点
    const val EXAM_POT_STU = 9

    //11.错题本
    const val WRONG_BOOK = 11

    //12.普通批阅
    const val COMMON_HWK = 12

    //13.题库审核
    const val AUDIT_QUESTION = 13

    //14.我的直播
    const val MY_LIVE = 14

    //16.通知注册
    const val NOTIFY_REGISTER = 16

    //17.课程表
    const val CLASS_SCHEDULE = 17

    //19.编辑密码
    const val EDIT_PWD = 19

    //20.绑定手机
    const val BIND_PHONE = 20

    //21.绑定微信
    const val BIND_WX = 21

    //22.用户投诉
    const val USER_COMPLAIN = 22

    //23.关于我们
    const val ABOUT_US = 23

    //25.家校管理
    const val HOME_MANAGE = 25
    /**
     * Sits between HOME_MANAGE (25) and TEMP_RANK (27). Keep ids unique when inserting near it.
     */
    const val EXACT = 26

    //27.临时排名
    const val TEMP_RANK = 27

    //200.资源（资源init->资源(教辅、试卷、微课))
    const val RESOURCE = 200

    //201.教辅
    const val PAPER_LIB = 201

    //202.微题库
    const val QU_LIB = 202

    //203.新教辅
    const val PAPER_SCHOOL = 203

    //204.新微题库
    const val QU_SCHOOL = 204

    //301.寒假作业
    const val VACATION_HW = 301

    //302.欧克大本营
    const val MIC_CLASS = 302

    //400.教师管理
    const val MARK = 400

    //401 批阅管理
    const val MARK_PROGRESS = 401

    //500.特色功能 (学情分析、生涯规划)
    const val ANALYSIS = 500

    //501.期末点评
    const val PAPER_COMMENT = 501

    //600.生涯规划
    const val CAREER = 600
}
