/*
 * Routes an opened link to the matching teacher screen, then closes this activity. onHandleJump
 * sends links on the web host to processWeb, which runs in lifecycleScope because it may log in
 * first. All other links go to processPush, which reads a JSON payload from the link's data
 * parameter. Every path ends in finish, including failures, so the activity does not stay on
 * screen. The companion start builds the same kind of push link from a JSON string.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.router.MessageRouter
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.web.WebActivity
import com.jalrenex.lib.util.AuthUtil
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.OfflineUtil
import com.selrito.jzjx.commonlib.ui.activity.PushJumpHandleActivity
import com.selrito.jzjx.teacher.vm.PushJumpViewModel
import kotlinx.coroutines.launch
import org.json.JSONObject

class PushJumpActivity : PushJumpHandleActivity() {


    private val vm: PushJumpViewModel by viewModels()

    /**
     * A null link has nothing to route, so the activity closes at once.
     */
    override fun onHandleJump(uri: Uri?) {
        if (uri == null) {
            finish()
            return
        }
        if (uri.host == "www.app-host.example") {
            // processWeb is a suspend function, so it needs a coroutine; lifecycleScope cancels it
            // if the activity is destroyed.
            lifecycleScope.launch { processWeb(uri) }
        } else {
            processPush(uri)
        }
    }

    private suspend fun processWeb(uri: Uri) {
        try {
            // A missing or non-numeric hwId becomes null through toIntOrNull, which sends the user
            // to the main screen instead of the report rather than throwing.
            val hwId = uri.getQueryParameter("hwId")?.toIntOrNull()
            val classNum = uri.getQueryParameter("classNum")
            val teacherId = uri.getQueryParameter("teacherId")?.toIntOrNull()
            val schoolId = uri.getQueryParameter("schoolId")?.toIntOrNull()
            val page = uri.getQueryParameter("page")

            if (ClientUtil.isDebug) Log.i(
                "ProcessWeb", "${page == "homeworkReport"} " +
                        "${teacherId == ProfileCache.userProfile?.teacherId} " +
                        "${schoolId == ProfileCache.schoolID} " +
                        "${hwId != null} ${!classNum.isNullOrBlank()} "
            )

            // When logged out, one login attempt is made; the check below reads the state again,
            // so only a failed attempt leads to the login screen.
            if (!ProfileCache.isLogin) {
                AuthUtil.autoLoginSync(this)
            }
            if (!ProfileCache.isLogin) {
                OfflineUtil.exitToLogin()
                finish()
                return
            }

            // The report opens only when every condition holds, for example page=homeworkReport, a
            // teacherId equal to the signed-in teacher's, hwId=12 and a non-blank classNum; any
            // other link just returns to the main screen.
            if (page == "homeworkReport" &&
                teacherId == ProfileCache.userProfile?.teacherId &&
                hwId != null && !classNum.isNullOrBlank()
            ) {
                OfflineUtil.exitToMain()
                HomeworkModuleRouter.startTchHomeworkCmt(this, hwId, classNum)
            } else {
                OfflineUtil.exitToMain()
            }
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    private fun processPush(uri: Uri) {
        try {
            // A missing data parameter becomes the text "null", which JSONObject rejects, so the
            // catch handles it.
            val data = uri.getQueryParameter("data").toString()
            if (ClientUtil.isDebug) Log.i("PushReceive", "jump -> $data")
            val json = JSONObject(data)
            // push type codes: 8 homework, 55 web page, 56 message list, 57 message detail
            when (json.getInt("type")) {
                8 -> {
                    val id = json.getInt("id")
                    HomeworkModuleRouter.startTchHomeworkCmt(this, id)
                }

                55 -> {
                    val url = json.getString("url")
                    WebActivity.start(this, url)
                }

                56 -> {
                    val type = json.getInt("sub_type")
                    MessageRouter.startMessageList(this, type)
                }

                57 -> {
                    val type = json.getInt("sub_type")
                    val id = json.getInt("id")
                    MessageRouter.startMessageDetail(this, type, id)
                }
            }
        } catch (e: Exception) {
            if (ClientUtil.isDebug) Log.i("PushReceive", "错误：$e")
            e.printStackTrace()
        } finally {
            // Runs whether routing succeeded, threw, or matched no type.
            finish()
        }
    }

    companion object {
        /**
         * A null context starts nothing; the JSON is also kept as the json extra.
         */
        fun start(context: Context?, json: String) {
            context?.startActivity(Intent(context, PushJumpActivity::class.java).apply {
                putExtra("json", json)
                // onHandleJump reads the intent's data, so the banner's jump JSON goes in as the
                // data query of a wty_app link, the same form a push click opens.
                data = Uri.Builder().scheme("wty_app").authority("push")
                    .appendQueryParameter("data", json).build()
            })
        }
    }
}
