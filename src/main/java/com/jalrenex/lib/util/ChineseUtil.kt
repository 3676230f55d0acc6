/*
 * Maps a Chinese character to the first letter of its pinyin. It first looks the character's GBK
 * bytes up in its own range table. When that yields a blank result, it falls back to pinyin4j,
 * then applies the requested case.
 */
package com.jalrenex.lib.util

import android.util.Log
import net.sourceforge.pinyin4j.PinyinHelper

object ChineseUtil {
    /**
     * 获取一个汉字拼音首字母。
     *
     * 注：此处有多音字!
     *
     * @param ch 汉字
     * @return 拼音首字母
     */
    fun getCHNFirstLetter(ch: Char, isUpperCase: Boolean = false): String {
        val char = try {
            val gbkByte = StringEncodeUtil.getGBKEncode(ch)
            if (gbkByte != null) {
                if (gbkByte[0] in 1..<128) {
                    if (ClientUtil.isDebug) {
                        Log.i(
                            "CHNWTF",
                            "没有GBK"
                        )
                    }
                    "非汉字"
                } else getGBKFirstLetter(gbkByte)
            } else {
                if (ClientUtil.isDebug) {
                    Log.i(
                        "CHNWTF",
                        "没有GBK"
                    )
                }
                "GBK没有"
            }

        } catch (e: Exception) {
            if (ClientUtil.isDebug) {
                Log.i(
                    "CHNWTF",
                    e.toString()
                )
            }

            ""//错误结果。
        }

        // Any blank result, including the empty string from a caught exception, uses pinyin4j's
        // first reading; a character with no reading yields an empty string.
        return if (char.isBlank()) {
            PinyinHelper.toHanyuPinyinStringArray(ch)?.get(0)?.get(0)?.toString()?.uppercase() ?: ""
        } else {
            char.uppercase()
        }.let {
            if (isUpperCase) it.uppercase() else it.lowercase()
        }

    }

    /**
     * 汉字首字母。
     *
     *  @see getCHNFirstLetter
     *
     */
    fun getCHNFirstCharLetter(ch: String, isUpperCase: Boolean = false): String {
        // An empty string makes first() throw NoSuchElementException.
        return getCHNFirstLetter(ch.first(), isUpperCase)
    }


    /**
     * Consecutive entries bound the half-open range [start, next) for the letter at the same
     * index, so there is one more bound than letters.
     */
    private val regionCodeArray = arrayOf(
        1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
        3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600
    )
    private val pinyinFirstLetterArray =
        arrayOf('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z')

    /**
     * @param gbkByte GBK编码
     * @return 拼音首字母，区位码范围1601 - 5600，超出范围时抛出异常
     */
    private fun getGBKFirstLetter(gbkByte: ByteArray): String {
        val offsetBytes = ByteArray(gbkByte.size)
        for (index in offsetBytes.indices) {
            // Bytes are signed, so the result wraps: -80 - 160 = -240, which toByte turns into 16.
            offsetBytes.set(index, (gbkByte[index] - GB_SP_DIFF).toByte())
        }
        // Offset bytes 16 and 1 give 1601, the start of the first range, so the letter is 'a'.
        val regionCode = offsetBytes[0] * 100 + offsetBytes[1]
        var i = -1
        for (letterIndex in pinyinFirstLetterArray.indices) {
            val regionFirstCode = regionCodeArray[letterIndex]
            val regionLastCode = regionCodeArray[letterIndex + 1]
            if (regionCode >= regionFirstCode && regionCode < regionLastCode) {
                i = letterIndex
                break
            }
        }
        // If no range matched, i stays -1 and this indexing throws, which the caller's try turns
        // into the pinyin4j fallback.
        return pinyinFirstLetterArray[i].toString()
    }

    private const val GB_SP_DIFF = 160
}
