/*
 * Plays one video full screen with ExoPlayer, taking the address from the "url" extra that start
 * puts in. initView builds and starts the player. onPause releases it when the activity is
 * finishing, and onDestroy releases it otherwise. Both set player to null, so the release in
 * onDestroy is not repeated.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.selrito.jzjx.commonlib.databinding.ActivityLiveClsVideoBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity

class LiveClsVideoActivity : BaseActivity<ActivityLiveClsVideoBinding>() {
    companion object {
        fun start(context: Context?, videoUrl: String?) {
            // A null context makes the call do nothing.
            if (context == null) return
            val intent = Intent(context, LiveClsVideoActivity::class.java).apply {
                putExtra("url", videoUrl)
            }
            context?.startActivity(intent)
        }
    }

    private var player: ExoPlayer? = null

    private val testUrl = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4"

    override fun initView() {
        ScreenUtils.setFullScreen(this)
        val videoUrl = intent.getStringExtra("url")
        // A missing or blank address closes the screen before any player is made.
        if (videoUrl.isNullOrBlank()) {
            finish()
            return
        }
        // Calling play() right after prepare() makes playback begin as soon as enough media has
        // buffered.
        player = SimpleExoPlayer.Builder(this).build().apply {
            binding.liveClsPlayer.player = this
            val item = MediaItem.fromUri(videoUrl)
            setMediaItem(item)
            prepare()
            play()
        }
    }

    override fun onPause() {
        super.onPause()
        // The player is released here when the activity is finishing; a plain pause leaves it as
        // it is, and any other teardown releases it at destroy.
        if (isFinishing) {
            binding.liveClsPlayer.player?.stop()
            binding.liveClsPlayer.player?.release()
            player = null
        }
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }
}
