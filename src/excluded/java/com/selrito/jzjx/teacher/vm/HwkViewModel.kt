/*
 * Backs the teacher's homework screens. It loads grades, class trees, homework details, drafts and
 * task lists, deletes tasks, builds filter menus and submits homework assignments. Each public
 * request starts a coroutine in viewModelScope, calls the HTTP service and posts the outcome to
 * one LiveData, so observers react to results rather than to return values. Most failures are
 * posted on the same LiveData through handleException, typed as the bean the success path would
 * post. Assigning reads question and answer lists that HwkCache must already hold. The
 * assign-filter request shares a per-level subject cache across calls.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.net.Uri
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.UriUtils
import com.selrito.jzjx.commonlib.data.local.FilterData
import com.selrito.jzjx.commonlib.data.local.hwk.HwkAssignParams
import com.selrito.jzjx.commonlib.data.server.BaseData
import com.selrito.jzjx.commonlib.data.server.GradeListBean
import com.selrito.jzjx.commonlib.data.server.HwkAssignBean
import com.selrito.jzjx.commonlib.data.server.HwkListBean
import com.selrito.jzjx.commonlib.data.server.HwkTchEditBean
import com.selrito.jzjx.commonlib.data.server.SubjectListBean
import com.selrito.jzjx.commonlib.data.toHwkTreeData
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData1
import com.selrito.jzjx.commonlib.enums.Level
import com.selrito.jzjx.commonlib.enums.Subject
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds no request state of its own besides subjectCacheByLevel. Concurrent calls to the same
 * request each post independently, so the last response to arrive is the one observers see.
 */
class HwkViewModel(app: Application) : BaseViewModel(app) {
    val gradeData = MutableLiveData<GradeListBean>()
    val filterData = MutableLiveData<List<FilterData>>()
    /**
     * The first value is the status the list was requested with, so one observer can route pages
     * to the matching status tab.
     */
    val hwkTaskData = MutableLiveData<Pair<Int, HwkListBean>>()
    /**
     * Pairs the id of the deleted task with the server reply, so the UI can remove the right row
     * when the reply succeeds.
     */
    val hwkDeleteData = MutableLiveData<Pair<Int, BaseData>>()
    val assignResultData = MutableLiveData<BaseData>()
    /**
     * The first value is the behavior code passed to requestTask, returned unchanged.
     */
    val editData = MutableLiveData<Pair<Int, HwkTchEditBean>>()
    /**
     * Keyed by the requested gradeID, so replies for different grades can be told apart. On
     * failure the list is empty rather than an error bean.
     */
    val clsStuTreeData = MutableLiveData<Pair<Int, List<HwkTargetData1>>>()

    val draftData = MutableLiveData<HwkListBean>()

    /**
     * Keyed by level id and filled only by requestAssignFilterData after a successful subject
     * fetch. Nothing shown removes entries, so a level's subjects are fetched once per ViewModel.
     * The selected flag stored in a cached entry reflects hwkSubject as it was when that list was
     * first built.
     */
    private val subjectCacheByLevel = SparseArray<List<FilterData>>()

    fun requestGradeData() {
        viewModelScope.launch {
            try {
                val gradeResult = httpRepository.service.getGradeList()
                gradeData.postValue(gradeResult)
            } catch (e: Exception) {
                // Both branches post a GradeListBean, so observers check success on the bean
                // instead of waiting for a separate error signal.
                gradeData.postValue(e.handleException(GradeListBean::class.java))
            }
        }
    }

    fun requestClsTreeData(gradeID: Int) {
        viewModelScope.launch {
            try {
                val clsTreeResult = httpRepository.service.getClassListByGrade(gradeID, 1, 1)
                clsStuTreeData.postValue(Pair(gradeID, clsTreeResult.toHwkTreeData()))
            } catch (e: Exception) {
                // Observers cannot tell a failed request from a grade with no classes, because
                // both arrive as an empty list.
                clsStuTreeData.postValue(Pair(gradeID, emptyList()))
            }
        }
    }

    /**
     * Callers receive the behavior value back alongside the result so they can tell what the
     * detail was requested for. The raw string form is fetched only after the parsed result has
     * been posted, and only for logging; if that second call fails, its error is only logged and
     * the posted result stands.
     */
    fun requestTask(behavior: Int, id: Int) {
        viewModelScope.launch {
            try {
                val result = httpRepository.service.hwkEditableDetail(id)
                editData.postValue(Pair(behavior, result))
                // The raw-string call sits in its own try so a logging failure can never replace
                // the already-posted result with an error.
                try {
                    val str = httpRepository.service.hwkEditableDetailStr(id)
                    LogUtils.iTag(TAG, str)
                } catch (e: Exception) {
                    LogUtils.eTag(TAG, e)
                }
            } catch (e: Exception) {
                editData.postValue(Pair(behavior, e.handleException(HwkTchEditBean::class.java)))
            }
        }
    }


