/*
 * Caches each subject's mistake bucket in Compose snapshot maps, so UI that reads these maps
 * recomposes when they change. Every operation first resolves a subject id to a bucket id through
 * getBucketIDBySubject, which asks the API once and then memoizes the answer. getCountByBucket
 * fills the per-bucket counts and the question-key to bucket-entry-id map. Add, remove and clear
 * update those maps only after the API call succeeds. isSelected and removeToBucket only see
 * questions that an earlier count fetch or add put into idMap.
 */
package com.jalrenex.lib.storage.cache

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.jalrenex.lib.bean.resources.MistakeBucketData
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.percent
import kotlin.random.Random

/**
 * Description: 保存错题信息
 */
object MistakeCache {
    /**
     * 错题按照 [subjectID] 为 key，value为错题篮
     */
    val bucketMap: SnapshotStateMap<Int, Int> = mutableStateMapOf()

    /**
     * 错题按照错题篮id为 key，value为错题数
     */
    val countMap: SnapshotStateMap<Int, Int> = mutableStateMapOf()

    /**
     * 错题按照 [examPaperID]_[questionID]_[sourceType] 为 key，value为错题id
     */
    val idMap: SnapshotStateMap<String, Int> = mutableStateMapOf()

    /**
     * 获取错题列表
     */
    suspend fun getBucketList(subjectID: Int?): List<MistakeQuestionEntity> {
        // A null subject returns an empty list without any network call.
        subjectID ?: return emptyList()
        val bucketID = getBucketIDBySubject(subjectID) ?: return emptyList()
        // Fetches the bucket contents fresh on every call and leaves countMap and idMap untouched.
        val list = ApiLibResourceImpl.mistakeInBucket(bucketID).data
        return list?.filterNotNull()?.map {
            // Reformats examDate with the yyyy-MM-dd pattern; if that throws any exception, the
            // raw value is kept.
            val date = try {
                FormatUtil.timeStampToStamp(it.examDate, pattern = "yyyy-MM-dd")
            } catch (e: Exception) {
                it.examDate
            }
            // A missing paper or question id becomes -1, and sourceType 1 marks homework. uid is
            // random, so the same question gets a new uid on each fetch. The rate is multiplied by
            // 100 before percent(), so 0.85 becomes 85.0.
            MistakeQuestionEntity(
                bucketQuestionID = it.id,
                examPaperID = it.examPaperId ?: -1,
                subjectID = subjectID,
                isHomework = it.sourceType == 1,
                uid = Random.nextInt(),
                title = "",
                examDate = date ?: "",
                questionID = it.questionId ?: -1,
                div = it.question ?: "",
                answer = "",
                analysis = "",
                analyse = "",
                ability = "",
                source = it.source,
                sourceType = it.sourceType,
                rate = it.scoreRateStudent?.let { rate -> (rate * 100.0).percent() },
                knowledgeIDs = null
            )
        } ?: emptyList()
    }

    /**
     * 根据 [subjectID] 查找错题篮id
     */
    suspend fun getBucketIDBySubject(subjectID: Int?): Int? {
        subjectID ?: return null
        // A cached bucket id wins; only a non-null API result is stored, so a failed lookup is
        // retried on the next call.
        return bucketMap[subjectID] ?: ApiLibResourceImpl.getMistakeBucket(subjectID)
            .data
            ?.apply {
                bucketMap[subjectID] = this
            }
    }

    /**
     * 根据 [subjectID] 查找错题数量
     */
    suspend fun getCountBySubject(subjectID: Int?, isRefresh: Boolean): Int {
        subjectID ?: return 0
        val bucketID = getBucketIDBySubject(subjectID)
        return getCountByBucket(bucketID, isRefresh)
    }

    /**
     * 根据 [bucketID] 查找错题数量
     */
    suspend fun getCountByBucket(bucketID: Int?, isRefresh: Boolean): Int {
        bucketID ?: return 0
        // When not refreshing, a cached count returns at once and idMap is not repopulated.
        if (!isRefresh) {
            countMap[bucketID]?.apply {
                return this
            }
        }
        val list = ApiLibResourceImpl.mistakeInBucket(bucketID).data?.filterNotNull() ?: emptyList()
        //用于同步获取到的错题按id获取
        list.forEach {
            // Keys take the form examPaperId_questionId_sourceType, for example 12_345_1; entries
            // without an id are skipped.
            val key = getQuestionKey(it)
            val id = it.id
            if (null != id) {
                idMap[key] = id
            }
        }
        // The count is the number of non-null entries the server returned.
        val count = list.size
        countMap[bucketID] = count
        return count
    }

