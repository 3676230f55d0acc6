/*
 * Suspending wrapper that uploads a local video entity through uploadVideo.
 */
package com.jalrenex.homework.vm.vacation

import com.jalrenex.lib.entity.LocalVideoEntity

internal suspend fun VacationContentDetailVM.uploadVideoJob(entity: LocalVideoEntity){
    uploadVideo(entity)
}
