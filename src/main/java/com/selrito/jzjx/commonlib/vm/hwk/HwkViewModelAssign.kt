/*
 * Builds a homework assignment request and posts the result to assignResultData. For a non-zero
 * type, the question list comes from the cached bank questions. For type 0, each cached question
 * image and answer image is uploaded in turn, and the resulting URLs are joined into the params. A
 * failed upload posts IntBean(-1) instead, and hwkAssign is not called.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.net.Uri

import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.network.manager.ApiQaManager
import com.selrito.jzjx.commonlib.storage.cache.HwkCache

import kotlinx.coroutines.delay

internal suspend fun HwkViewModel.runAssign(params: HwkAssignParams) {
    // 类型为0时需要先将本地图片上传到服务器
    if (params.type != 0) {
        // 题库选题的作业可以直接生成题目列表
        params.hwContentNewQuestionList = HwkCache.genBankQuList(HwkCache.bankQuList)
        // Example: type 3 is submitted as 1, while type 1 passes unchanged.
        if (params.type!! >= 2) {
            // 类型大于等于2时统一按1提交
            params.type = 1
        }
    } else {
        // 本地图片上传到服务器
        val quImgs = mutableListOf<String>()
        for (sImg in HwkCache.freeQuUriList) {
            // Entries that already start with http count as remote URLs and are kept without
            // uploading.
            if (sImg.startsWith("http")) {
                quImgs.add(sImg)
            } else {
                val uploadRes = ApiQaManager.uploadFile(getApplication(), Uri.parse(sImg))
                if (uploadRes.isSuccess) {
                    // A successful upload that returns no URL still adds an empty entry, so the
                    // list keeps one entry per cached image.
                    quImgs.add(uploadRes.data?.url ?: "")
                } else {
                    // The first failed upload posts -1 and returns, so hwkAssign never receives a
                    // partial image list.
                    assignResultData.postValue(IntBean(-1))
                    return
                }
            }
            // 等待50ms
            delay(50)
        }
        // 上传答案图片
        val ansImgs = mutableListOf<String>()
        for (sImg in HwkCache.freeAnsUriList) {
            if (sImg.startsWith("http")) {
                ansImgs.add(sImg)
            } else {
                val uploadRes = ApiQaManager.uploadFile(getApplication(), Uri.parse(sImg))
                if (uploadRes.isSuccess) {
                    ansImgs.add(uploadRes.data?.url ?: "")
                } else {
                    assignResultData.postValue(IntBean(-1))
                    return
                }
            }
            // 等待50ms
            delay(50)
        }
        // Example: URLs a and b become "a,b", and an empty cache list becomes an empty string.
        params.questionList = quImgs.joinToString(",") { it }
        params.questionAnswerList = ansImgs.joinToString(",") { it }
        params.hwContentNewQuestionList = HwkCache.freeQuList
    }
    val result = ApiQaManager.hwkAssign(params)
    assignResultData.postValue(result)
}

// HwkViewModel calls it in this form.
internal suspend fun fetchAssign(params: HwkAssignParams, vm: HwkViewModel) = vm.runAssign(params)
