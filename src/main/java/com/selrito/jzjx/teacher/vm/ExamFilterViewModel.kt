/*
 * Builds the option lists for an exam filter screen and publishes them through LiveData.
 * requestFilterData assembles one flat list in which each section starts with a header row of id
 * -100 and a sort code (0 level, 1 grade, 3 class, 2 subject, 5 time, 6 student), and the default
 * choice of each section feeds the next. The smaller public methods reload a single section into
 * its own LiveData. Grades per level, classes and subjects per grade, and students per class are
 * cached in hash maps. The grade map is filled only by requestFilterData, so getGradeDataByLevel
 * returns an empty list until that call has finished.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.local.FilterData
import com.selrito.jzjx.commonlib.data.server.ClassListItem
import com.selrito.jzjx.commonlib.data.server.GradeListItem
import com.selrito.jzjx.commonlib.data.server.SubjectListItem
import com.selrito.jzjx.commonlib.enums.Level
import com.selrito.jzjx.commonlib.enums.TimeQuantum
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlinx.coroutines.launch

class ExamFilterViewModel(app: Application) : BaseViewModel(app) {

    private val TAG = "ExamViewModel"

    /**
     * Receives the whole combined list from requestFilterData, while the four fields below each
     * receive a single section.
     */
    val defaultFilterData = MutableLiveData<List<FilterData>>()
    val gradeFilterData = MutableLiveData<List<FilterData>>()
    val subjectFilterData = MutableLiveData<List<FilterData>>()
    val classFilterData = MutableLiveData<List<FilterData>>()
    val studentFilterData = MutableLiveData<List<FilterData>>()

    /**
     * Caches student rows by class id, so later requests for a class skip the network.
     */
    private val contractsStuDataMap = hashMapOf<Int, ArrayList<FilterData>>()

    /**
     * Filled once from the user's level ids and kept for the life of the view model.
     */
    private val levelDataList = ArrayList<Level>()

    private val levelGradeMap = hashMapOf<Int, ArrayList<GradeListItem>>()
    private val gradeClassMap = hashMapOf<Int, ArrayList<ClassListItem>>()
    private val gradeSubjectMap = hashMapOf<Int, ArrayList<SubjectListItem>>()

    fun requestFilterData(isGetClass: Boolean, isStudentFilter: Boolean) {
        viewModelScope.launch {
            val list = ArrayList<FilterData>()
            var gradeId = 0
            var clsId = 0
            var levelId = 0

            list.add(FilterData(-100, "学段", 0))
            val levelList = getLevelDataList()
            levelList.forEachIndexed { index, level ->
                list.add(FilterData(level.id, level.label, 0, false, index == levelList.size - 1))
            }
            // getLevelDataList falls back to every Level when none match, so the list is not empty
            // here as long as Level declares values, and the last level is the default.
            val level = levelList[levelList.size - 1]

            // Group the grades returned by the server by their level
            val gradeListData = httpRepository.getService().getGradeList()
            LogUtil.i(TAG, "requestFilterData gradeList:${Gson().toJson(gradeListData)}")
            // When the request fails the grade map keeps its earlier contents, so the grade rows
            // come from the last successful load or are empty.
            if (gradeListData.isSuccess) {
                // levelGradeMap is rebuilt from each successful response, so calling this again
                // does not repeat grades in a level's list.
                levelGradeMap.clear()
                gradeListData.data?.forEach { grade ->
                    levelId = grade.level ?: return@forEach
                    if (levelGradeMap[levelId].isNullOrEmpty()) {
                        levelGradeMap[levelId] = arrayListOf()
                    }
                    levelGradeMap[levelId]?.add(grade)
                }
            }

            val gradeList = getGradeDataByLevelId(level.id)
            list.add(FilterData(-100, "入学年份", 1))
            list.addAll(gradeList)

            // The first grade of the default level is the default grade. With no grades gradeId
            // stays 0, and the class and subject rows are left out.
            val grade = if (gradeList.isEmpty()) null else gradeList[0]
            grade?.let { gradeId = it.id }
            if (grade != null && isGetClass) {
                list.add(FilterData(-100, "班级", 3))
                val classList = getClassByGradeId(grade.id, isStudentFilter)
                if (!isStudentFilter) {
                    // Filtered again because a class list cached by an earlier student-mode call
                    // still holds classes with ids of zero or below.
                    classList.removeIf { it.id <= 0 }
                }
                list.addAll(classList)
                val data = classList.firstOrNull()
                // Marks the first class as selected, and its id decides below which student list
                // is loaded.
                data?.isSelected = true
                classList.firstOrNull { it.isSelected }?.let { clsId = it.id }
            }

            list.add(FilterData(-100, "学科", 2))
            if (gradeId != 0) {
                val subjectList = getSubjectByGradeId(gradeId)
                list.addAll(subjectList)
            }

            list.add(FilterData(-100, "数据时段", 5))
            val timeList = getTimeQuantumList()
            list.addAll(timeList)

            if (!isStudentFilter) {
                defaultFilterData.postValue(list)
                return@launch
            }
            list.add(FilterData(-100, "选择学生", 6))
            // A class id of zero or below can occur only in student mode, because other modes drop
            // those classes. It is also reached when no class row exists. In both cases students
            // are loaded by grade instead of by class.
            if (clsId <= 0) {
                //重点关注
                LogUtil.i(TAG, "重点")

                // Looks for a selected grade row, meaning any non-header row of sort 1. If there
                // is none, the list is posted without student rows.
                val gradeBean = list.find { it.sort == 1 && it.id != -100 && it.isSelected }
                gradeBean?.id?.let {
                    val gradeList = getStudentList(it, "重点关注")
                    list.addAll(gradeList)
                    defaultFilterData.postValue(list)
                    return@launch
                }
                defaultFilterData.postValue(list)
                return@launch
            } else {
                //选择班级
                LogUtil.i(TAG, "非重点")
                val clsList = getStudentList(clsId)
                list.addAll(clsList)
                defaultFilterData.postValue(list)
            }
        }
    }

    fun getGradeDataByLevel(levelId: Int) {
        viewModelScope.launch {
            val gradeList = getGradeDataByLevelId(levelId)
            gradeFilterData.postValue(gradeList)
        }
    }

    fun getSubjectDataByGradeId(gradeId: Int) {
        viewModelScope.launch {
            val subjectList = getSubjectByGradeId(gradeId)
            subjectFilterData.postValue(subjectList)
        }
    }

    fun getClassDataByGradeId(gradeId: Int, isStudentFilter: Boolean = false) {
        viewModelScope.launch {
            val classList = getClassByGradeId(gradeId, isStudentFilter)
            classFilterData.postValue(classList)
        }
    }

    fun requestContracts(clsID: Int) {
        viewModelScope.launch {
            val list = getStudentList(clsID)
            studentFilterData.postValue(list)
        }
    }

    fun requestContracts(gradeID: Int, classNum: String) {
        viewModelScope.launch {
            val list = getStudentList(gradeID, classNum)
            studentFilterData.postValue(list)
        }
    }

    /**
     * Returns a cached list when one exists. Otherwise it fetches students for the grade with the
     * given class label and flags the first student row.
     */
    private suspend fun getStudentList(gradeId: Int, classNum: String): ArrayList<FilterData> {
        val studentBeanList = contractsStuDataMap[-1]
        if (!studentBeanList.isNullOrEmpty()) {
            return studentBeanList
        }
        val list = arrayListOf<FilterData>()
        try {
            val studentBean = httpRepository.getService().getStudentExamListByCls(gradeId, classNum)
            LogUtil.i(TAG, "=studentExamBean=${Gson().toJson(studentBean)}")
            // On failure or an exception the empty list is returned and nothing is stored, so a
            // later call tries again.
            if (studentBean.isSuccess) {
                studentBean.data.forEachIndexed { index, it ->
                    list.add(FilterData(it.studentId, it.name, 6, false, index == 0, it))
                }
                contractsStuDataMap[gradeId] = list
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "requestContracts e=$e")
        }
        return list
    }

    /**
     * An empty cached list counts as a miss, so a class that returned no students is requested
     * again each time.
     */
    private suspend fun getStudentList(clsID: Int): ArrayList<FilterData> {
        val studentBeanList = contractsStuDataMap[clsID]
        if (!studentBeanList.isNullOrEmpty()) {
            return studentBeanList
        }
        val list = arrayListOf<FilterData>()
        try {
            val studentBean = httpRepository.getService().getStudentListByClass(clsID)
            LogUtil.i(TAG, "=studentBean=${Gson().toJson(studentBean)}")
            if (studentBean.isSuccess) {
                studentBean.data.forEachIndexed { index, studentsItem ->
                    list.add(FilterData(studentsItem.studentId, studentsItem.name, 6, false, index == 0, studentsItem))
                }
                contractsStuDataMap[clsID] = list
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "requestContracts e=$e")
        }
        return list
    }

    /**
     * Reads only the map built in requestFilterData and makes no network call. The first grade row
     * is flagged.
     */
    private fun getGradeDataByLevelId(levelId: Int): ArrayList<FilterData> {
        val list = ArrayList<FilterData>()
        levelGradeMap[levelId]?.forEachIndexed { index, grade ->
            list.add(FilterData(grade.id ?: 0, grade.name.orEmpty(), 1, false, index == 0))
        }
        return list
    }

    private suspend fun getClassByGradeId(gradeId: Int, isStudentFilter: Boolean): ArrayList<FilterData> {
        var classList = gradeClassMap[gradeId]
        // The new list is stored before the result is checked. After a failure the stored empty
        // list fails the isNullOrEmpty test, so the next call fetches again.
        if (classList.isNullOrEmpty()) {
            val classData = httpRepository.getService().getClassListByGrade(gradeId)
            LogUtil.i(TAG, "getClassByGrade gradeId:$gradeId, classData:${Gson().toJson(classData)}")
            classList = arrayListOf()
            gradeClassMap[gradeId] = classList
            if (classData.isSuccess) {
                classList.addAll(classData.data.orEmpty().filterNotNull())
                // This filter runs only on a fresh fetch. A list first fetched in student mode
                // keeps its non-positive ids for every later caller.
                if (!isStudentFilter) {
                    classList.removeIf { it.id <= 0 }
                }
            }
        }
        val list = ArrayList<FilterData>()
        // No class row is flagged here; requestFilterData selects the first class itself.
        classList.forEachIndexed { index, cls ->
            list.add(FilterData(cls.id, cls.classNum, 3, false, false, cls))
        }
        return list
    }

    private suspend fun getSubjectByGradeId(gradeId: Int): ArrayList<FilterData> {
        var subjectList = gradeSubjectMap[gradeId]
        // Uses the same scheme as the class cache: an empty entry is refetched, and a failed fetch
        // leaves an empty entry in place.
        if (subjectList.isNullOrEmpty()) {
            val subjectData = httpRepository.getService().subjectsByGradeID(gradeId)
            LogUtil.i(TAG, "getSubjectByGradeId gradeId:$gradeId, subjectData:${Gson().toJson(subjectData)}")
            subjectList = arrayListOf()
            gradeSubjectMap[gradeId] = subjectList
            if (subjectData.isSuccess) {
                subjectList.addAll(subjectData.data)
            }
        }
        val list = ArrayList<FilterData>()
        // The first subject row is flagged, much as the first grade and student rows are.
        subjectList.forEachIndexed { index, subject ->
            list.add(FilterData(subject.id, subject.name, 2, false, index == 0))
        }
        return list
    }

    private fun getLevelDataList(): ArrayList<Level> {
        if (levelDataList.isEmpty()) {
            val levelIds = UserPreferences.instance().getUserInfo()?.levelId
            if (!levelIds.isNullOrEmpty()) {
                // The user's level ids arrive as one comma-separated string. For example "2,,5"
                // yields 2 and 5, and the empty segment is skipped. Ids not declared in Level are
                // dropped, and a non-numeric segment makes toInt throw.
                levelIds.split(",").forEach {
                    if (it.isNotEmpty()) {
                        val level = Level.values().find { level -> level.id == it.toInt() }
                        if (level != null) {
                            levelDataList.add(level)
                        }
                    }
                }
            }
            if (levelDataList.isEmpty()) {
                levelDataList.addAll(Level.values())
            }
        }
        return levelDataList
    }

    private fun getTimeQuantumList(): ArrayList<FilterData> {
        val list = ArrayList<FilterData>()
        // The time entry whose id is 0 is the one flagged.
        TimeQuantum.values().forEach {
            list.add(FilterData(it.id, it.label, 5, false, it.id == 0))
        }
        return list
    }
}
