/*
 * Shows the detail text of one message on a full-screen Compose page. Callers open it through the
 * companion start function, which puts mode and msgID into the intent extras. On creation the
 * screen reads these values back and sends a detail request to MsgDetailVM. The view model's
 * uiState flow then drives the page. Its detail string fills a scrollable text area, and its
 * isLoading flag controls a loading dialog.
 */
package com.selrito.jzjx.commonlib.ui.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.util.extension.getIntOrNull
import com.selrito.jzjx.commonlib.drive.msg.MsgDetailUiBehavior
import com.selrito.jzjx.commonlib.vm.msg.MsgDetailVM

class MsgDetailActivity : ComposeActivity() {

    companion object {
        /**
         * When context is null, the intent is still built, but the safe call skips startActivity,
         * so no screen opens.
         */
        fun start(
            context: Context?,
            mode: Int,
            msgID: Int
        ) {
            val bundle = Bundle().apply {
                // These keys must match the names read back in onCreate; a mismatch makes both
                // values fall back to -1.
                putInt("mode",mode)
                putInt("msgID",msgID)
            }
            val intent = Intent(context, MsgDetailActivity::class.java).apply {
                putExtras(bundle)
            }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val vm: MsgDetailVM = viewModel()
            val state by vm.uiState.collectAsState()
            // The request runs from the ON_CREATE lifecycle event rather than the composition
            // body, so recompositions caused by state changes do not send it again.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val extras = intent.extras
                // When the extras bundle is missing, or getIntOrNull yields null, the value
                // becomes -1 and is still dispatched.
                val mode = extras?.getIntOrNull("mode") ?: -1
                val msgID = extras?.getIntOrNull("msgID") ?: -1
                vm.dispatch(MsgDetailUiBehavior.RequestDetail(mode, msgID))
            }
            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    TitleBar(
                        title = "详情"
                    ) {finish()}
                    // weight(1f) gives the box the height left below the title bar, which bounds
                    // verticalScroll so long detail text scrolls.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp),
                        contentAlignment = Alignment.TopStart
                    ){
                        Text(
                            text = state.detail,
                            color = fontContentColor,
                            fontSize = 14.sp
                        )
                    }
                }
            }
            // Placed after the scaffold, the dialog is shown or hidden only by state.isLoading.
            LoadingDialog(state.isLoading)
        }
    }
}
