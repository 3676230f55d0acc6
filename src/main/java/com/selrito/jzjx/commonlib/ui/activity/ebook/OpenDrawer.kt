/*
 * Suspends until the drawer state has finished opening, then returns.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.material3.DrawerState

private suspend fun openDrawer(drawerState: DrawerState) = drawerState.open()
