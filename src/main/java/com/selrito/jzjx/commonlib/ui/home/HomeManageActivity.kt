/*
 * Lets the user choose which functions and plugins appear on the home page. HomeManageVM holds the
 * lists and the sketch state, and every tap goes through vm.dispatch with a HomeManageIntent. The
 * title bar back button and the system back both send Exit. The only finish() call here is the
 * callback carried by Exit. Functions are laid out as a grid of four per row. Plugins are rows
 * with a sketch link. A dialog shows the sketch while sketchState says so.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.drive.home.HomeManageIntent
import com.selrito.jzjx.commonlib.vm.home.HomeManageVM

/**
 * 教研管理：勾选首页显示的功能图标和插件，保存在 FunctionDatastore，首页 onResume 时重新读取
 */
class HomeManageActivity : ComposeActivity() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, HomeManageActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val vm: HomeManageVM = viewModel()
            val sketchState by vm.sketchState.collectAsState()
            // The activity closes only when the VM invokes the callback carried by Exit.
            val exit = { vm.dispatch(HomeManageIntent.Exit { finish() }) }
            // A newly registered lifecycle observer is brought up to the current state, so
            // ON_CREATE is delivered when this effect starts. refreshManage therefore runs once
            // when the content first composes, and again after the activity is recreated.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                refreshManage(vm)
            }
            // System back goes through the same Exit path as the title bar button.
            BackHandler(onBack = exit)
            JZJXScaffold {
                Column(
                    Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                ) {
                    TitleBar(title = "首页管理", onBack = exit)
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Text("首页功能", color = fontTitleColor, fontSize = 16.sp)
                        // Each cell takes weight 1, so up to four share a row equally.
                        FlowRow(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            maxItemsInEachRow = 4
                        ) {
                            // Tapping the cell and tapping its checkbox both send ClickFunction
                            // with the entity id.
                            vm.functions.forEach { entity ->
                                Column(
                                    Modifier
                                        .weight(1f)
                                        .clickable { vm.dispatch(HomeManageIntent.ClickFunction(entity.id)) },
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(4.dp)
                                ) {
                                    // Color.Unspecified leaves the icon in its own colours instead
                                    // of tinting it.
                                    Icon(
                                        painterResource(entity.iconDef),
                                        contentDescription = null,
                                        modifier = Modifier.size(32.dp),
                                        tint = Color.Unspecified
                                    )
                                    Text(entity.name, color = fontTitleColor, fontSize = 12.sp)
                                    Checkbox(
                                        checked = entity.isSelected,
                                        onCheckedChange = { vm.dispatch(HomeManageIntent.ClickFunction(entity.id)) }
                                    )
                                }
                            }
                            // Pads the last row with empty cells. With 6 functions, 6 % 4 = 2 and
                            // (4 - 2) % 4 = 2, so two spacers are added and the last two icons
                            // keep a quarter width each. With 8 functions, (4 - 0) % 4 = 0 and no
                            // spacers are added.
                            repeat((4 - vm.functions.size % 4) % 4) { Spacer(Modifier.weight(1f)) }
                        }
                        Text("首页插件", color = fontTitleColor, fontSize = 16.sp)
                        vm.plugins.forEach { entity ->
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .background(Color.White, RoundedCornerShape(8.dp))
                                    .padding(12.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(Modifier.weight(1f)) {
                                    Text(entity.name, color = fontTitleColor, fontSize = 14.sp)
                                    // Tapping is handled by the sketchClickInterval modifier,
                                    // which gets the vm, this entity and the other arguments as
                                    // written.
                                    Text(
                                        "查看示意图",
                                        color = fontContentColor,
                                        fontSize = 12.sp,
                                        modifier = Modifier.sketchClickInterval(true, null, null, 500L, vm, entity)
                                    )
                                }
                                // A null onCheckedChange makes the checkbox itself
                                // non-interactive. Taps reach pluginClickNoRipple instead.
                                Checkbox(
                                    checked = entity.isSelected,
                                    onCheckedChange = null,
                                    modifier = Modifier.pluginClickNoRipple(vm, entity)
                                )
                            }
                        }
                    }
                }
                // Closing by back or by an outside tap only dispatches ShowSketch(false). The
                // dialog disappears once the VM clears isShow.
                if (sketchState.isShow) Dialog(onDismissRequest = { vm.dispatch(HomeManageIntent.ShowSketch(false)) }) {
                    Column(
                        Modifier
                            .background(Color.White, RoundedCornerShape(16.dp))
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(sketchState.title, color = fontTitleColor, fontSize = 16.sp)
                        // FillWidth scales the sketch to the dialog width and keeps its aspect
                        // ratio.
                        Image(
                            painterResource(sketchState.image),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.FillWidth
                        )
                        // Closing through this text goes through the hideSketchClickInterval
                        // modifier with the vm.
                        Text(
                            "知道了",
                            color = fontContentColor,
                            fontSize = 14.sp,
                            modifier = Modifier.hideSketchClickInterval(true, null, null, 500L, vm)
                        )
                    }
                }
            }
        }
    }
}
