/*
 * Shows a swipeable, three-page introduction to the app, with images and text chosen by whether
 * ClientUtil reports a teacher client, and then reports back to whoever launched it. A caller
 * starts it through start with an ActivityResultLauncher, and the pager, page indicator and start
 * button all share one pager state. Both leaving paths, the start button on the last page and the
 * back key, clear SettingPreferences.showGuide, set RESULT_OK and finish, so the launcher sees the
 * same outcome either way.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R

class GuideActivity : ComposeActivity() {

    companion object {
        /**
         * Launching through the caller's ActivityResultLauncher rather than startActivity is what
         * lets the caller receive the RESULT_OK set when the guide is left.
         */
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, GuideActivity::class.java)
            launcher.launch(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // The flag picks one of two page sets. The first two titles and subtitles are the same
            // in both, and they differ in the drawables and in the third page's text.
            val teacher = ClientUtil.isTeacher()

            // Each Triple is (drawable resource, title, subtitle), read below as first, second and
            // third. Both branches hold three entries, so lastIndex is 2 whichever set is used.
            val datas = if (teacher) arrayOf(
                Triple(
                    R.drawable.img_guide_0_tch, "产品体验，全面升级", "焕然一新，全新开始"
                ), Triple(
                    R.drawable.img_guide_1_tch, "成绩报告，精准分析", "成绩跟踪，全面分析"
                ), Triple(
                    R.drawable.img_guide_2_tch, "掌上阅卷，高效智能", "随时随地，快速批改"
                )
            )
            else arrayOf(
                Triple(
                    R.drawable.img_guide_0_stu, "产品体验，全面升级", "焕然一新，全新开始"
                ), Triple(
                    R.drawable.img_guide_1_stu, "成绩报告，精准分析", "成绩跟踪，全面分析"
                ), Triple(
                    R.drawable.img_guide_2_stu, "互动答疑，解决难题", "教师讲解，学习无压力"
                )
            )
            // The pager starts on page 0 and takes its page count from the array size through a
            // function reference, so adding or removing a Triple changes the page count and the
            // indicator without other edits.
            val state = rememberPagerState(0, pageCount = datas::size)
            JZJXScaffold {
                // A Box is used so the button and indicator can be layered over the full-screen
                // pager and pinned to the bottom centre.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                        .background(Color.White)
                ) {
                    // The pager only passes indices from 0 up to datas.size minus 1, so
                    // datas[page] stays in bounds.
                    HorizontalPager(state = state) { page ->
                        val current = datas[page]
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .align(Alignment.Center),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The image has no content description. FillWidth scales it to exactly
                            // 300dp wide and keeps its aspect ratio for the height.
                            Image(
                                painterResource(current.first), null,
                                Modifier.width(300.dp),
                                contentScale = ContentScale.FillWidth
                            )
                            Spacer(Modifier.height(40.dp))
                            Text(
                                current.second,
                                color = fontTitleColor,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Medium
                            )
                            Spacer(Modifier.height(16.dp))
                            Text(
                                current.third,
                                fontSize = 16.sp,
                            )
                        }
                    }
                    // Start button is only shown on the last guide page
                    AnimatedVisibility(
                        state.currentPage == datas.lastIndex,
                        Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 74.dp)
                            .size(164.dp, 46.dp),
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        // The guide flag is written before finish so the preference is already
                        // updated when the launcher's callback runs.
                        Button(
                            onClick = {
                                SettingPreferences.instance().showGuide = false
                                setResult(RESULT_OK)
                                finish()
                            },
                            shape = CircleShape,
                            colors = ButtonDefaults.buttonColors(MaterialTheme.colorScheme.primary),
                        ) {
                            Text("立即开始", fontSize = 14.sp)
                        }
                    }
                    // The indicator sits 40dp above the bottom edge, and the button's bottom edge
                    // is 74dp above it and its top 120dp (74 plus 46). The button therefore clears
                    // the indicator by 34dp minus the dot height.
                    HorizontalPagerIndicator(
                        pagerState = state, modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 40.dp),
                        pageCount = datas.size
                    )
                }
            }
            // Back is intercepted on every page, so leaving early also marks the guide as seen and
            // returns RESULT_OK. Without this handler, back would finish with the default
            // RESULT_CANCELED and leave showGuide unchanged.
            BackHandler {
                SettingPreferences.instance().showGuide = false
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
