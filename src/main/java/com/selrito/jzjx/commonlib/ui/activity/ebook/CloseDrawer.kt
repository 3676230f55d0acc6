package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.material3.DrawerState

/**
 * 目录
 */
private suspend fun closeDrawer(drawerState: DrawerState) = drawerState.close()
