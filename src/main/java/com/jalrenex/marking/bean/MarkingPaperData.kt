package com.jalrenex.marking.bean

/**
 * 流水改卷
 */
data class MarkingPaperData(
    val id :Int?,//练习uuid
    val abnormalState :Int?,//异常卷类型  1遮挡  2破损 3光斑  4跑偏 5仅封面 6信息遮挡或缺失 7题号错误（弃用） 8序号错误(弃用)
    val abnormalType :Int?,//0:正常卷 ,1:缺页卷, 2:缺白卷【（这两个是人工录入的提示）3:空白卷(未填写)4：无效卷（已废弃，新的逻辑已去掉）  5:独漏卷（首次进来加红色感叹号，跳过或填0分N次后才显示）】

    val backCount :Int?,//回退 次数
    val carryType :Int?,//进位方式，默认0向上取整，1向下取整，2四舍五入

    val errorScore:Double? ,//录入时的均分-录入的每道题的均分
    val examPaperId:Int? ,//考试uuid
    val examQuestionGroup :String?,//识别结果文本-展示 用于题号显示

    val fontRate :Double?,
    val questionNum :String?,//题号范围
    val questionNum1 :List<String>?,//此字段代替 questionNum  题号范围
    val questionUrl :String?,//题卷图
    val questionUrlNext :String?,//下一道题的题卷图(如果没有下一道，就传""空的字符串）
    val readCount :Int?,//累计阅读次数&&阅读进度
    val remarksList : List<MarkingRemark>?,//备注item列表 []空列表

    val sign:Int? ,//题卷批注 0没有 1有
    val studentId :Int?,//考生表uuid
    val studentScore:Double ? ,//考生得分率
    val type :Int,//类型: 1 普通 2 危险分数 3 危险结构 4 漏改 5 漏送分
    val workload :Int?,//工作量
    val workloadAll:String? ,//工作量统计

    val rowNum:Int?  ,//工作量时发字段用
    val scanRecordId :Int?,//图片信息 id

    val ifRepeat :Boolean?,//双评是否进入三评标识 true 进入 false 没进入
    val hasArbitration : Int?,//是否是需要仲裁的 0是第一次送改  1是仲裁轮
    val arbitrationScore:Double?  ,//当前仲裁轮的得分值
    val changeScore:Double?,//仲裁修改的分数
    val score1 :Double?,//SWC一评分
    val teacherId :Int?,//SWC一评老师用户uuid
    val teacherName :String?,//SWC一评老师用户昵称
    val score2 :Double?,//SWC二评分
    val teacherId2 :Int?,//SWC二评老师用户uuid
    val teacherName2 :String?,//SWC二评老师用户昵称
    val score3 :Double?,//SWC三评分
    val teacherId3 :Int?,//SWC三评老师用户uuid
    val teacherName3 :String?,//SWC三评老师用户昵称

    val createTime :String?,//创建时间

    val switchStatus :Int?,//SWC识别完成标识 显示用
    val tempEvaluateNum :Int?,//阅读进度 累计阅读的卷子的总数
    val tempCount :Int?//切题次数 记录切题多少次
)
