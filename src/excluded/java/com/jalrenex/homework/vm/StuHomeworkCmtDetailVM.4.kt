/*
 * Drives the student homework comment detail screen through internalState, which setupBundle fills
 * from the navigation bundle and the later calls read. A push collector tied to viewModelScope
 * forwards five event types to onPushReceived from creation until the view model is cleared.
 * Separately, onRequest and onDispose add and remove this page's push concern. onRequest reloads
 * the student list and then everything else, while onSettingChanged reloads only the subjective
 * comments for the studentID that setupBundle stored.
 */
package com.jalrenex.homework.vm

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.homework.entity.StuCmtErrorEntity
import com.jalrenex.homework.entity.StuCmtSubQuestionEntity
import com.jalrenex.homework.network.ApiExceptionManager
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.scaleNumber
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class StuHomeworkCmtDetailVM(application: Application) : AndroidViewModel(application) {
    // Members of another version of this class that nothing calls; kept out of the build.

    companion object {
        /**
         * These keys are read with getInt for the IDs and score mode and with getString for the
         * code and class number, so a value stored under another type is not read back.
         */
        const val BUNDLE_HOMEWORK_ID = "BUNDLE_HOMEWORK_ID"
        const val BUNDLE_STUDENT_ID = "BUNDLE_STUDENT_ID"
        const val BUNDLE_HOMEWORK_CODE = "BUNDLE_HOMEWORK_CODE"
        const val BUNDLE_CLASS_NUM = "BUNDLE_CLASS_NUM"
        const val BUNDLE_STUDENT_SCORE_MODE = "BUNDLE_STUDENT_SCORE_MODE"

        /**
         * The driver name under which onRequest registers the push concern.
         */
        private const val PAGE_HOMEWORK = "homework_detail"
        private const val PAGE_JUDGED = "homework_judged"
    }

    // push
    private val eventBus = PushManager.observe(
        DriverPkg.EVENT_OTHER_DEVICE_COMMIT,
        DriverPkg.EVENT_HOMEWORK_EXCEPTION_NOTICE,
        DriverPkg.EVENT_TEACHER_SCRIBBLE,
        DriverPkg.EVENT_CONCERN_NOTICE,
        DriverPkg.EVENT_START_TEACHER_ANSWER
    ).onEach { onPushReceived(it) }.launchIn(viewModelScope)


    // option

    fun setupBundle(bundle: Bundle?) {
        // Missing bundle values fall back to -1 for IDs, empty text for codes, and score mode 1.
        internalState.value = internalState.value.copy(
            homeworkID = bundle?.getInt(BUNDLE_HOMEWORK_ID, -1) ?: -1,
            studentID = bundle?.getInt(BUNDLE_STUDENT_ID, -1) ?: -1,
            homeworkCode = bundle?.getString(BUNDLE_HOMEWORK_CODE) ?: "",
            classNum = bundle?.getString(BUNDLE_CLASS_NUM) ?: "",
            scoreMode = bundle?.getInt(BUNDLE_STUDENT_SCORE_MODE) ?: 1
        )

    }

    fun onRequest() {
        // 刷新所有数据
        app.launchSafe {
            internalState.value = internalState.value.copy(pageState = LoadingState.LOADING)
            loadStudentList()
            // IDLE is set before refreshAll, so the page-level loading state covers only the
            // student list load, not the refresh that follows.
            internalState.value = internalState.value.copy(pageState = LoadingState.IDLE)
            refreshAll()
        }

        // Only the homework page concern is registered here, with the top banner on; onDispose
        // unregisters both the homework and judged pages.
        PushManager.registerConcern(
            driver = PAGE_HOMEWORK,
            enableTopBanner = true,
            setOfEvent = setOf(
                DriverPkg.EVENT_HOMEWORK_EXCEPTION_NOTICE,
                DriverPkg.EVENT_TEACHER_SCRIBBLE,
                DriverPkg.EVENT_CONCERN_NOTICE
            )
        )

    }

    /**
     * Call when the screen leaves so push concerns stop raising banners for this page.
     */
    fun onDispose() {
        PushManager.unregisterConcern(
            PAGE_HOMEWORK,
            PAGE_JUDGED
        )
    }

    /**
     * Only the subjective comments of the current student are reloaded after a setting change.
     */
    fun onSettingChanged() {
        app.launchSafe {
            // studentID is read when the launched block runs, not when onSettingChanged is called.
            loadSubjectiveComment(internalState.value.studentID)
        }
    }
}

