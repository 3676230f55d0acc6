/*
 * Extension functions on RecognitionStatus that test whether a sheet is still being processed and
 * build short labels for homework screens.
 */
package com.jalrenex.lib.enums

/**
 * 是否处于待上传、待识别或识别中状态
 */
fun RecognitionStatus.isMarking(): Boolean =
    this == RecognitionStatus.UPLOAD_IDLE || this == RecognitionStatus.RECOGNIZE_IDLE ||
            this == RecognitionStatus.RECOGNIZING

/**
 * Only NUMBER_REPEAT and NO_PAGE_EXC give text. For example, NO_PAGE_EXC with the defaults returns
 * "(缺页)", and with chineseBrackets=true it returns "（缺页）". Every other status returns an empty
 * string.
 */
fun RecognitionStatus.homeworkLabel(withBrackets: Boolean = true, chineseBrackets: Boolean = false): String {
    var s = when (this) {
        RecognitionStatus.NUMBER_REPEAT -> "重复"
        RecognitionStatus.NO_PAGE_EXC -> "缺页"
        else -> ""
    }
    // The blank check keeps statuses with no text from turning into bare brackets.
    if (withBrackets && s.isNotBlank()) {
        if (chineseBrackets) {
            s = "（${s}）"
        } else {
            s = "(${s})"
        }
    }
    return s
}


/**
 * This always uses full-width brackets, and it also covers IMAGE_INCOMPLETE, which homeworkLabel
 * leaves empty.
 */
fun RecognitionStatus.homeworkExcLabel(): String {
    return when (this) {
        RecognitionStatus.NUMBER_REPEAT -> "（重复）"
        RecognitionStatus.NO_PAGE_EXC -> "（缺页）"
        RecognitionStatus.IMAGE_INCOMPLETE -> "（图像不完整）"
        else -> ""
    }
}
