package com.jalrenex.homework.ui.legacy

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.legacy.LegacyHwkTchIntent
import com.jalrenex.homework.vm.legacy.LegacyHwkTchVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.widget.TabIndicator

class LegacyHwkTchActivity : ComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Scoping the view model to this activity means recompositions and configuration
            // changes reuse the same instance, so the indicator selection survives rotation.
            val vm = viewModel<LegacyHwkTchVM>(viewModelStoreOwner = this)
            // Reading state.value inside the composition subscribes it, so every new indicator
            // state from the view model recomposes the tab row with the current titles and
            // selected index.
            val state = vm.indicatorState.collectAsState()
            InitSystemBar()
            JZJXScaffold() {
                Column(
                    Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                ) {
                    TitleBar(title = "掌上作业", onBack = { finish() })

                    Row(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth()
                            .background(
                                MaterialTheme.colorScheme.primary,
                                RoundedCornerShape(8.dp)
                            )
                            .clickIntervalNoRipple {
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(Modifier.width(38.dp))
                        Image(
                            painter = painterResource(R.drawable.img_homework),
                            contentDescription = null,
                            modifier = Modifier.size(60.dp)
                        )
                        Text(
                            text = "点击布置作业任务",
                            fontSize = 18.sp,
                            color = Color.White
                        )
                        // The weighted spacer takes all leftover width, pushing the arrow icon to
                        // the banner's trailing edge whatever the text length.
                        Spacer(Modifier.weight(1f))
                        Icon(
                            painter = painterResource(com.jalrenex.lib.R.drawable.ic_nav_next),
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.size(24.dp)
                        )
                    }
                    Row(verticalAlignment = Alignment.Top) {
                        TabIndicator(
                            titles = state.value.title,
                            selectedIndex = state.value.selectedIndex,
                            scrollable = false,
                            onClick = {
                                vm.dispatch(LegacyHwkTchIntent.SelectIndicator(it))
                            },
                            selectedTextStyle = LocalTextStyle.current.copy(color = Color.White, fontSize = 12.sp),
                        )
                        // Weight 1 here pushes the filter label and icon to the far end of the
                        // row, after the tabs take their own width.
                        Spacer(Modifier.weight(1f))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "筛选",
                                style = MaterialTheme.typography.bodySmall,
                                color = fontContentColor
                            )
                            Icon(
                                painter = painterResource(R.drawable.ic_filter),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = Color.Unspecified
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one homework list entry: a header row with a marker and tag, a title of up to two
     * lines, and an empty bottom row. It is not called from onCreate's content.
     */
    @Composable
    fun HwkItem(
        modifier: Modifier = Modifier,
    ) {
        Column(
            modifier = modifier,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 2 by 20 dp rounded spacer acts as a thin vertical marker bar in front of the
                // tag.
                Spacer(
                    Modifier
                        .size(2.dp, 20.dp)
                        .background(colorLine, CircleShape)
                )
                Text(
                    text = "命题",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier
                        .border(
                            1.dp,
                            MaterialTheme.colorScheme.primary,
                            RoundedCornerShape(topStart = 10.dp, bottomEnd = 10.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                )
                Spacer(Modifier.weight(1f))
                Icon(
                    painter = painterResource(R.drawable.ic_more),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
            // The title is empty for now; maxLines with ellipsis caps a long title at two lines
            // with a trailing ellipsis.
            Text(
                "",
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium,
                color = fontTitleColor
            )
            // Children placed here are spaced 4 dp apart and aligned to their bottom edges.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Bottom
            ) {

            }
        }
    }
}
