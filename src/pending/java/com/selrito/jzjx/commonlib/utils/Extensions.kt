package com.selrito.jzjx.commonlib.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.FileUtils
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import androidx.compose.ui.Modifier
import androidx.core.net.toFile
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple as libClickNoRipple
import com.jalrenex.lib.util.extension.percent
import java.math.BigDecimal
import java.io.File
import java.io.FileOutputStream

fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

/**
 * Content URIs are copied into external cache on Q and later; below Q the DATA column path is used
 * directly. File URIs map straight to a File. Any other scheme, or an empty cursor, returns null.
 */
fun Uri.toCompatFile(context: Context):File?{
    return when(this.scheme){
        ContentResolver.SCHEME_CONTENT ->{
            context.contentResolver.query(this, null, null, null, null)?.let {
                val file = if(it.moveToFirst()){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        val inputStream = context.contentResolver.openInputStream(this)
                        val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        // File(name).name keeps only the last path segment, so a display name
                        // containing separators cannot place the copy outside the cache dir.
                        val fileName = it.getString(columnIndex)?.let { name -> File(name).name }
                        if(inputStream != null){
                            val dir = context.externalCacheDir!!
                            // The millisecond prefix keeps repeated picks of the same name apart,
                            // e.g. "1700000000000photo.jpg"; a null display name yields "...null".
                            val destFile = File(dir.absolutePath, System.currentTimeMillis().toString()+fileName)
                            val fos = FileOutputStream(destFile)
                            FileUtils.copy(inputStream, fos)
                            fos.close()
                            inputStream.close()
                            destFile
                        } else null
                    }else{
                        val columnIndex = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        val fileUrl = it.getString(columnIndex)
                        File(fileUrl)
                    }
                }else null
                it.close()
                return@let file
            }
        }
        ContentResolver.SCHEME_FILE ->{
            this.toFile()
        }
        else -> null
    }
}

fun String.displayQuNumber(): String {
    // Strips every "题" before appending one, so "5题" and "5" both give "5题".
    return this.replace("题", "") + "题"
}

fun String.displaySchoolClass(): String = if (this.isBlank()) "" else if (this.contains("班")) "$this" else "${this}班"

//扩展函数
fun Int.toHexColor(): String {
    // Masking with 0xFFFFFF drops the alpha byte, so 0xFF336699 becomes "#336699".
    return String.format("#%06X", 0xFFFFFF and this)
}

/**
 * Splits into rows of columnNum items; only the last row may be shorter. Example: 7 items with
 * columnNum 3 give sizes 3, 3, 1. Rows are subList views backed by this list.
 */
inline fun <reified T> List<T>.toGridList(columnNum: Int): List<List<T>> {
    val resultList = ArrayList<List<T>>()
    if (this.isEmpty()) {
        return resultList
    }
    if (this.count() <= columnNum) {
        resultList.add(this)
        return resultList
    } else {
        // Ceiling division for the row count: 7 / 3 = 2, remainder 1, so 3 rows.
        val size = if (this.count() % columnNum == 0) {
            this.count() / columnNum
        } else {
            (this.count() / columnNum) + 1
        }
        for (index in 0 until size) {
            //除最后一个子List外，每个子List都有columnNum个元素
            if (index < size - 1) {
                val subList = this.subList(index * columnNum, (index + 1) * columnNum)
                resultList.add(subList)
            } else {
                val lastSubList = this.subList(index * columnNum, this.count())
                resultList.add(lastSubList)
            }
        }
        return resultList
    }
}

/**
 * 比率(0~1)的百分比字符串, 保留 decimalLength 位小数
 * @param need 是否在结尾补零
 */
fun Number.toPercent(decimalLength: Int = 2, need: Boolean = true): String =
    BigDecimal(toString()).multiply(BigDecimal(100)).percent(scale = decimalLength, zeroFill = need)

/** 无水波纹点击 */
fun Modifier.clickNoRipple(onClick: () -> Unit): Modifier =
    libClickNoRipple(onClick = onClick)

/** 防重复点击, 间隔内只响应第一次 */
fun Modifier.debounceClick(interval: Long = 800L, onClick: () -> Unit): Modifier =
    clickIntervalNoRipple(time = interval, onClick = onClick)
