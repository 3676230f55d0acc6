package com.jalrenex.report.bean.newncee.research

/** 学生组成T档 */
data class TopStuUnionTop(
    /** T档人数 */
    val number: Int?,
    /** T档人数原始值 */
    val numberOri: Int?,
    /** T档占比 */
    val proportion: Double?,
    /** T档占比原始值 */
    val proportionOri: Double?,
    /** T档原始排名 */
    val rankOriUnion: Int?,
    /** T档当前排名 */
    val rankUnion: Int?,
    /** T档学生列表 */
    val studentList: List<TopStuUnionStudent>?,
    /** T档学生列表原始值 */
    val studentListOri: List<TopStuUnionStudent>?,
    /** T档ID */
    val topId: Int?,
    /** T档名称 */
    val topName: String?
)
