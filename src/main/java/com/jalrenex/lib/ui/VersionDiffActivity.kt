/*
 * Shows a subscription version comparison table built with Compose. onCreate keeps a SchoolInfo
 * state and a list of VersionColorEntity columns, and hands both to VersionHeadLauncher to fill.
 * From them the screen draws a header row with a "功能模块" column plus one column per version, then
 * one VersionItem row per SchoolFunction. Each row marks every version column with a check or a
 * dash by comparing the version id with the function's minVersion. TimeGroup separately reloads
 * the expiry date and remaining days through ExpireLabelUpdater on each resume. Teachers also get
 * a consultation button that receives the same versionInfo state.
 */
package com.jalrenex.lib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.lifecycleScope
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.R
import com.jalrenex.lib.bean.SchoolFunction
import com.jalrenex.lib.bean.SchoolInfo
import com.jalrenex.lib.entity.VersionColorEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.ClientUtil
import kotlinx.coroutines.launch

/**
 * The activity keeps no fields of its own. All table data lives in state remembered inside
 * setContent, so it starts empty again whenever the activity is recreated.
 */
class VersionDiffActivity : ComposeActivity() {

    companion object {

        /**
         * A null context makes this a no-op, because the safe call skips startActivity.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, VersionDiffActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val context = LocalContext.current
            // Stays null until loaded. While it is null, the table shows only the header row, and
            // no column is tagged as in use.
            val versionInfo = remember { mutableStateOf<SchoolInfo?>(null) }
            // This is a snapshot state list, so each column VersionHeadLauncher adds or removes
            // recomposes both the header row and every VersionItem row.
            val versionList = remember { mutableStateListOf<VersionColorEntity>() }

            // Keyed on versionInfo.value, so the effect runs once with null at first composition
            // and again each time VersionHeadLauncher or anything else replaces the SchoolInfo object;
            // a change inside the same object does not restart it.
            LaunchedEffect(versionInfo.value) {
                // The launcher gets the activity, the column list and the state holder itself
                // rather than its value, so the data it loads is written straight into the state
                // this screen reads.
                VersionHeadLauncher(this@VersionDiffActivity, versionList, versionInfo)()
            }
            InitSystemBar()
            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                        .background(Color.White)
                ) {
                    TitleBar(
                        title = "版本对比",
                        onBack = { finish() }
                    )
                    HorizontalDivider(thickness = 0.5.dp)
                    // The loading state is fixed at IDLE and no refresh callback is passed, so
                    // this wrapper only hosts the list here.
                    SwipeRefreshV2(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        loading = LoadingState.IDLE, onRefresh = null,
                    ) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                        ) {
                            item {
                                TimeGroup(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = 16.dp)
                                )
                            }
                            item {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(54.dp),
                                ) {
                                    // The label column has weight 3 and each version column weight
                                    // 2. With two versions the total is 7, so the label takes 3/7
                                    // of the row and each version 2/7. VersionItem uses the same
                                    // weights so its cells line up under these headers.
                                    VersionHead(
                                        modifier = Modifier
                                            .weight(3f)
                                            .fillMaxHeight()
                                            .background(Color(0xFFFBFBFB))
                                            .padding(start = 8.dp),
                                        name = "功能模块",
                                        fontColor = fontTitleColor,
                                        horizontalAlignment = Alignment.Start,
                                    )
                                    // A column is tagged "正在使用" only when its version id equals
                                    // schoolVersion. For example, schoolVersion 2 tags only the
                                    // column whose version.id is 2. With versionInfo null the
                                    // comparison is false, so no tag appears.
                                    versionList.forEach { bean ->
                                        val isUsing = versionInfo.value?.schoolVersion == bean.version.id
                                        VersionHead(
                                            modifier = Modifier
                                                .weight(2f)
                                                .fillMaxHeight()
                                                .background(bean.headColor),
                                            name = bean.name,
                                            fontColor = bean.color,
                                            isUsing = isUsing,
                                        )
                                    }
                                }
                            }
                            // Null entries are dropped and a missing list becomes empty. A
                            // SchoolInfo with no functions therefore still renders the time group
                            // and header, just with no feature rows.
                            val schoolFunctionList: List<SchoolFunction> = versionInfo.value?.schoolFunctionList?.filterNotNull() ?: emptyList()
                            items(schoolFunctionList) { item ->
                                VersionItem(versionList, item)
                            }
                        }
                    }
                    // The consultation button is only composed for teachers. Other users get the
                    // table alone.
                    if (ClientUtil.isTeacher()) {
                        // The click modifier is appended after the background and paddings, so it
                        // wraps the whole padded pill. It receives the context, an 800L interval
                        // and the versionInfo state.
                        Text(
                            text = "续订/升级咨询：${versionInfo.value?.businessPhone}",
                            modifier = Modifier
                                .padding(16.dp)
                                .fillMaxWidth()
                                .background(MaterialTheme.colorScheme.primary, shape = CircleShape)
                                .padding(horizontal = 16.dp, vertical = 8.dp)
                                .then(ClickIntervalNoRippleModifier(true, null, null, 800L, context, versionInfo).build(Modifier)),
                            fontSize = 14.sp,
                            color = Color.White,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun TimeGroup(modifier: Modifier = Modifier) {
        // Both labels start empty and are remembered, so values written by ExpireLabelUpdater
        // survive recomposition.
        val expireTime = remember { mutableStateOf("") }
        val remainDay = remember { mutableStateOf("") }
        // This runs on every ON_RESUME, not just the first, so returning to the screen reloads the
        // expiry date. The work goes to the activity's lifecycleScope rather than a composition
        // scope, so leaving composition does not cancel it.
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            lifecycleScope.launch {
                ExpireLabelUpdater(this@VersionDiffActivity, expireTime, remainDay)()
            }
        }
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(painterResource(R.drawable.ic_expire_time), contentDescription = null, modifier = Modifier.size(16.dp), tint = fontTitleColor)
            Text("订阅有效期至：${expireTime.value}", color = fontTitleColor, fontSize = 14.sp)
            Spacer(modifier = Modifier.weight(1f))
            // remainDay starts blank and the "remaining days" text stays hidden until
            // ExpireLabelUpdater fills it with a non-blank value.
            if (remainDay.value.isNotBlank()) {
                Text(
                    text = buildAnnotatedString {
                        append("剩余 ")
                        withStyle(SpanStyle(color = Color(0xFFFB8B38))) {
                            append(remainDay.value)
                        }
                        append(" 天")
                    },
                    color = fontTitleColor,
                    fontSize = 14.sp,
                )
            }
        }
    }

    /**
     * Draws one header cell: the column name, and an amber "正在使用" pill underneath when isUsing is
     * true. The alignment defaults to centred, and only the label column passes Start.
     */
    @Composable
    private fun VersionHead(
        modifier: Modifier = Modifier,
        name: String,
        fontColor: Color,
        horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
        isUsing: Boolean = false,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterVertically),
            horizontalAlignment = horizontalAlignment,
        ) {
            Text(name, color = fontColor, fontSize = 14.sp)
            if (isUsing) {
                Text(
                    text = "正在使用",
                    modifier = Modifier
                        .background(Color.White, shape = CircleShape)
                        .border(0.5.dp, Color(0xFFECAA00), shape = CircleShape)
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    color = Color(0xFFECAA00),
                    fontSize = 10.sp
                )
            }
        }
    }

    /**
     * Draws one feature row. The name cell has weight 3 and each version cell weight 2, matching
     * the header row so the columns stay aligned. It emits one cell per entry in versionList, in
     * the same order as the header.
     */
    @Composable
    internal fun VersionItem(
        versionList: List<VersionColorEntity>,
        item: SchoolFunction,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = item.name ?: "",
                modifier = Modifier
                    .weight(3f)
                    .padding(start = 8.dp),
                fontSize = 14.sp,
                color = fontTitleColor,
            )
            versionList.forEach { bean ->
                Box(
                    modifier = Modifier
                        .weight(2f)
                        .fillMaxHeight()
                        .background(bean.bgColor),
                    contentAlignment = Alignment.Center
                ) {
                    // A null minVersion counts as 0, so the feature is checked for every version
                    // with a non-negative id. For example, with minVersion 3, versions with ids 3
                    // and 4 get the check icon, while id 2 shows "-".
                    if (bean.version.id >= (item.minVersion ?: 0)) {
                        Icon(painterResource(R.drawable.ic_version_check), contentDescription = null, modifier = Modifier.size(16.dp), tint = bean.color)
                    } else {
                        Text("-", color = bean.color, fontSize = 14.sp)
                    }
                }
            }
        }
    }
}