    /**
     * 将试题塞入错题篮
     */
    suspend fun addToBucket(
        entity: MistakeQuestionEntity,
        onError: ((String?) -> Unit)? = null,
        onSuccess: ((count: Int) -> Unit)? = null
    ) {
        val bucketID = getBucketIDBySubject(entity.subjectID)
        ?: kotlin.run {
            onError?.invoke("无法获取错题篮")
            return
        }
        val result = ApiLibResourceImpl.addMistakeToBucket(
            entity.examPaperID,
            bucketID,
            entity.questionID,
            entity.sourceType ?: 1
        )
        if (result.isSuccess) {
            // Adds one to the cached count when one exists, otherwise fetches the bucket, which
            // already includes the new question.
            val count = countMap[bucketID]?.plus(1) ?: getCountByBucket(bucketID, false)
            countMap[bucketID] = count
            // Stores the new entry id returned by the server, so removeToBucket and isSelected can
            // find this question.
            result.data?.apply {
                idMap[getQuestionKey(entity)] = this
            }
            onSuccess?.invoke(count)
        } else {
            onError?.invoke(result.msg ?: "加入错题篮失败")
        }
    }

    /**
     * 将试题移出错题篮
     */
    suspend fun removeToBucket(
        entity: MistakeQuestionEntity,
        onError: ((String?) -> Unit)? = null,
        onSuccess: ((count: Int) -> Unit)? = null
    ) {
        val key = getQuestionKey(entity)
        val bucketID = getBucketIDBySubject(entity.subjectID)
        ?: kotlin.run {
            onError?.invoke("无法获取错题篮")
            return
        }
        // Without a recorded entry id, removal reports an error and makes no API call.
        val id = idMap[key]
        if (null == id) {
            onError?.invoke("暂无错题")
            return
        }
        val result = ApiLibResourceImpl.removeMistakeToBucket(id)
        if (result.isSuccess) {
            // The decrement is floored at zero, so a missing or zero cached count stays 0.
            val count = ((countMap[bucketID] ?: 0) - 1).coerceAtLeast(0)
            countMap[bucketID] = count
            idMap.remove(key)
            onSuccess?.invoke(count)
        } else {
            onError?.invoke(result.msg ?: "加入错题篮失败")
        }
    }

    /**
     * 清空错题篮
     */
    suspend fun clearBucket(
        questionList: List<MistakeQuestionEntity>,
        onError: ((String?) -> Unit)? = null,
        onSuccess: ((count: Int) -> Unit)? = null
    ) {
        // The bucket comes from the first question's subject; an empty list gives a null subject
        // and so the error path.
        val bucketID =
            getBucketIDBySubject(questionList.firstOrNull()?.subjectID) ?: kotlin.run {
                onError?.invoke("无法获取错题篮")
                return
            }
        val result = ApiLibResourceImpl.clearMistakeBucket(bucketID)
        if (result.isSuccess) {
            countMap[bucketID] = 0
            // Only the keys of the passed questions are dropped from idMap.
            questionList.forEach { question ->
                idMap.remove(getQuestionKey(question))
            }
            onSuccess?.invoke(0)
        } else {
            onError?.invoke(result.msg ?: "清空失败")
        }
    }

    /**
     * Both overloads must build the same string for the same question so that keys from server
     * data and from entities match; a null sourceType appears as the text null.
     */
    private fun getQuestionKey(entity: MistakeQuestionEntity): String =
        "${entity.examPaperID}_${entity.questionID}_${entity.sourceType}"

    private fun getQuestionKey(entity: MistakeBucketData): String =
        "${entity.examPaperId}_${entity.questionId}_${entity.sourceType}"

    /**
     * True only while idMap holds an entry id for this question.
     */
    fun isSelected(entity: MistakeQuestionEntity): Boolean {
        val key = getQuestionKey(entity)
        return null != idMap[key]
    }

    /**
     * Empties all three maps, so the next lookups fetch bucket ids and counts from the API again.
     */
    fun clear() {
        bucketMap.clear()
        countMap.clear()
        idMap.clear()
    }
}
