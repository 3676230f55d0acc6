/*
 * Shows a paged list of messages from one category, chosen by an integer mode that the companion
 * starters put into the launching intent (0, 1, 2 or 8). MsgListVM carries the data and actions.
 * The screen reads the VM's internalState flow for the title, mode, all-read and loading flags. It
 * reads the messagePaging flow for the cards, and it sends each user action back as a
 * MsgListIntent through dispatch. The mode is sent again as Init on every resume, and VM effects
 * are collected once per composition. Tapping a card dispatches ReadMessage and then opens
 * MsgDetailActivity with the same mode.
 */
package com.selrito.jzjx.commonlib.ui.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.util.extension.getIntOrNull
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.msg.MsgItemEntity
import com.selrito.jzjx.commonlib.drive.msg.MsgListIntent
import com.selrito.jzjx.commonlib.drive.msg.MsgListUiState
import com.selrito.jzjx.commonlib.vm.msg.MsgListVM
import kotlinx.coroutines.Dispatchers

class MsgListActivity : ComposeActivity() {
    companion object {
        /**
         * Each public starter only fixes the mode value. Mode 8 has its own icon in MsgItem but no
         * fallback title, so a blank title shows as empty text.
         */
        fun startSystem(context: Context?) = start(context, 0)

        fun startSchool(context: Context?) = start(context, 1)

        fun startQA(context: Context?) = start(context, 2)

        fun startHomework(context: Context?) = start(context, 8)

        /**
         * A null context makes the safe call skip the whole block, so nothing is launched. The
         * mode travels as the "mode" extra, which onCreate reads back on each resume.
         */
        private fun start(context: Context?, mode: Int) {
            context?.startActivity(Intent(context, MsgListActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putInt("mode", mode)
                }
                putExtras(bundle)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val context: Context = LocalContext.current
            // Passing this activity as the store owner scopes the VM to the activity. MsgItem asks
            // for it the same way, so both get the same instance and see the same state.
            val parentVM: MsgListVM = viewModel(viewModelStoreOwner = this)
            val state: MsgListUiState.InternalState by parentVM.internalState.collectAsState()
            // The paging flow is collected with Dispatchers.IO as its context. The same
            // lazyPagingItem feeds both SwipeRefreshV2 and the LazyColumn.
            val lazyPagingItem = parentVM.messagePaging.collectAsLazyPagingItems(Dispatchers.IO)

            // This runs on every ON_RESUME, not just once, so Init is sent again after returning
            // from the detail screen. If the extra is missing, getIntOrNull gives null and -1 is
            // sent instead.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                parentVM.dispatch(MsgListIntent.Init(intent.extras?.getIntOrNull("mode") ?: -1))
            }

            // Keyed on Unit, so collection starts once when the content enters composition and is
            // cancelled when it leaves.
            LaunchedEffect(Unit) {
                parentVM.collectEffects(context)
            }

            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TitleBar(
                        title = state.title,
                        onBack = { finish() }
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_clean),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .size(22.dp)
                                .align(Alignment.CenterEnd)
                                .clickNoRipple {
                                    // Asks the VM to treat everything as read. While
                                    // state.isAllRead is true, MsgItem hides every unread dot
                                    // whatever each message reports.
                                    parentVM.dispatch(MsgListIntent.SetAllRead(true))
                                }
                        )
                    }

