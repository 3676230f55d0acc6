/*
 * Shows the accounts saved on this device in a list. From it the user can switch to an account,
 * add one, or, in manage mode, delete one, with a confirm dialog before deletion and a separate
 * dialog for an expired login. The composables keep no screen state of their own. Every value they
 * show comes from SwitchAccountVM (internalState, deleteState, errState and accountList), and
 * every tap is sent back to it as a SwitchAccountIntent through dispatch. The main content and
 * both dialogs get the same ViewModel instance, because each viewModel() call resolves against
 * this activity. Lifecycle events drive loading: Init on create, and a list refresh on every
 * resume.
 */
package com.jalrenex.lib.ui

import com.jalrenex.lib.util.extension.singleClick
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.R
import com.jalrenex.lib.driver.SwitchAccountIntent
import com.jalrenex.lib.driver.SwitchAccountState
import com.jalrenex.lib.storage.datastore.ProfileEntity
import com.jalrenex.lib.vm.SwitchAccountVM

/**
 * The whole UI is built in onCreate with setContent. The composable helpers below read the same
 * SwitchAccountVM rather than taking state as parameters, except AccountItem.
 */
class SwitchAccountActivity : ComposeActivity() {

    companion object {
        /**
         * A null context makes this a no-op because of the safe call. The Intent carries no
         * extras, so the screen takes no arguments and loads everything through the ViewModel.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, SwitchAccountActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is assigned before super.onCreate so the value is already set when the base class's
        // onCreate runs.
        isShowOfflineDialog = false
        super.onCreate(savedInstanceState)
        setContent {
            val context = LocalContext.current
            // viewModel() is scoped to this activity's ViewModelStore. The instance therefore
            // survives configuration changes and is the same one that DeleteDialog and ErrDialog
            // obtain.
            val vm: SwitchAccountVM = viewModel()
            // collectAsState recomposes this content whenever internalState emits. state.isManage
            // and state.currentID below are read from it.
            val state by vm.internalState.collectAsState()

            // LifecycleEventEffect adds a lifecycle observer, which is brought up to the current
            // state when it is registered. Init is therefore dispatched once per activity
            // instance. A recreated activity sends Init again to the retained ViewModel.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                vm.dispatch(SwitchAccountIntent.Init)
            }

            // This runs on every resume, including the first, so the account list is reloaded each
            // time the user comes back to this screen.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                vm.dispatch(SwitchAccountIntent.RefreshAccountList)
            }

            InitSystemBar()

            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Back in the title bar finishes this activity directly, without sending
                    // anything to the ViewModel.
                    TitleBar(
                        title = "切换账号", onBack = {
                            finish()
                        }) {
                        // align(Alignment.CenterEnd) needs a BoxScope, so the trailing content of
                        // TitleBar is placed in one. The label flips with state.isManage, and
                        // tapping it sends ToggleManage. The manage flag itself lives in the
                        // ViewModel.
                        Text(
                            text = if (state.isManage) "退出管理" else "管理",
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 16.dp)
                                .clickNoRipple {
                                    vm.dispatch(SwitchAccountIntent.ToggleManage)
                                },
                            color = fontTitleColor,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // weight(1f) gives the list all the height left below the title bar, so it
                    // scrolls inside that space. The navigationBarsPadding on the parent Column
                    // keeps its end clear of the navigation bar.
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // No key is given, so rows are keyed by position. A row is marked current
                        // when its id equals state.currentID; with currentID equal to the second
                        // entity's id, only that row shows the current-login label. onSwitch and
                        // onDelete put the row's own entity into the intent they send.
                        items(vm.accountList) { entity ->
                            AccountItem(
                                entity = entity,
                                isSelected = entity.id == state.currentID,
                                isManage = state.isManage,
                                onSwitch = { vm.dispatch(SwitchAccountIntent.SwitchAccount(it)) },
                                onDelete = { vm.dispatch(SwitchAccountIntent.DeleteAccount(isShow = true, profile = it)) }
                            )
                        }

                        // Add-account button, hidden while managing
                        item {
                            // The 34dp spacer sits outside the isManage check, so the gap after
                            // the last account remains even when the button is hidden.
                            Column {
                                Spacer(modifier = Modifier.height(34.dp))
                                if (!state.isManage) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .background(MaterialTheme.colorScheme.primary, CircleShape)
                                            .singleClick {
                                                // AddAccount carries no data, so what happens next
                                                // is decided entirely by the ViewModel.
                                                vm.dispatch(SwitchAccountIntent.AddAccount)
                                            }
                                    ) {
                                        Text(
                                            text = "添加其他账号",
                                            modifier = Modifier
                                                .align(Alignment.Center)
                                                .padding(vertical = 12.dp),
                                            color = Color.White,
                                            style = MaterialTheme.typography.bodyLarge,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // Both dialogs are composed here but render nothing unless their state flag is
                // set. Dialog opens its own window, so their place after the Column does not
                // affect the layout.
                DeleteDialog()
                ErrDialog()
            }
        }
    }

    /**
     * This row is stateless: everything it shows comes from entity and the two flags, and taps are
     * reported through the callbacks. The caller decides which intent each tap sends.
     */
    @Composable
    fun AccountItem(
        entity: ProfileEntity,
        isSelected: Boolean,
        isManage: Boolean,
        onSwitch: (ProfileEntity) -> Unit,
        onDelete: (ProfileEntity) -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both placeholder and error use the default head drawable, so that image shows while
            // the avatar loads and also when loading fails.
            AsyncImage(
                model = entity.avatar,
                contentDescription = null,
                modifier = Modifier
                    .size(54.dp)
                    .clip(CircleShape),
                placeholder = painterResource(R.drawable.ic_def_head),
                error = painterResource(R.drawable.ic_def_head)
            )

            // weight(1f) lets the name column take the width left over after the 54dp avatar and
            // the trailing label. This pushes the label to the end of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = entity.name,
                    color = fontTitleColor,
                    style = MaterialTheme.typography.bodyLarge,
                )

                Text(
                    text = "账号：${entity.account}",
                    color = fontContentColor,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // isSelected is checked first, so the current account shows only its label even in
            // manage mode and cannot be deleted from its row. For example, isSelected = true with
            // isManage = true gives the label, isSelected = false with isManage = true gives the
            // delete button, and both false gives the switch button.
            if (isSelected) {
                Text(
                    text = "当前登录",
                    color = fontDescColor,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else if (isManage) {
                Text(
                    text = "删除",
                    modifier =
                        Modifier.border(0.5.dp, accent0, CircleShape).padding(horizontal = 12.dp, vertical = 2.dp)
                        .singleClick { onDelete(entity) },
                    color = accent0,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                Text(
                    text = "切换",
                    modifier =
                        Modifier.border(0.5.dp, MaterialTheme.colorScheme.primary, CircleShape)
                            .padding(horizontal = 12.dp, vertical = 2.dp).singleClick { onSwitch(entity) },
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }

    /**
     * This makes its own viewModel() call, which returns the activity's instance. It collects
     * deleteState separately from internalState, so only this dialog reads that state.
     */
    @Composable
    private fun DeleteDialog() {
        val vm: SwitchAccountVM = viewModel()
        val deleteState by vm.deleteState.collectAsState()

        // The dialog exists only while deleteState.isShow is true. It closes only by changing that
        // state through the ViewModel; there is no local visibility flag.
        if (deleteState.isShow) {
            // Dismissing by back or an outside tap sends the same closing intent as the cancel
            // button, DeleteAccount with isShow = false and profile = null.
            Dialog(
                onDismissRequest = {
                    vm.dispatch(
                        SwitchAccountIntent.DeleteAccount(
                            isShow = false,
                            profile = null
                        )
                    )
                }
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(16.dp))
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "提示",
                        color = fontTitleColor,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodyLarge,
                    )

                    Text(
                        text = "确定删除该账号在本设备的登录记录？",
                        color = fontTitleColor,
                        style = MaterialTheme.typography.bodyLarge,
                    )

                    Row(
                        modifier = Modifier.padding(horizontal = 22.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "取消",
                            modifier = Modifier
                                .weight(1f)
                                .background(whiteF7, CircleShape)
                                .padding(vertical = 8.dp)
                                .clickNoRipple {
                                    vm.dispatch(SwitchAccountIntent.DeleteAccount(isShow = false, profile = null))
                                },
                            color = fontContentColor,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )

                        Text(
                            text = "确定",
                            modifier =
                                Modifier.weight(1f)
                                    .background(MaterialTheme.colorScheme.primary, CircleShape).padding(vertical = 8.dp)
                                    .clickNoRipple {
                                        // ConfirmDelete carries no profile. The only profile
                                        // handed to the ViewModel is the one sent with
                                        // DeleteAccount(isShow = true) from the row's delete
                                        // button.
                                        vm.dispatch(SwitchAccountIntent.ConfirmDelete)
                                    },
                            color = Color.White,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun ErrDialog() {
        val vm: SwitchAccountVM = viewModel()
        // errState is collected on its own, like deleteState, so this dialog's visibility is
        // independent of the list state.
        val errState by vm.errState.collectAsState()

        // The dialog is shown while errState.isShow is true. Dismissing and the cancel button both
        // send ShowErrDialog(false), while the confirm button sends ConfirmErr instead.
        if (errState.isShow) {
            Dialog(onDismissRequest = { vm.dispatch(SwitchAccountIntent.ShowErrDialog(false)) }) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(16.dp))
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "提示",
                        color = fontTitleColor,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodyLarge,
                    )

                    Text(
                        text = "账号登录状态已过期，请重新登录。",
                        color = fontTitleColor,
                        style = MaterialTheme.typography.bodyLarge,
                    )

                    Row(
                        modifier = Modifier.padding(horizontal = 22.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "取消",
                            modifier = Modifier
                                .weight(1f)
                                .background(whiteF7, CircleShape)
                                .padding(vertical = 8.dp)
                                .clickNoRipple {
                                    vm.dispatch(SwitchAccountIntent.ShowErrDialog(false))
                                },
                            color = fontContentColor,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )

                        Text(
                            text = "确定",
                            modifier =
                                Modifier.weight(1f).background(MaterialTheme.colorScheme.primary, CircleShape)
                                    .padding(vertical = 8.dp).clickNoRipple {
                                        // ConfirmErr does not hide the dialog here. If the ViewModel
                                        // leaves errState shown, the dialog is still up when this
                                        // screen resumes.
                                        vm.dispatch(SwitchAccountIntent.ConfirmErr)
                                    },
                            color = Color.White,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
