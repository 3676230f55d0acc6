/*
 * Formats numbers, dates, durations and phone numbers as display strings. Date helpers create a
 * new SimpleDateFormat in the default locale on each call. They turn blank or unparsable input
 * into an empty string, zero or the input itself instead of throwing. Duration helpers split a
 * count into hours, minutes and seconds and pad them through replenishZero.
 */
package com.jalrenex.lib.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Suppress("EXPERIMENTAL_API_USAGE", "UNUSED", "RegExpRedundantEscape")
object FormatUtil {

    const val TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    private val numberCN = arrayOf(
        "零", "一", "二", "三", "四",
        "五", "六", "七", "八", "九",
        "十"
    )

    private val unitCN = arrayOf(
        "", "十", "百", "千",
        "万", "十", "百", "千",
        "亿"
    )

    /**
     * Pads with leading zeros up to digit characters: 7 gives "07", while 123 stays "123" because
     * it is already longer.
     */
    fun numberStartZero(number: Int, digit: Int = 2): String {
        val start = if (number.toString().length < digit)
            (0 until digit - number.toString().length).joinToString("") { "0" }
        else
            ""
        return "$start$number"
    }

    /**
     * Builds the result from the lowest digit up, each time prefixing numberCN[digit] and
     * unitCN[position]. The regex passes then remove units after zero, collapse repeated zeros and
     * drop a trailing zero. Zero or negative input skips the loop and returns an empty string.
     */
    fun numberToChinese(number: Int): String {
        var numStr = ""
        var tmp = number
        var i = 0
        while (tmp > 0) {
            val num = tmp % 10
            numStr = "${numberCN[num]}${unitCN[i]}$numStr"
            tmp /= 10
            i++
        }

        numStr = Regex("零[千百十]").replace(numStr, "零")
        numStr = Regex("零+万").replace(numStr, "万")
        numStr = Regex("零+亿").replace(numStr, "亿")
        numStr = Regex("亿万").replace(numStr, "亿零")
        numStr = Regex("零+").replace(numStr, "零")
        numStr = Regex("零$").replace(numStr, "")

        return numStr
    }

    fun numberDecimalScale(src: Double, scale: Int = 2): String {
        return "%.${scale}f".format(src)
    }

    /**
     * Drops the fraction when every shown decimal is zero: 3.0 gives "3" and 3.10 gives "3.10".
     * Null formats 0.0 but keeps its decimals, giving "0.00" at scale 2.
     */
    fun numberDisplay(src: Double?, scale: Int = 2): String {
        if (src == null) {
            return "%.${scale}f".format(0.0)
        }
        val str = "%.${scale}f".format(src)
        val lastNumbers = str.split(".").last()
        lastNumbers.forEach {
            if (it != '0')
                return str
        }
        return str.substringBefore(".")
    }

    fun timeMillisToStamp(millis: Long, pattern: String = TIME_PATTERN): String {
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        return simpleDateFormat.format(Date(millis))
    }

    fun timePickerToStamp(
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int,
        second: Int,
    ): String {
        val calendar = Calendar.getInstance()
        // Calendar months start at 0, so the 1-based month is shifted down by one.
        calendar.set(year, month - 1, day, hour, minute, second)
        val date = Date(calendar.timeInMillis)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return simpleDateFormat.format(date)
    }

    fun timeStampToStamp(
        sourceStamp: String?,
        sourcePattern: String = TIME_PATTERN,
        pattern: String,
    ): String {
        // Blank input, the all-zero date, and the words null or undefined in any case give an
        // empty string; a parse failure returns the source unchanged.
        if (sourceStamp.isNullOrBlank()) return ""
        if (sourceStamp == "0000-00-00 00:00:00") return ""
        if (sourceStamp.lowercase(Locale.ROOT) == "null") return ""
        if (sourceStamp.lowercase(Locale.ROOT) == "undefined") return ""
        val lastSimpleDateFormat = SimpleDateFormat(sourcePattern, Locale.getDefault())
        return try {
            val date = lastSimpleDateFormat.parse(sourceStamp)
            val nextSimpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            date?.run { nextSimpleDateFormat.format(this) } ?: sourceStamp
        } catch (e: Exception) {
            sourceStamp
        }
    }

    fun timeStampToMillis(stamp: String?, pattern: String = TIME_PATTERN): Long {
        // Blank or unparsable stamps give 0.
        if (stamp.isNullOrBlank()) return 0
        return try {
            val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            simpleDateFormat.parse(stamp)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Hours are not wrapped and appear only when nonzero: 3725 gives "01:02:05" and 125 gives
     * "02:05".
     */
    fun transformDuration(seconds: Int): String {
        val s = seconds % 60
        val m = (seconds / 60) % 60
        val h = seconds / 3600
        return if (h > 0) "${replenishZero(h)}:${replenishZero(m)}:${replenishZero(s)}"
        else "${replenishZero(m)}:${replenishZero(s)}"
    }

    /**
     * Partial seconds are truncated. Units are marked with prime and double prime and are unpadded
     * by default: 65000 ms gives "1′5″" and 3725000 ms gives "1:2′5″".
     */
    fun transformDuration(millis: Long, displayZero: Boolean = false): String {
        val seconds = (millis / 1000L).toInt()
        val s = seconds % 60
        val m = (seconds / 60) % 60
        val h = seconds / 3600
        return if (h > 0) "${replenishZero(h, displayZero)}:${replenishZero(
            m,
            displayZero
        )}\u2032${replenishZero(s, displayZero)}\u2033" // ′ ″
        else if (m > 0) "${replenishZero(m, displayZero)}\u2032${replenishZero(
            s,
            displayZero
        )}\u2033"
        else "${replenishZero(s, displayZero)}\u2033"
    }

    fun replenishZero(number: Int, displayZero: Boolean = true): String {
        if (!displayZero) return "$number"
        return if (number < 10) "0${number}" else "$number"
    }

    /**
     * 时间字串转换为毫秒
     */
    fun timeStringToMillis(timeStr: String?): Long {
        // Expects h:m:s with at least three parts: "01:02:03" gives 3723000. Fewer parts or a
        // non-numeric part gives 0, and extra parts are ignored.
        if (timeStr.isNullOrBlank())
            return 0L
        val h: Long
        val m: Long
        val s: Long
        try {
            val list = timeStr.split(":")
            h = list[0].toLong()
            m = list[1].toLong()
            s = list[2].toLong()
        } catch (e: Exception) {
            return 0L
        }

        return ((h * 3600) + (m * 60) + s) * 1000
    }

    fun invisiblePhone(phone: String): String {
        // Only 11-character strings are masked, at indexes 3 through 6 inclusive: "12345678901"
        // gives "123****8901".
        if (phone.length != 11) return phone
        var i = 0
        return phone.map {
            if (i++ in 3..6) '*' else it
        }.joinToString("")
    }
}
