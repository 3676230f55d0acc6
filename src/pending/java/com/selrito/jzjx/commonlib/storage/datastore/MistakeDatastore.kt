package com.selrito.jzjx.commonlib.storage.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.alibaba.fastjson.JSON
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.storage.cache.ProfileCache
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * 错题本使用datastore存储
 */
val Context.mistakeDataStore: DataStore<Preferences> by preferencesDataStore(name = "mistake_ds")

suspend fun Context.readMistakeBucketList(subjectID: Int) : List<MistakeQuestionEntity> {
    val userID = ProfileCache.getUserProfile()?.userId ?: 0
    // The key joins the user ID and subject ID, so each user's mistakes per subject are stored
    // apart; with no profile the user ID falls back to 0, so all signed-out data shares one
    // bucket.
    val key = stringSetPreferencesKey("${userID}_${subjectID}_mistake_bucket_list")
    val mistakeBucketList = mistakeDataStore.data.map {
        it[key]
    }.firstOrNull()
    // If nothing is stored under the key, this returns an empty list rather than null.
    return mistakeBucketList?.map {
        JSON.parseObject(it, MistakeQuestionEntity::class.java)
    } ?: emptyList()
}

suspend fun Context.saveMistakeBucketList(subjectID: Int, mistakeBucketList: List<MistakeQuestionEntity>) {
    val userID = ProfileCache.getUserProfile()?.userId ?: 0
    val key = stringSetPreferencesKey("${userID}_${subjectID}_mistake_bucket_list")
    // The entries are kept as a string set, so two identical JSON strings collapse into one and
    // the stored order is not preserved.
    val storeList = mistakeBucketList.map {
        JSON.toJSONString(it, false)
    }.toSet()
    mistakeDataStore.edit { preferences ->
        preferences[key] = storeList
    }
}

suspend fun Context.addMistakeBucket(subjectID: Int, entity: MistakeQuestionEntity) {
    val userID = ProfileCache.getUserProfile()?.userId ?: 0
    val key = stringSetPreferencesKey("${userID}_${subjectID}_mistake_bucket_list")
    // Reading, changing and writing inside one edit block makes the update atomic, so concurrent
    // add and remove calls on the same key cannot overwrite each other.
    mistakeDataStore.edit { preferences ->
        val mistakeBucketList = preferences[key]?.map {
            JSON.parseObject(it, MistakeQuestionEntity::class.java)
        }?.toMutableList() ?: mutableListOf()
        // Entries are matched by questionID only, so adding an existing question replaces it
        // instead of duplicating it.
        val index = mistakeBucketList.indexOfFirst { it.questionID == entity.questionID }
        if (index >= 0) {
            mistakeBucketList.removeAt(index)
        }
        mistakeBucketList.add(entity)
        preferences[key] = mistakeBucketList.map { JSON.toJSONString(it, false) }.toSet()
    }
}

suspend fun Context.removeMistakeBucket(subjectID: Int, entity: MistakeQuestionEntity) {
    val userID = ProfileCache.getUserProfile()?.userId ?: 0
    val key = stringSetPreferencesKey("${userID}_${subjectID}_mistake_bucket_list")
    mistakeDataStore.edit { preferences ->
        val mistakeBucketList = preferences[key]?.map {
            JSON.parseObject(it, MistakeQuestionEntity::class.java)
        }?.toMutableList() ?: mutableListOf()
        val index = mistakeBucketList.indexOfFirst { it.questionID == entity.questionID }
        if (index >= 0) {
            mistakeBucketList.removeAt(index)
        }
        preferences[key] = mistakeBucketList.map { JSON.toJSONString(it, false) }.toSet()
    }
}
