/*
 * Holds the state for one image request: the two permission states, which rememberImageFileState
 * assigns, and the caller's tag. takeFromCamera and takeFromGallery store the tag and then ask for
 * permissions. The permission callback starts capture or picking and hands the tag back with the
 * result.
 */
package com.jalrenex.lib.storage

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState

@OptIn(ExperimentalPermissionsApi::class)
class ImageFileState() {

    var cameraPermissionState: MultiplePermissionsState? = null
    var pickPermissionState: MultiplePermissionsState? = null

    var tag: String? = null

    /**
     * 拍摄照片
     * @param tag 回调tag，以区分不同位置的调取方
     */
    @OptIn(ExperimentalPermissionsApi::class)
    fun takeFromCamera(tag: String? = null) {
        this.tag = tag
        cameraPermissionState?.launchMultiplePermissionRequest()
    }

    /**
     * 从相册选择
     * @param tag 回调tag，以区分不同位置的调取方
     */
    @OptIn(ExperimentalPermissionsApi::class)
    fun takeFromGallery(tag: String? = null) {
        this.tag = tag
        pickPermissionState?.launchMultiplePermissionRequest()
    }
}