    /**
     * Posts nothing on failure, because the catch is empty, so observers keep their previous draft
     * page.
     */
    fun requestDraft(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            try {
                val draftList = httpRepository.service.hwkDraftList(page, limit)
                draftData.postValue(draftList)
            } catch (e: Exception) {
            }
        }
    }

    fun requestTaskList(
        status: Int,
        page: Int,
        levelID: Int? = null,
        gradeID: Int? = null,
        subjectID: Int? = null,
        classNum: String? = null,
        hwkType: Int? = null
    ) {
        // Logs the grade filter before the request, including null when no grade is chosen.
        LogUtil.i("HwkGrade", "年级ID -> ${gradeID}")
        viewModelScope.launch {
            try {
                // The page size is fixed at 10. Null filter arguments are forwarded as null.
                val taskListResult = httpRepository.service.hwkTaskList(
                    status, page, 10,
                    levelID, gradeID, subjectID, classNum, hwkType ?: null
                )
                hwkTaskData.postValue(Pair(status, taskListResult))
            } catch (e: Exception) {
                // The status is still paired with the error bean, so the failing tab can show its
                // own error.
                hwkTaskData.postValue(Pair(status, e.handleException(HwkListBean::class.java)))
            }
        }
    }


    fun deleteHwkTask(id: Int) {
        viewModelScope.launch {
            try {
                val deleteResult = httpRepository.service.deleteHwkTask(id)
                hwkDeleteData.postValue(Pair(id, deleteResult))
            } catch (e: Exception) {
                hwkDeleteData.postValue(Pair(id, e.handleException(BaseData::class.java)))
            }
        }
    }

    /**
     * Builds one flat list of filter entries in which the third argument groups them: 0 is stage,
     * 1 is enrollment year, 2 is subject, 3 is class and 4 is homework type. Each group opens with
     * a -100 header entry, and every group except subject has a -200 "all" entry. The fifth
     * argument is true when defaultFilter has an entry with the same group and id. For a group
     * with no entry in defaultFilter, the "all" entry is marked instead. With an empty
     * defaultFilter, every "all" entry is marked.
     */
    fun requestFilterData(defaultFilter: List<FilterData> = emptyList()) {
        viewModelScope.launch {
            val tmpFilterList = mutableListOf<FilterData>()


            /**
             * 学段
             */
            val tmpLevelList = run {
                val tmpList = mutableListOf<FilterData>()
                tmpList.add(
                    FilterData(
                        -100,
                        "学段",
                        0,
                        false,
                        false,
                        null
                    )
                )
                tmpList.add(
                    FilterData(
                        -200,
                        "全部",
                        0,
                        false,
                        !defaultFilter.any { it.sort == 0 },
                        null
                    )
                )
                // Each Level becomes one entry. For example, if defaultFilter holds a sort-0 entry
                // whose id equals a level's id, that level is marked and the stage "all" entry is
                // not.
                tmpList.addAll(Level.values().map { level ->
                    FilterData(
                        level.id,
                        level.label,
                        0,
                        false,
                        defaultFilter.any { it.sort == 0 && it.id == level.id },
                        null
                    )
                })
                tmpList
            }

            /**
             * 学科
             */
            val tmpSubjectList = run {
                val tmpList = mutableListOf<FilterData>()
                tmpList.add(
                    FilterData(
                        -100,
                        "学科",
                        2,
                        false,
                        false,
                        null
                    )
                )


                // The subject group has no "all" entry, so with no sort-2 default no subject is
                // marked.
                tmpList.addAll(Subject.values().map { subject ->
                    FilterData(
                        subject.id,
                        subject.label,
                        2,
                        false,
                        defaultFilter.any { it.sort == 2 && it.id == subject.id },
                        null
                    )
                })
                tmpList
            }

            /**
             * 班级
             */
            val tmpClsList = run {
                // The class group comes from the network. If the call throws or reports failure,
                // the whole group, header included, is left out of the result.
                try {
                    val clsResult = httpRepository.service.getClsList()
                    if (clsResult.isSuccess) {
                        val tmpList = mutableListOf<FilterData>()
                        tmpList.add(
                            FilterData(
                                -100,
                                "班级",
                                3,
                                false,
                                false,
                                null
                            )
                        )
                        // Only the class entries pass true as the fourth argument.
                        tmpList.add(
                            FilterData(
                                -200,
                                "全部",
                                3,
                                true,
                                !defaultFilter.any { it.sort == 3 },
                                null
                            )
                        )
                        tmpList.addAll(clsResult.data.map { cls ->
                            FilterData(
                                cls.id,
                                cls.name,
                                3,
                                true,
                                defaultFilter.any { it.sort == 3 && it.id == cls.id },
                                null
                            )
                        })
                        tmpList
                    } else {
                        emptyList()
                    }
                } catch (e: Exception) {
                    emptyList()
                }
            }


            /**
             * 入学年份
             */
            val tmpGradeList = run {
                // Runs after the class request has finished, because both are sequential suspend
                // calls. A failure drops the whole enrollment-year group, just as for classes.
                try {
                    val gradeResult = httpRepository.service.getGradeList()
                    if (gradeResult.isSuccess) {
                        val tmpList = mutableListOf<FilterData>()
                        tmpList.add(
                            FilterData(
                                -100,
                                "入学年份",
                                1,
                                false,
                                false,
                                null
                            )
                        )
                        tmpList.add(
                            FilterData(
                                -200,
                                "全部",
                                1,
                                false,
                                !defaultFilter.any { it.sort == 1 },
                                null
                            )
                        )
                        tmpList.addAll(gradeResult.data.map { grade ->
                            FilterData(
                                grade.id,
                                grade.name,
                                1,
                                false,
                                defaultFilter.any { it.sort == 1 && it.id == grade.id },
                                null
                            )
                        })
                        tmpList
                    } else {
                        emptyList()
                    }
                } catch (e: Exception) {
                    emptyList()
                }
            }


            /**
             * 作业类型
             */
            val tmpHwkTypeList = run {
                val tmpList = mutableListOf<FilterData>()
                tmpList.add(
                    FilterData(
                        -100,
                        "作业类型",
                        4,
                        false,
                        false,
                        null
                    )
                )
                tmpList.add(
                    FilterData(
                        -200,
                        "全部",
                        4,
                        false,
                        !defaultFilter.any { it.sort == 4 },
                        null
                    )
                )
                // Homework type ids 0 and 1 are fixed entries rather than server data.
                tmpList.add(
                    FilterData(
                        0,
                        "自由布置",
                        4,
                        false,
                        defaultFilter.any { it.sort == 4 && it.id == 0 },
                        null
                    )
                )

                tmpList.add(
                    FilterData(
                        1,
                        "题库选题",
                        4,
                        false,
                        defaultFilter.any { it.sort == 4 && it.id == 1 },
                        null
                    )
                )
                tmpList
            }

            // The output order is stage, enrollment year, subject, class, then type, which differs
            // from the order the groups were built in. The list is posted only after both network
            // groups have resolved.
            tmpFilterList.addAll(tmpLevelList)

            tmpFilterList.addAll(tmpGradeList)
            tmpFilterList.addAll(tmpSubjectList)
            tmpFilterList.addAll(tmpClsList)

            tmpFilterList.addAll(tmpHwkTypeList)
            filterData.postValue(tmpFilterList)
        }
    }

    /**
     * levelIDs is a comma-separated id string. Only levels it contains are offered, and a level is
     * marked only when it equals currentLevel, so with currentLevel null no stage is marked. Any
     * exception, including a non-numeric first id, posts an empty list.
     */
    fun requestAssignFilterData(levelIDs: String?, currentLevel: Int? = null) {
        viewModelScope.launch {
            try {
                val tmpFilterList = mutableListOf<FilterData>()
                val levelIDList = levelIDs?.split(",")

                val tmpLevelList = run {
                    val tmpList = mutableListOf<FilterData>()
                    tmpList.add(
                        FilterData(
                            -100,
                            "学段",
                            0,
                            false,
                            false,
                            null
                        )
                    )

                    tmpList.addAll(Level.values().mapNotNull { level ->
                        if (levelIDs?.contains(level.id.toString()) == true) {
                            FilterData(
                                level.id,
                                level.label,
                                0,
                                false,
                                currentLevel == level.id,
                                null
                            )
                        } else null
                    })
                    tmpList
                }

                tmpFilterList.addAll(tmpLevelList)


                val subjectID = UserPreferences.instance().hwkSubject
                // Picks the level whose subjects are loaded. currentLevel wins, otherwise the
                // first id in levelIDs, otherwise -1. For example, levelIDs "2,3" with
                // currentLevel null requests level 2.
                val requestLevelID = if (currentLevel == null) {
                    if (levelIDList != null) levelIDList.first().toInt()
                    else -1
                } else currentLevel

                // On a cache hit the stored list is reused without a network call. On a miss, only
                // a successful response is cached, so a failed level is retried on the next call.
                val tmpSubjectList = if (subjectCacheByLevel.get(requestLevelID) == null) {
                    val response = requestSubjectByID(requestLevelID)
                    if (response.isSuccess) {
                        val tmpList = mutableListOf<FilterData>()
                        tmpList.add(
                            FilterData(
                                -100,
                                "学科",
                                2,
                                false,
                                false,
                                null
                            )
                        )

                        // Marks the subject whose id equals the saved hwkSubject preference.
                        tmpList.addAll(response.data.map { subject ->
                            FilterData(
                                subject.id,
                                subject.name,
                                2,
                                false,
                                subject.id == subjectID,
                                null
                            )
                        })

                        subjectCacheByLevel.put(requestLevelID, tmpList)

                        tmpList
                    } else emptyList()
                } else subjectCacheByLevel.get(requestLevelID)

                tmpFilterList.addAll(tmpSubjectList)

                filterData.postValue(tmpFilterList)
            } catch (e: Exception) {
                filterData.postValue(emptyList())
            }
        }
    }

    /**
     * Never throws. A failure comes back as a SubjectListBean from handleException, so callers
     * must check isSuccess.
     */
    private suspend fun requestSubjectByID(levelID: Int): SubjectListBean {
        return try {
            val result = httpRepository.service.subjectsByLevel(levelID)
            result
        } catch (e: Exception) {
            e.handleException(SubjectListBean::class.java)
        }
    }

    /**
     * Mutates params in place before sending it, so the caller's object ends up holding the
     * uploaded URLs and question list.
     */
    fun assign(params: HwkAssignParams) {
        viewModelScope.launch {
            try {
                // Type 0 uploads local images first. Any other type takes the question-bank
                // branch.
                if (params.type == 0) {
                    val quUrlList = mutableListOf<String>()
                    val ansUrlList = mutableListOf<String>()
                    var index = 0
                    // Walks HwkCache.freeQuUriList in order. Entries starting with "http" are kept
                    // as-is and every other entry is parsed as a URI and uploaded. The size is
                    // read on each pass, so the cached list is read as it stands at each step.
                    while (index < HwkCache.freeQuUriList.size) {
                        val uri = HwkCache.freeQuUriList[index]
                        if (uri.startsWith("http")) {
                            quUrlList.add(uri)
                        } else {
                            val quUploadResult = httpRepository.uploadFile(UriUtils.uri2File(Uri.parse(uri)))
                            if (!quUploadResult.isSuccess) {
                                // The first failed upload posts an HwkAssignBean with -1 and ends
                                // the coroutine, so hwkAssign is never called and the answer
                                // images are not uploaded.
                                assignResultData.postValue(HwkAssignBean(-1));
                                return@launch
                            }
                            quUrlList.add(quUploadResult.data.url)
                        }
                        index++
                        delay(50)
                    }

                    index = 0
                    // Same rules as the question loop, applied to answer images. A failure here
                    // also stops before assigning.
                    while (index < HwkCache.freeAnsUriList.size) {
                        val ansUri = HwkCache.freeAnsUriList[index]
                        if (ansUri.startsWith("http")) {
                            ansUrlList.add(ansUri)
                        } else {
                            val ansUploadResult =
                                httpRepository.uploadFile(UriUtils.uri2File(Uri.parse(ansUri)))
                            if (!ansUploadResult.isSuccess) {
                                assignResultData.postValue(HwkAssignBean(-1))
                                return@launch
                            }
                            ansUrlList.add(ansUploadResult.data.url)
                        }
                        index++
                        delay(50)
                    }

                    // Joining preserves list order, so question URL n lines up with the nth cached
                    // question URI.
                    params.questionList = quUrlList.joinToString(",") { it }
                    params.questionAnswerList = ansUrlList.joinToString(",") { it }
                    params.hwContentNewQuestionList = HwkCache.freeQuList

                } else {
                    LogUtil.i(TAG, "bank")
                    // Bank homework skips uploads and builds its question list from
                    // HwkCache.bankQuList.
                    params.hwContentNewQuestionList =
                        HwkCache.genBankQuList(HwkCache.bankQuList)
                }

                val assignResult = httpRepository.hwkAssign(params)
                assignResultData.postValue(assignResult)
            } catch (e: Exception) {
                // Catches errors from uploads, URI conversion and the assign call alike, and posts
                // them as an HwkAssignBean.
                assignResultData.postValue(e.handleException(HwkAssignBean::class.java))
            }
        }
    }


    companion object {
        /**
         * Tag used by the logging calls in requestTask and assign.
         */
        private const val TAG = "HwkViewModel"
    }
}
