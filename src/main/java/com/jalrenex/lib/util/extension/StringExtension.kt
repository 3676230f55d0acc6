/*
 * Formats question and class labels, tests text for letters, digits and special characters, and
 * masks or validates 11-digit phone numbers. Each function is a String extension with no shared
 * state.
 */
package com.jalrenex.lib.util.extension

/**
 * 去掉字符串中已有的"题"后在结尾拼接上"题"
 * @return 修改后的字符串
 */
fun String.questionNum(): String =
    replace("题", "") + "题"

/**
 * 为字符串拼接上"班"，空白时返回空字符串，已含"班"时原样返回
 * @return 修改后的字符串
 */
fun String.classNum(): String =
    when {
        // Blank input such as "  " yields "" rather than "  班".
        isBlank() -> ""
        contains("班") -> this
        else -> "${this}班"
    }

/**
 * 检测字符串中是否含有大写字母
 * @return 检测结果
 */
fun String.isAnyUpperCase() = ".*[A-Z]+.*".toRegex().containsMatchIn(this)

/**
 * 检测字符串中是否含有小写字母
 * @return 检测结果
 */
fun String.isAnyLowerCase() = ".*[a-z]+.*".toRegex().containsMatchIn(this)

/**
 * 检测字符串中是否含有数字
 * @return 检测结果
 */
fun String.isAnyNumber() = ".*[0-9]+.*".toRegex().containsMatchIn(this)

/**
 * 检测字符串中是否含有特殊字符
 * @return 检测结果
 */
fun String.isAnySpecialChar() =
    ".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*".toRegex().containsMatchIn(this)

/**
 * 将11位手机号的第4至7位替换为*
 * @return String
 */
fun String.invisiblePhone(): String {
    var value = this
    if (length == 11)
        // Indexes 3..6 are the 4th to 7th characters, so "13812345678" becomes "138****5678", and
        // strings of other lengths are returned unchanged.
        value = mapIndexed { index, it -> if (index in 3..6) "*" else it }
            .joinToString("")
    return value
}

/**
 * 检测是否合法的手机号
 * @return 检测结果
 */
fun String.isPhoneLegal(): Boolean {
    val regExp =
        "^((13[0-9])|(14[01456879])|(15[0-35-9])|(16[2567])|(17[0-8])|(18[0-9])|(19[0-35-9]))\\d{8}\$"
    return regExp.toRegex().matches(this)
}
