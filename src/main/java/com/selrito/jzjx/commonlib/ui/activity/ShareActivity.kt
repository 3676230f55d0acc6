/*
 * Shows a share screen with a header image and a text that a user can send to another app. The
 * companion `start` puts the title, subtitle and share text into intent extras, and the composable
 * reads them back into Compose state. The screen then renders that state and a pill-shaped button.
 * Tapping the button hands the current share text to `share`, which opens the system chooser with
 * a plain-text send intent. The extra keys used in `start` and in `setContent` must stay
 * identical, or the screen shows its defaults.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.R

class ShareActivity : ComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            //初始化系统状态栏颜色
            InitSystemBar()
            // These states start empty, so the first frame shows blank text until the lifecycle
            // effect below fills them from the intent.
            var title by remember { mutableStateOf("") }
            var subTitle by remember { mutableStateOf("") }
            var shareContent by remember { mutableStateOf("") }
            // The effect's observer is registered after the activity was created, and the
            // lifecycle replays ON_CREATE to it on registration, so the extras are read into state
            // at that point.
            LifecycleEventEffect(event = Lifecycle.Event.ON_CREATE) {
                title = intent.getStringExtra("title") ?: ""
                // When `start` is called without `subTitle`, a null extra is stored,
                // `getStringExtra` returns null, and this default notice is shown instead.
                subTitle = intent.getStringExtra("subTitle") ?: "该资源为打包文件，请下载后使用。"
                shareContent = intent.getStringExtra("shareContent") ?: ""
            }
            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A Box stacks its children, so the title bar is drawn over the top edge of
                    // the header image rather than below it.
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.img_share_head),
                            //高度自适应，顶部与屏幕顶部对齐
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.FillWidth
                        )
                        // The transparent background lets the header image show through behind the
                        // back button and title.
                        TitleBar(
                            title = "分享",
                            onBack = { finish() },
                            backgroundColor = Color.Transparent
                        )
                    }
                    Spacer(modifier = Modifier.height(40.dp))
                    Text(text = title,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = fontTitleColor,
                        fontSize = 16.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Medium)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        text = subTitle, color = fontDescColor, fontSize = 12.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
                    )
                    // This weight spacer and the one after the button take equal shares of the
                    // leftover height, which centres the button vertically in the space below the
                    // subtitle.
                    Spacer(modifier = Modifier.weight(1f))
                    // Modifier order matters here: the first padding is outside the background,
                    // giving a 30dp side margin. The later padding is inside both the background
                    // and the click area, so the 8dp vertical inset is part of the tappable pill.
                    Text(text = "分享",
                        modifier = Modifier
                            .padding(horizontal = 30.dp, vertical = 0.dp)
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.primary, CircleShape)
                            .clickIntervalNoRipple(time = 800L) {
                                // The lambda reads `shareContent` when tapped, so it sends
                                // whatever the state holds at that moment, including an empty
                                // string if no extra was given.
                                share(shareContent)
                            }
                            .padding(horizontal = 0.dp, vertical = 8.dp),
                        color = Color.White,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center)
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }

    /**
     * Sends `content` as EXTRA_TEXT with MIME type text/plain. Wrapping it in `createChooser`
     * shows the app picker on every tap instead of reusing a default handler.
     */
    private fun share(content: String) {
        val shareIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, content)
            type = "text/plain"
        }
        startActivity(Intent.createChooser(shareIntent, "分享"))
    }


    companion object {
        /**
         * Does nothing when `context` is null, because the elvis `return` leaves before the intent
         * is built or started.
         */
        fun start(context: Context?, title: String,subTitle: String? = null, shareContent: String) {
            val intent = Intent(context ?: return, ShareActivity::class.java)
            intent.putExtra("shareContent", shareContent)
            intent.putExtra("title", title)
            intent.putExtra("subTitle", subTitle)
            context?.startActivity(intent)
        }
    }
}
