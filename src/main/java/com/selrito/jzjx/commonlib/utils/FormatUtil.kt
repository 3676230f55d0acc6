/*
 * Stateless formatting helpers: zero padding, integers written as Chinese numerals, fixed
 * decimals, conversions between epoch millis and date strings, durations as clock text, and phone
 * masking. The date helpers create a fresh SimpleDateFormat with the default locale on each call.
 */
package com.selrito.jzjx.commonlib.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object FormatUtil {

    private val numberCN = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十")
    /**
     * Holds one unit per digit position, from ones up to the hundred-millions place, and is
     * indexed by the digit position counted from the right.
     */
    private val unitCN = arrayOf("", "十", "百", "千", "万", "十", "百", "千", "亿")

    /**
     * 基础时间格式
     */
    const val TIME_PATTERN: String = "yyyy-MM-dd HH:mm:ss"

    /**
     * 小于digit位数时，在数字前补0至digit位
     */
    fun numberStartZero(number: Int, digit: Int = 2): String {
        val str = number.toString()
        var result = ""
        // Numbers that already have digit or more characters are returned unchanged; for example 7
        // gives "07" and 123 gives "123".
        if (str.length < digit) {
            result = "0".repeat(digit - str.length)
        }
        return "$result$number"
    }

    /**
     * 转换数字为中文数字
     */
    fun numberToChinese(number: Int): String {
        var result = ""
        var tempNumber = number
        var index = 0
        // Builds the text right to left as digit plus unit. For 105 the loop gives "一百零十五", and
        // the cleanup below turns it into "一百零五". Zero or negative input skips the loop and
        // returns "".
        while (tempNumber > 0) {
            result = numberCN[tempNumber % 10] + unitCN[index] + result
            tempNumber /= 10
            index++
        }
        // For 20000 the raw text is "二万零千零百零十零". This step makes it "二万零零零零", collapsing the zeros
        // gives "二万零", and removing the trailing zero gives "二万".
        result = result.replace("零[千百十]".toRegex(), "零")
        result = result.replace("零+万".toRegex(), "万")
        result = result.replace("零+亿".toRegex(), "亿")
        result = result.replace("亿万".toRegex(), "亿零")
        result = result.replace("零+".toRegex(), "零")
        result = result.replace("零$".toRegex(), "")
        return result
    }

    /**
     * 处理number为scale位小数
     */
    fun numberDecimalScale(src: Double, scale: Int = 2): String {
        // Rounds to scale decimals using the default locale, so 3.14159 gives "3.14", and the
        // decimal separator follows that locale.
        return "%.${scale}f".format(src)
    }

    /**
     * 时间戳时间格式化
     */
    fun timeMillisToStamp(millis: Long, pattern: String = TIME_PATTERN): String {
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        return format.format(Date(millis))
    }

    /**
     *  时间选择器完成，返回完整时间
     */
    fun timePickerToStamp(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): String {
        val c = Calendar.getInstance()
        // Callers pass a 1-based month, and Calendar's months are 0-based.
        c.set(year, month - 1, day, hour, minute, second)
        val d = Date(c.timeInMillis)
        val format = SimpleDateFormat(TIME_PATTERN, Locale.getDefault())
        return format.format(d)
    }

    /**
     * 时间戳格式互转
     */
    fun timeStampToStamp(sourceStamp: String?, sourcePattern: String = TIME_PATTERN, dstPattern: String): String {
        if (sourceStamp.isNullOrBlank()) return ""
        val sourceFormat = SimpleDateFormat(sourcePattern, Locale.getDefault())
        return try {
            val date = sourceFormat.parse(sourceStamp)
            val dstFormat = SimpleDateFormat(dstPattern, Locale.getDefault())
            // A null parse result or an exception returns the input unchanged, so a bad input is
            // passed through instead of producing an error.
            dstFormat.format(date ?: return sourceStamp)
        } catch (e: Exception) {
            sourceStamp
        }
    }

    /**
     * 时长格式转换
     */
    fun transformDuration(seconds: Int): String {
        // For 3725 seconds this gives "01:02:05", while 125 seconds gives "02:05" with no hour
        // field.
        val timeSeconds = seconds % 60
        val timeMinutes = seconds / 60 % 60
        val timeHours = seconds / 3600
        return if (timeHours > 0) {
            "${replenishZero(timeHours)}:${replenishZero(timeMinutes)}:${replenishZero(timeSeconds)}"
        } else {
            "${replenishZero(timeMinutes)}:${replenishZero(timeSeconds)}"
        }
    }

    /**
     * 补0
     */
    fun replenishZero(number: Int): String {
        return if (number < 10) {
            "0$number"
        } else {
            number.toString()
        }
    }

    /**
     * 隐藏手机号中间四位
     */
    fun concealPhoneNumber(phoneNumber: String?): String {
        return if (phoneNumber.isNullOrBlank()) {
            ""
        } else if (phoneNumber.length == 11) {
            // Replaces the characters at indices 3 to 6, so "12345678901" becomes "123****8901".
            // Strings of any other length are returned unchanged.
            phoneNumber.replaceRange(3, 7, "****")
        } else {
            phoneNumber
        }
    }

    /**
     * 时间戳 转 毫秒
     */
    fun stampToMillis(stamp: String?, pattern: String = TIME_PATTERN): Long {
        return if (stamp.isNullOrBlank()) {
            0
        } else {
            val format = SimpleDateFormat(pattern, Locale.getDefault())
            // SimpleDateFormat.parse throws ParseException for text that does not match the
            // pattern, and that exception is not caught here.
            format.parse(stamp)?.time ?: 0
        }
    }
}
