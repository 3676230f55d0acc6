package com.jalrenex.report.ui.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor

class CommentStuActivity : ComposeActivity() {
    companion object {

        /**
         * 考试部分的入口
         *
         * @param context 上下文
         */
        fun start(
            context: Context?,
            item: String,
            statID: Int,
            schoolID: Int?,
            classType: Int?,
            classNum: String?,
            subjectID: Int,
            isObjective: Boolean,
            statClassID: Int,
            statSchoolID: Int,
            statUnionID: Int?,
            isItemScore: Boolean,
            isUnion: Boolean,
        ) {
            // With a null context nothing happens. No intent is built and no error is raised.
            context?.let {
                val bndl = Bundle().apply {
                    // The commentMode key tells the activity which entry started it: 1 for exams,
                    // 2 for temporary questions and 3 for homework. The other keys depend on this
                    // mode, so a reader should check the mode before reading them.
                    putInt("commentMode", 1)
                    putString("item", item)
                    putInt("statID", statID)
                    // A null optional argument is left out of the bundle rather than stored. A
                    // reader must check containsKey or supply its own default, because getInt on a
                    // missing key returns 0.
                    schoolID?.let {
                        putInt("schoolID", it)
                    }
                    classType?.let {
                        putInt("classType", it)
                    }
                    classNum?.let {
                        putString("classNum", it)
                    }
                    putInt("subjectID", subjectID)
                    putBoolean("isObjective", isObjective)
                    putInt("statClassID", statClassID)
                    putInt("statSchoolID", statSchoolID)
                    statUnionID?.let {
                        putInt("statUnionID", it)
                    }
                    putBoolean("isItemScore", isItemScore)
                    putBoolean("isUnion", isUnion)
                }
                Intent(context, CommentStuActivity::class.java)
                    .also {
                        it.putExtras(bndl)
                    }.apply {
                        context.startActivity(this)
                    }
            }
        }

        /**
         * 临时题的入口
         *
         * @param context 上下文
         */
        @JvmOverloads
        fun startTemp(
            context: Context?,
            item: String,
            schoolID: Int?,
            examID: Int,
            classType: Int?,
            classNum: String?,
            subjectID: Int,
            questionNum: String,
            sheetDetailID: Long,
            markInfoPointID: Int,
            isObjective: Boolean,
        ) {
            context?.let {
                val bndl = Bundle().apply {
                    // Mode 2 sends examID, questionNum, sheetDetailID and markInfoPointID in place
                    // of the exam mode's stat IDs. Keys that only mode 1 puts are absent here.
                    putInt("commentMode", 2)
                    putString("item", item)
                    schoolID?.let {
                        putInt("schoolID", it)
                    }
                    putInt("examID", examID)
                    classType?.let {
                        putInt("classType", it)
                    }
                    classNum?.let {
                        putString("classNum", it)
                    }
                    putInt("subjectID", subjectID)
                    putString("questionNum", questionNum)
                    // sheetDetailID is stored as a Long, so it must be read back with getLong.
                    // Reading it with getInt would not return this value.
                    putLong("sheetDetailID", sheetDetailID)
                    putInt("markInfoPointID", markInfoPointID)
                    putBoolean("isObjective", isObjective)
                }
                Intent(context, CommentStuActivity::class.java)
                    .also {
                        it.putExtras(bndl)
                    }.apply {
                        context.startActivity(this)
                    }
            }
        }

        /**
         * 作业部分的入口
         *
         * @param context 上下文
         *
         * [scoreMode] 修改分数模式
         */
        fun startHomework(
            context: Context?,
            scoreMode: Int,
            homeworkID: Int,
            isWhole: Boolean,
            classNum: String?,
            item: String,
            questionNum: String,
            isObjective: Boolean,
            selectType: Int,
            launcher: ActivityResultLauncher<Intent>? = null,
        ) {
            context?.let {
                val bndl = Bundle().apply {
                    // Mode 3 carries scoreMode, homeworkID, isWhole and selectType. It has no
                    // schoolID, subjectID or classType, so the activity cannot expect those keys
                    // in this mode.
                    putInt("commentMode", 3)
                    putInt("scoreMode", scoreMode)
                    putInt("homeworkID", homeworkID)
                    putBoolean("isWhole", isWhole)
                    classNum?.let {
                        putString("classNum", classNum)
                    }
                    putString("item", item)
                    putString("questionNum", questionNum)
                    putBoolean("isObjective", isObjective)
                    putInt("selectType", selectType)
                }
                Intent(context, CommentStuActivity::class.java).also {
                    it.putExtras(bndl)
                }.apply {
                    // A supplied launcher lets the caller receive a result back. Without one the
                    // activity is started as fire and forget, and any result it sets is not
                    // delivered.
                    if (launcher == null) {
                        context.startActivity(this)
                    } else {
                        launcher.launch(this)
                    }
                }
            }
        }
    }

    /**
     * A row with a cancel button and a confirm button. Only the confirm button follows enabled.
     * Cancel always responds.
     */
    @Composable
    fun EditConfirm(
        modifier: Modifier = Modifier,
        enabled: Boolean,
        onCancel: () -> Unit,
        onConfirm: () -> Unit,
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                modifier = Modifier
                    .border(
                        width = 0.5.dp,
                        shape = RoundedCornerShape(4.dp),
                        color = colorBorder,
                    )
                    .padding(horizontal = 24.dp, vertical = 8.dp)
                    .clickNoRipple {
                        onCancel.invoke()
                    },
                text = "取消",
                color = fontTitleColor,
                style = MaterialTheme.typography.bodyMedium,
            )
            // A disabled confirm button keeps the primary color at 60% alpha instead of switching
            // to a separate color, so it still looks like the same button.
            val colBack =
                MaterialTheme.colorScheme.primary.let { if (enabled) it else it.copy(alpha = 0.6f) }
            Text(
                modifier = Modifier
                    .background(
                        shape = RoundedCornerShape(4.dp),
                        color = colBack
                    )
                    .padding(horizontal = 24.dp, vertical = 8.dp)
                    .debounceClick(enabled = enabled) {
                        onConfirm.invoke()
                    },
                text = "确定",
                color = Color.White,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
