package com.jalrenex.lib.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jalrenex.lib.enums.StoreChannel
import com.jalrenex.lib.ui.toast.ToastCompose

/**
 * AppStoreUtil
 * 用于各种机型打开应用市场的应用详情界面。
 * 华为的包名为：com.huawei.appmarket
 * 荣耀的包名为：com.hihonor.appmarket
 * 小米的包名为：com.xiaomi.market
 * Oppo的包名为：com.heytap.market
 * Vivo的包名为：com.bbk.appstore
 */
object AppStoreUtil {

    /**
     * 跳转到对应应用市场app详情界面
     * @param context context
     */
    fun gotoAppStore(context: Context?) {
        // Any exception thrown by a vendor launch, such as ActivityNotFoundException when that
        // market is not installed, falls through to the catch below.
        try {
            // Each vendor branch returns right after its launch, so only the else branch and the
            // catch reach the end of the method.
            when (ClientUtil.storeChannel) {
                StoreChannel.HUAWEI -> {
                    gotoHuawei(context)
                    return
                }
                StoreChannel.XIAOMI -> {
                    gotoXiaomi(context)
                    return
                }
                StoreChannel.VIVO -> {
                    gotoVivo(context)
                    return
                }
                StoreChannel.OPPO -> {
                    gotoOppo(context)
                    return
                }
                StoreChannel.HONOR -> {
                    gotoHonor(context)
                    return
                }
                else -> {
                    /* 未指定应用市场，交由系统选择 */
                    context?.applicationContext?.startActivity(genIntent(context, null))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                context?.applicationContext?.startActivity(genIntent(context, null))
            } catch (e1: Exception) {
                e1.printStackTrace()
                // With a null context this returns without showing a toast.
                ToastCompose.showWarnShort(context ?: return, "暂无可用应用市场")
            }
        }

    }

    private fun genIntent(context: Context?, marketPackage: String?): Intent {
        val pkgName = context?.applicationContext?.packageName
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=$pkgName")
        intent.setPackage(marketPackage)
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * 跳转到华为应用市场app详情界面
     * @param context context
     */
    private fun gotoHuawei(context: Context?) {
        context?.applicationContext?.startActivity(genIntent(context, "com.huawei.appmarket"))
    }

    /**
     * 跳转到小米应用市场app详情界面
     * @param context context
     */
    private fun gotoXiaomi(context: Context?) {
        context?.applicationContext?.startActivity(genIntent(context, "com.xiaomi.market"))
    }

    /**
     * 跳转到vivo应用市场app详情界面
     * @param context context
     */
    private fun gotoVivo(context: Context?) {
        context?.applicationContext?.startActivity(genIntent(context, "com.bbk.appstore"))
    }

    /**
     * 跳转到oppo应用市场app详情界面
     * @param context context
     */
    private fun gotoOppo(context: Context?) {
        // If com.heytap.market cannot be started, this retries with com.oppo.market; an exception
        // from that retry goes to gotoAppStore's catch.
        try {
            context?.applicationContext?.startActivity(genIntent(context, "com.heytap.market"))
        } catch (e: Exception) {
            context?.applicationContext?.startActivity(genIntent(context, "com.oppo.market"))
        }
    }

    /**
     * 跳转到荣耀应用市场app详情界面
     * @param context context
     */
    private fun gotoHonor(context: Context?) {
        context?.applicationContext?.startActivity(genIntent(context, "com.hihonor.appmarket"))
    }

}
