/*
 * Turns a list index into composed content by looking up the SchoolFunction at that index and
 * rendering it through the activity's VersionItem, with the shared version header list.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.jalrenex.lib.bean.SchoolFunction
import com.jalrenex.lib.entity.VersionColorEntity

class VersionDiffItemContent(
    private val items: List<SchoolFunction>,
    private val activity: VersionDiffActivity,
    private val versionHeadList: SnapshotStateList<VersionColorEntity>,
){

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, or the lookup throws.
        val item = items[i]
        activity.VersionItem(versionHeadList, item)
    }
}
