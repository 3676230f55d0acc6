/*
 * Two home state variants: a sketch display with title and drawable image, and the school version.
 */
package com.selrito.jzjx.commonlib.drive.home

import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.storage.cache.ProfileCache
import com.selrito.jzjx.commonlib.R

sealed class HomeManageState {

    data class SketchState(
        val isShow: Boolean = false,
        val title: String = "",
        val image: Int = R.drawable.ic_image_holder
    ) : HomeManageState()



    /**
     * The default is read from ProfileCache each time an instance is built without an argument.
     */
    data class InternalState(
        val schoolVersion: SchoolVersion = ProfileCache.getSchoolVersion()
    ) : HomeManageState()
}
