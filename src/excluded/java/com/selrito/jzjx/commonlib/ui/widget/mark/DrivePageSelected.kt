/*
 * On page selection, it logs the position in debug builds, then hands it to markVM.drivePage.
 */
package com.selrito.jzjx.commonlib.ui.widget.mark

import android.util.Log

import com.jalrenex.lib.util.ClientUtil

/**
 * ui镜像：翻页后交给 MarkVM 驱动页面。
 */
internal suspend fun MarkContainerView.drivePageSelected(position: Int) {
    if (ClientUtil.isDebug()) Log.i("PageCallback", "翻页回调 -> $position")
    markVM.drivePage(position)
}
