package com.selrito.jzjx.commonlib.data.server.report

// 获取考试列表
data class ReportExamListItem(
    val apExcludeZero: Int?, // 是否统计全察 0统计 1不统计
    val apSource: Int?, // 全察类型
    val baseType: Int?, // 基线考试0：A都B 1：AB都A 2：AB都B
    val city: String?,
    val classNumOrder: Int?, // 是否显示年排名和班排名 0显示 1不显示
    val classNums: Any?,
    val compareId: Int?, // 对比考试ID(仅联考)
    val createTime: String?, // 创建时间
    val dataRelease: String?, // 云报告考试数据发布
    val delFlag: Any?,
    val district: String?,
    val examClassIds: String?, // 班级ID
    val examDate: String?, // 考试时间
    val examExamType: Int?, // 考试种类0：epcp、1：自定义、2：联考 3:全察 4:速测
    val examId: Int?, // 考试ID
    val examStatus: Int?, // 考试状态0筹备 1录分 2统计
    val examTotal: Any?,
    val examType: Int?, // 考试类型：0：三级联考  1：校级考试
    val excelUrl: String?, // 导出的文件地址
    val excelUuid: Any?,
    val excludeUnderThree: Int?, // 不统计一分到三十分0统计 1不统计
    val excludeZero: Int?, // 不统计0分 0统计 1不统计
    val id: Int?,
    val isDisplayRank: Int?, // 是否显示成绩和排名  0显示 1不显示
    val isDisplayReportRank: Int?, // 分析页是否展示排名荣誉类信息 0显示 1不显示
    val jobMessage: String?, // 统计失败、异常记录、排队中、正在统计等具体信息
    val jobParam: String?, // 接口参数(仅联考)
    val jobStatus: Int?, // 考试统计，联考统计使用  0等待统计 1正在统计 2统计完成 3统计失败 4异常记录
    val jobTime: String?, // 统计时间
    val jobType: Int?, // 统计方式 0计算统计 1导入统计 2导入修正
    val level: Int?, // 考试等级
    val levelSegmentSwitch: Int?, // 等级显示控制开关0打开/1 关闭
    val levelSegmentType: Int?, // 考试分段类型 0自然班,1行政班
    val mode: Int?, // 分科
    val name: String?,
    val onlineType: Int?, // 是否为线上考试
    val paramId: Int?, // 考试参数ID
    val particSchoolIds: Any?,
    val province: String?,
    val publishStudentLevel: String?, // 考试发布时包含的等第
    val publishStudentModule: String?, // 考试发布时包含的模块
    val publishStudentSubject: String?, // 考试发布时包含的科目
    val publishTeacher: Int?, // 成绩发布二维码生成
    val rankGap: Int?, // 临界生名次差
    val rankListOrder: Int?, // 联考成绩榜展示顺序 0总成绩第前 1总成绩第后
    val rankMaximum: Int?, // 临界生排名上限
    val rankMinimum: Int?, // 临界生排名下限
    val ratioType: Int?, // 成绩单级联考是否等比转换
    val resGradeId: Int?, // 成绩来源
    val ruleId: Int?, // 规则ID
    val schoolId: Int?, // 学校id
    val score: Double?, // 卷面分
    val scoreOri: Any?,
    val scoreType: Int?, // 赋分方式 0不赋分 1比例赋分
    val securityLevel: Int?, // 权限等级
    val sheetPrintNotes: Int?, // 打印成绩单备注
    val sheetPrintObjectNotes: Int?, // 打印学校问题
    val sheetPrintScore: Double?, // 打印成绩单卷面分
    val sheetPrintTeacher: Int?, // 打印成绩单老师名单
    val statClass: Int?, // 班级排名 0统计 1不统计
    val statProgress: Int?, // 统计进度
    val statTime: String?, // 统计结束时间
    val statTotal: Any?,
    val statusExcel: Int?, // 考试数据导出0开启/1 关闭
    val statusPublishStudent: Int?, // 是否发布给学生 0发布 1不发布
    val statusPublishTeacher: Int?, // 是否发布给教师 0发布 1不发布
    val statusStat: Int?, // 统计状态 0关闭状态(初始学校入口状态) 1开启状态(初始学校入口状态)
    val statusView: Int?, // 考试分析数据显示0显示/1 不显示(多学校入口状态，单学校无此字段)
    val studentScore: Double?, // 学生入分成绩
    val studentSubject: Int?, // 学生考试可见科目0：自定义全可见 1：自定义与学校一致
    val subjectEpType: Int?, // 固定考试科目类型
    val subjectIds: String?, // 科目ID
    val subjectStr: String?, // 科目名称
    val topSection: String?, // 三校限分说明
    val totalCriticalInterval: Int?, // 界线生区间
    val totalLevelSegmentNames: String?, // 总成绩等第分段分档名
    val totalLevelSegmentValues: String?, // 总成绩等第分段值
    val totalSegmentGap: Int?, // 总成绩分段间距
    val totalSegmentMaximum: Int?, // 总成绩界线生上限
    val totalSegmentMinimum: Int?, // 总成绩界线生下限
    val type: Int?, // 类型  0:单校 1：联考
    val updateTime: String?, // 更新时间
    val year: Int?, // 考试年份
    val campusInfoV0s: List<ReportExamCampus>? //校区信息
)
