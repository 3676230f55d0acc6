/*
 * Serves as the base application class, with subclasses supplying `getAppTag`. Before `onCreate`,
 * it installs multidex and gives the WebView a separate data directory suffix in any process other
 * than the main one. `onCreate` reads flags from the package name and a channel label from
 * meta-data, then starts Utils and the router. It also sets the default refresh header, refresh
 * footer and state layouts, and deletes cached question files. The crash handler is installed
 * last, so crashes during the earlier setup go to the system's default handler.
 */
package com.selrito.jzjx.commonlib

import android.content.Context
import android.content.pm.PackageManager

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.blankj.utilcode.util.Utils
import com.drake.statelayout.StateConfig
import com.scwang.smart.refresh.footer.BallPulseFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalrenex.lib.router.CoreRouterMap
import com.jalrenex.lib.util.ClientUtil

import java.io.File

abstract class JZJXApplication : MultiDexApplication() {

    abstract fun getAppTag(): String

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        WebViewMultiProcessPatch.also {
            // The suffix is applied only when the process name differs from the package name; the
            // main process keeps the default directory.
            it.setDirectorySuffix(it.isSameProcess(this), it.getProcessName(this))
        }
    }

    override fun onCreate() {
        super.onCreate()
        initConfig()
        // ARouter is started (and the packaged screens registered) before any screen asks for it,
        // on Utils' application, which utilcode's manifest provider sets on a device.
        Utils.init(this)
        CoreRouterMap.ready()
        initRecycler()
        initX5WebView()
        CrashHandler().init(this)
    }

    private fun initConfig() {
        // If meta-data is missing, the exception is swallowed and `flavor` keeps its earlier
        // value; a missing key gives an empty string.
        kotlin.runCatching {
            ClientUtil.isTeacher = packageName.contains("teacher")
            // For example, a package name ending in ".teacher.test" sets both `isTeacher` and
            // `isDebug` to true.
            ClientUtil.isDebug = packageName.endsWith("test")
            applicationContext.packageManager.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA).apply {
                ClientUtil.flavor = metaData.getString("channel_label") ?: ""
            }
        }
    }

    private fun initRecycler() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            BallPulseFooter(context)
        }

        StateConfig.emptyLayout = R.layout.i_empty
        StateConfig.errorLayout = R.layout.i_error
        // The loading state reuses the empty layout.
        StateConfig.loadingLayout = R.layout.i_empty
    }

    private fun initX5WebView() {
        // Only files directly inside cacheDir/question are deleted; subdirectories and the folder
        // itself remain.
        val dirPath = cacheDir.path + File.separator + "question"
        val file = File(dirPath)
        if (file.exists() && file.isDirectory) {
            // `listFiles` can return null on an I/O error, in which case nothing is deleted.
            file.listFiles()?.forEach {
                if (it != null && it.isFile) {
                    it.delete()
                }
            }
        }
    }
}
