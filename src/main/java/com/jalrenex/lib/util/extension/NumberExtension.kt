package com.jalrenex.lib.util.extension

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.ceil
import kotlin.math.floor

/**
 * 根据数值获取对应保留精度的字符串
 * @param scale 精度 默认保留两位小数
 * @param roundingMode 类型 默认四舍五入
 * @param zeroFill 是否在结尾补零 默认不补零
 * @return 根据数值获取对应保留精度的字符串
 */
fun Number.scaleNumber(
    scale: Int = 2,
    roundingMode: RoundingMode = RoundingMode.HALF_UP,
    zeroFill: Boolean = false
): String {
    // Parsing via toString keeps the printed decimal value rather than the binary double, so 2.675
    // becomes "2.675" and rounds HALF_UP to "2.68".
    var result = BigDecimal(this.toString()).setScale(scale, roundingMode).toString()
    // Any value that rounds to zero returns plain "0", even with zeroFill. For example, 0.001 at
    // scale 2 gives "0.00", which becomes "0".
    if (result.toBigDecimal().compareTo(BigDecimal.ZERO) == 0) result = "0"
    else try {
        // Trailing zeros are trimmed only after a decimal point, so "100" stays as is. "1.50"
        // becomes "1.5" and "2.00" becomes "2".
        if (!zeroFill && result.contains(".")) result =
            result.replace("0+?$".toRegex(), "").replace("[.]$".toRegex(), "")
    } catch (e: Exception) {
        // If trimming fails, the untrimmed zero-filled form is returned instead.
        result = BigDecimal(this.toString()).setScale(scale, roundingMode).toString()
    }
    return result
}

/**
 * 根据数值获取对应保留精度的百分比
 * @param symbol 百分号多语言 默认%
 * @param scale 精度 默认保留两位小数
 * @param roundingMode 类型 默认四舍五入
 * @param zeroFill 是否在结尾补零 默认不补零
 * @return 根据数值获取对应保留精度的百分比
 */
fun Number.percent(
    symbol: String = "%",
    scale: Int = 2,
    roundingMode: RoundingMode = RoundingMode.HALF_UP,
    zeroFill: Boolean = false
) = "${scaleNumber(scale, roundingMode, zeroFill)}$symbol"

/**
 * 获取小数位数
 * @return 小数位数
 */
fun Number.decimalCount(): Int =
    toString().run {
        val index = indexOf(".")
        // This counts characters after the dot in toString, so the Double 1.0 reports 1.
        if (index < 0) 0 else length - 1 - index
    }

/**
 * 判断Double是否为一个整数
 */
val Double.isInteger: Boolean
    get() = this == floor(this) || this == ceil(this)

/**
 * 根据评级数字获得评级字符串
 * @param invalid 字符串 默认评级无效时候的字符串
 * @return 根据评级数字获得评级字符串
 */
fun Int?.rank(invalid: String = "-") =
    if (this == null || this <= 0) invalid else toString()

/**
 * 获取十六进制颜色值
 * @return 十六进制颜色值
 */
fun Int.toHexColor() = String.format("#%06X", (0xFFFFFF and this))

/**
 * 分数等数值的展示字符串, 最多保留 scale 位小数, 不补零
 */
fun Number.display(scale: Int = 1): String = scaleNumber(scale)

/**
 * 比率的百分比字符串
 * @param isMultiply 是否先乘以100 (数值为 0~1 的比率时)
 * @param keepZero 是否在结尾补零
 */
fun Number.toPercent(isMultiply: Boolean = true, scale: Int = 2, keepZero: Boolean = false): String =
    (if (isMultiply) BigDecimal(toString()).multiply(BigDecimal(100)) else this)
        .percent(scale = scale, zeroFill = keepZero)

/**
 * 把 List 分成每行 spanCount 个的行, 最后一行可以更短
 */
fun <T> List<T>.toGridList(spanCount: Int): List<List<T>> = chunked(spanCount)

/**
 * 数字转中文
 */
object NumberToCnUtil {
    private val digits = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
    private val units = arrayOf("", "十", "百", "千")

    /**
     * 转为中文小写数字, 如 12 -> 十二, 105 -> 一百零五 (小于一万)
     */
    fun toChineseLower(number: Int): String {
        if (number == 0) return digits[0]
        val text = number.toString()
        val result = StringBuilder()
        var zero = false
        text.forEachIndexed { i, c ->
            val d = c - '0'
            val unit = units[text.length - 1 - i]
            if (d == 0) {
                zero = true
            } else {
                if (zero) result.append(digits[0])
                zero = false
                // 十几 reads without the leading 一
                if (!(d == 1 && unit == "十" && result.isEmpty())) result.append(digits[d])
                result.append(unit)
            }
        }
        return result.toString()
    }
}
