/*
 * Scan recognition states, each with a numeric id and a Chinese label. The ids are not contiguous
 * (gaps after 10 and 16, then 99 and 1000), so look a status up by its id, never by ordinal.
 */
package com.jalrenex.lib.enums

enum class RecognitionStatus(val id: Int, val label: String) {

    NORMAL(1, "正常"),
    IMAGE_INCOMPLETE(2, "图像不完整"),
    POSITION_EXC(3, "定位异常"),
    PAGE_EXC(4, "页码异常"),
    SUBJECT_EXC(5, "学科异常"),
    EXAM_NUM_EXC(6, "考号填涂异常"),
    NUMBER_REPEAT(7, "考号重复"),
    UPLOAD_IDLE(8, "待上传"),
    RECOGNIZE_IDLE(9, "待识别"),
    RECOGNIZING(10, "识别中"),
    OBJ_QU_EXC(14, "客观题异常"),
    TITLE_EXC(15, "标题异常"),
    SUB_QU_EXC(16, "主观题异常"),
    CODE_EXC(18, "编码异常"),
    HW_QE_EXC(19, "页码异常"),
    NO_PAGE_EXC(20, "缺页异常"),
    EXC(99, "识别异常"),

    UPLOADING(1000, "上传中")

}
