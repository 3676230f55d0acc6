/*
 * Stores marking settings in the "jzjx_mark" preferences file through one lazily built,
 * process-wide instance: the screen orientation, which defaults to portrait, and a score string
 * for each exam paper and question.
 */
package com.jalrenex.lib.storage

import android.content.res.Configuration
import com.blankj.utilcode.util.Utils

/**
 * 评卷偏好设置
 */
class MarkPreferences : BasePreferences(Utils.getApp(), "jzjx_mark") {

    companion object {
        @Volatile
        private var ins :MarkPreferences? = null
        private const val KEY_SCREEN_ORIENTATION = "screen_orientation"

        /**
         * Double-checked locking: the volatile field and the second null check inside the lock let
         * only one instance be built even when threads race.
         */
        fun instance():MarkPreferences{
            if (ins == null){
                synchronized(MarkPreferences::class.java){
                    if (ins == null){
                        ins = MarkPreferences()
                    }
                }
            }
            return ins!!
        }
    }


    fun setOrientation(value: Int) {
        setInt(KEY_SCREEN_ORIENTATION, value)
    }

    fun getOrientation(): Int {
        return getInt(KEY_SCREEN_ORIENTATION, Configuration.ORIENTATION_PORTRAIT)
    }
    fun setCommonScore(examPaperID:Int,quNumber:String,scores:String?){
        // The key joins the two parts, so paper 12 with question "3" gives "12_3". A null scores
        // value removes the entry, and getCommonScore then returns an empty string.
        setString("${examPaperID}_$quNumber",scores)
    }
    fun getCommonScore(examPaperID:Int,quNumber:String):String{
        return getString("${examPaperID}_$quNumber")?:""
    }
}
