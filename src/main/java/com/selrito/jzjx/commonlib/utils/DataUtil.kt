/*
 * Converts stored JSON strings and server beans into the lists the app uses: answer items parsed
 * with Gson, question-and-answer details parsed with org.json into text, image or audio entries by
 * a numeric type, server subject ids matched to the Subject enum, and grade records turned into
 * picker rows. The two JSON parsers do not let parse errors escape. A Gson failure gives an empty
 * list, while an org.json error is logged and the items parsed before it are returned. A bean that
 * is not successful gives an empty list. distinctContentToLocalAnswerData filters the output of
 * contentToLocalAnswerData.
 */
package com.selrito.jzjx.commonlib.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrenex.lib.enums.Subject
import com.selrito.jzjx.commonlib.data.local.LocalAnswerData
import com.selrito.jzjx.commonlib.data.local.LocalQADetail
import com.selrito.jzjx.commonlib.data.local.LocalQADetailAudio
import com.selrito.jzjx.commonlib.data.local.LocalQADetailImg
import com.selrito.jzjx.commonlib.data.local.LocalQADetailText
import com.selrito.jzjx.commonlib.data.server.GradeListBean
import com.selrito.jzjx.commonlib.data.server.SubjectListBean
import com.selrito.jzjx.commonlib.ui.dialog.PickerDialog
import org.json.JSONArray

object DataUtil {

    /** [LocalAnswerData]转换[List]*/
    fun contentToLocalAnswerData(content: String?): List<LocalAnswerData> {
        return try {
            val type = object : TypeToken<List<LocalAnswerData>>() {}.type
            // The !! turns a null result from Gson, as for null or empty content, into an
            // exception, so the catch returns an empty list instead of null.
            Gson().fromJson<List<LocalAnswerData>>(content, type)!!
        }catch (e:Exception){ emptyList() }
    }

    /** 按类型（1文本、2图片、3音频）去重，每种类型只保留第一条*/
    fun distinctContentToLocalAnswerData(content: String?):List<LocalAnswerData>{
        // There is one slot per type, and items of any other type are dropped. Output order is
        // always text, image, audio, whatever the input order. For example, types [2,1,2,3] give
        // the first 1, the first 2 and the 3.
        var temp1:LocalAnswerData? = null
        var temp2:LocalAnswerData? = null
        var temp3:LocalAnswerData? = null
        val l = contentToLocalAnswerData(content)
        l.forEach {
            when(it.type){
                1 -> {if (temp1 == null) temp1 = it}
                2 -> {if (temp2 == null) temp2 = it}
                3 -> {if (temp3 == null) temp3 = it}
            }
        }

        ArrayList<LocalAnswerData>().apply {
            temp1?.let { add(it) }
            temp2?.let { add(it) }
            temp3?.let { add(it) }
            // This return leaves the function itself, handing back the filled list.
            return this
        }
    }

    /** 将问答内容转换成[List]*/
    fun parseQAContentData(content:String?):List<LocalQADetail>{
        val source = ArrayList<LocalQADetail>()
        content ?: return source
        try {
            val array = JSONArray(content)
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                // Unknown type values are skipped. A missing key throws and lands in the catch, so
                // earlier items stay in the list and later ones are lost.
                when (item.getInt("type")) {
                    1 -> {
                        val c = item.getString("content")
                        source.add(LocalQADetailText(c))
                    }
                    2 -> {
                        val c = item.getString("content")
                        val wT = item.getInt("imageWidth")
                        val hT = item.getInt("imageHeight")
                        source.add(LocalQADetailImg(c,wT,hT))
                    }
                    3 -> {
                        val c = item.getString("content")
                        val d = item.getLong("duration")
                        source.add(LocalQADetailAudio(c,d))
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e("DataUtil","JsonErr:$e")
        }

        return source
    }


    /** 解析并返回学科列表*/
    fun parseSubjectListData(data:SubjectListBean):List<Subject>{
        val source = ArrayList<Subject>()
        if (data.isSuccess()){
            data.data.forEach {
                // Server ids with no matching Subject are dropped, and the result keeps the
                // server's order.
                Subject.values().firstOrNull { s -> s.id == it.id }?.also {  s -> source.add(s) }
            }
        }
        return source
    }

    /**年级数据转换为PickerDialog数据*/
    fun parseGradeListDataObjToPickerData(data: GradeListBean):List<PickerDialog.PickerData> {
        val source = ArrayList<PickerDialog.PickerData>()
        // Null entries are skipped, and a null id becomes -1 in the picker row.
        if (data.isSuccess()) data.data?.filterNotNull()?.forEach {
            source.add(PickerDialog.PickerData(it.id?:-1,it.year.toString()))
        }
        return source
    }

}
