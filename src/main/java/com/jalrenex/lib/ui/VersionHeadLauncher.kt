/*
 * Loads the school profile in the activity's lifecycle scope, publishes it to schoolInfo, then
 * rebuilds versionHeadList from the profile's version list. Null entries are skipped, and each
 * remaining entry becomes a VersionColorEntity with a mapped SchoolVersion and parsed colors. The
 * coroutine is cancelled together with the activity lifecycle.
 */
package com.jalrenex.lib.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.core.graphics.toColorInt
import androidx.lifecycle.lifecycleScope
import com.jalrenex.lib.bean.SchoolInfo
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.entity.VersionColorEntity
import com.jalrenex.lib.storage.datastore.readSchoolProfile
import kotlinx.coroutines.launch

internal class VersionHeadLauncher(private val activity: VersionDiffActivity,
                                   private val versionHeadList: SnapshotStateList<VersionColorEntity>,
                                   private val schoolInfo: MutableState<SchoolInfo?>) {
    operator fun invoke() {
        activity.lifecycleScope.launch {
            schoolInfo.value = activity.readSchoolProfile()
            // Cleared first so repeated calls replace the list instead of appending, and a null
            // profile or version list leaves it empty.
            versionHeadList.clear()
            versionHeadList.addAll(schoolInfo.value?.schoolVersionList
                ?.filterNotNull()
                ?.map {
                    // An unknown id falls back to SchoolVersion.DEF, a null name becomes an empty
                    // string, and each null color string becomes Color.Unspecified.
                    VersionColorEntity(
                        SchoolVersion.entries.find { sv -> sv.id == it.id } ?: SchoolVersion.DEF,
                        it.name ?: "",
                        it.color?.toColorInt()?.let { color -> Color(color) } ?: Color.Unspecified,
                        it.headBgColor?.toColorInt()?.let { color -> Color(color) }
                            ?: Color.Unspecified,
                        it.bgColor?.toColorInt()?.let { color -> Color(color) }
                            ?: Color.Unspecified
                    )
                } ?: emptyList())
        }
    }
}