                    // On pull, three things happen in this order: the VM gets Refresh, then
                    // SetAllRead(false), which is the opposite of the clean icon's request, and
                    // only then does the paging source reload.
                    SwipeRefreshV2(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        lazyPagingItem,
                        onRefresh = {
                            parentVM.dispatch(MsgListIntent.Refresh)
                            parentVM.dispatch(MsgListIntent.SetAllRead(false))
                            lazyPagingItem.refresh()
                        }
                    ){
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Reading lazyPagingItem[index] also tells the paging library that
                            // this position was reached, and that is what triggers loading of
                            // later pages. A null item, meaning a placeholder that is not loaded
                            // yet, makes the slot emit nothing, so neither its time chip nor its
                            // card appears.
                            items(lazyPagingItem.itemCount) { index ->
                                val item = lazyPagingItem[index]
                                item ?: return@items
                                Text(
                                    text = item.time,
                                    modifier = Modifier
                                        .background(Color(0x26000000), CircleShape)
                                        .padding(horizontal = 12.dp, vertical = 4.dp),
                                    color = Color.White,
                                    fontSize = 12.sp
                                )
                                Spacer(modifier = Modifier.height(10.dp))
                                // The card and the detail screen both use state.mode from the VM,
                                // not the intent extra. ReadMessage is dispatched before the
                                // detail activity starts.
                                MsgItem(state.mode, item) {
                                    parentVM.dispatch(MsgListIntent.ReadMessage(it.id))
                                    MsgDetailActivity.start(context, state.mode, it.id)
                                }
                            }
                        }
                    }
                }

                // Overlays the list while the VM reports isLoadingClearRead.
                LoadingDialog(state.isLoadingClearRead)
            }
        }
    }

    /**
     * Draws one message card: a category icon with an optional unread dot, a title, the body text
     * and a "details" footer. It fetches the activity-scoped VM itself so it can read the all-read
     * flag and isReadMap directly. Any tap on the card is handed back through onClick with the
     * entity.
     */
    @Composable
    private fun MsgItem(mode: Int, msg: MsgItemEntity, onClick: (MsgItemEntity) -> Unit) {
        val parentVM: MsgListVM = viewModel(viewModelStoreOwner = this)
        val state: MsgListUiState.InternalState by parentVM.internalState.collectAsState()
        // The whole card is the click target, and the footer row below has no handler of its own.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickNoRipple {
                    onClick(msg)
                },
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The 28dp box stacks the category icon with the unread dot, which is aligned
                    // to the box's top end.
                    Box(
                        modifier = Modifier.size(28.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Icon(
                            painter = painterResource(
                                id = when (mode) {
                                    // Modes 1, 2 and 8 have fixed icons. Any other value,
                                    // including 0 and -1, uses a system icon chosen by
                                    // ClientUtil.isTeacher().
                                    1 -> R.drawable.ic_msg_school
                                    2 -> R.drawable.ic_msg_qa
                                    8 -> R.drawable.ic_msg_homework
                                    else -> if (ClientUtil.isTeacher()) R.drawable.ic_msg_system_tch else R.drawable.ic_msg_system_stu
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            tint = Color.Unspecified
                        )
                        // 是否已阅读
                        if (
                            !(state.isAllRead || (parentVM.isReadMap[msg.id] ?: msg.isRead))
                        ) {
                            // The dot shows only when neither the all-read flag nor the message
                            // counts as read. An isReadMap entry wins over msg.isRead. For
                            // example, with isAllRead false, no map entry and msg.isRead false,
                            // the dot shows. A map entry of true hides it even though msg.isRead
                            // is false, and a map entry of false shows it even if msg.isRead is
                            // true.
                            Image(
                                painter = ColorPainter(Color(0xFFE82C23)),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(8.dp)
                                    .border(1.dp, Color.White, CircleShape)
                                    .clip(CircleShape)
                                    .align(Alignment.TopEnd)
                            )
                        }
                    }

                    // A blank or whitespace-only title falls back to a label chosen by mode for 0,
                    // 1 and 2. Any other mode, 8 included, gives an empty string.
                    Text(
                        text = msg.title.takeIf { it.isNotBlank() } ?: when (mode) {
                            0 -> "系统消息"
                            1 -> "学校通知"
                            2 -> "答疑通知"
                            else -> ""
                        },
                        color = fontTitleColor,
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

                // The body is cut at four lines with an ellipsis.
                Text(
                    text = msg.desc,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4
                )

                HorizontalDivider()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "查看详情",
                        modifier = Modifier.weight(1f),
                        fontSize = 12.sp
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_nav_next),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = fontContentColor
                    )
                }
            }
        }
    }
}
