package com.jalrenex.lib.ui.wrapper.video

/**
 * The video player screen, under the package that its callers import.
 */
typealias VideoPlayerActivity = com.jalrenex.lib.ui.activity.VideoPlayerActivity
