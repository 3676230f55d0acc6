/*
 * Shows a searchable contact list of students or teachers, depending on whether the current client
 * is a teacher, and lets the user confirm a call and open the phone dialer for an entry. The
 * activity builds all its UI in onCreate from one ContractsVM, which the page and the call dialog
 * share. It reads three state flows: internal state (keywords, registration filter, loading),
 * filter state (panel visibility, options, selections) and dial state (pending name and phone). UI
 * callbacks send ContractsIntent values through vm.dispatch, and the collected states then
 * recompose the list, filter mask, loading dialog and call dialog. Keyword and registration
 * filtering of the VM's contractList happens here, during composition.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import android.content.Context
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.bean.cms.ContractItemV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.Accent3
import com.jalrenex.lib.ui.Accent3Secondary
import com.jalrenex.lib.ui.FontContentColor
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.SearchTextField
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.util.extension.debouncedClick as debounceClick
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.ContractsIntent
import com.selrito.jzjx.commonlib.vm.other.ContractsVM

class ContractsActivity : ComposeActivity() {

    /**
     * The whole screen is composed here. Nothing is read from savedInstanceState, so all data
     * comes from the VM.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()

            // The activity is the store owner, so this instance outlives configuration changes.
            // CallDialog gets the same instance because it uses the same owner and class.
            val vm = viewModel<ContractsVM>(viewModelStoreOwner = this@ContractsActivity)

            val internalState by vm.internalState.collectAsState()
            val filterState by vm.filterState.collectAsState()

            // The observer receives ON_CREATE when it is added, so requestInit runs once for each
            // activity instance. That includes a recreated one, which reuses the surviving VM.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                vm.requestInit()
            }

            JZJXScaffold {
                Column(
                    modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                ) {
                    // The role check picks both the title and the kind of entries listed. Teachers
                    // see the class list, and everyone else sees the teacher list.
                    val title = if (ClientUtil.isTeacher()) "班级通讯录" else "教师通讯录"
                    TitleBar(
                        title = title,
                        onBack = {
                            // Back closes the filter panel first, then the page
                            if (filterState.isShow) {
                                vm.dispatch(ContractsIntent.ShowFilter(false))
                            } else {
                                finish()
                            }
                        }
                    ) {
                        // Only teachers get the filter entry in the title bar, so the filter mask
                        // can only be opened from here.
                        if (ClientUtil.isTeacher()) {
                            Row(
                                modifier = Modifier
                                    .padding(end = 16.dp)
                                    .align(Alignment.CenterEnd)
                                    .clickNoRipple { vm.dispatch(ContractsIntent.ShowFilter(true)) },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painterResource(R.drawable.ic_rpt_filter),
                                    null,
                                    modifier = Modifier.size(12.dp),
                                    tint = Color.Unspecified
                                )
                                Text("筛选", fontSize = 12.sp)
                            }
                        }
                    }

                    // The weight gives this box all the height the title bar leaves. Children
                    // declared later in a Box draw on top, so EmptyView and FilterMask overlay the
                    // list.
                    Box(Modifier.weight(1F)) {
                        Column {
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .background(Color.White)
                                    .padding(16.dp, 12.dp)
                            ) {
                                // Each keystroke dispatches SearchContracts, and the field shows
                                // internalState.keywords back, so the VM owns the text. A null
                                // keyword shows as empty. onSearch does nothing because the list
                                // already filters as the user types.
                                SearchTextField(
                                    value = internalState.keywords ?: "",
                                    onValueChange = {
                                        vm.dispatch(ContractsIntent.SearchContracts(it))
                                    },
                                    placeholder = if (ClientUtil.isTeacher()) {
                                        "搜索学生姓名"
                                    } else {
                                        "搜索老师姓名"
                                    },
                                    onSearch = {}
                                )
                            }

                            LazyColumn(
                                verticalArrangement = Arrangement.spacedBy(16.dp),
                                contentPadding = PaddingValues(16.dp)
                            ) {
                                // Both filters run again on every recomposition of this block. A
                                // null or blank keyword passes every entry. Otherwise the match is
                                // a case-sensitive substring of name, and entries with a null name
                                // are dropped. Example: keywords "张" keeps "张三" and drops "李四".
                                val sourceList = vm.contractList
                                    .filter {
                                        internalState.keywords.isNullOrBlank() || it.name?.contains(
                                            internalState.keywords.orEmpty()
                                        ) == true
                                    }
                                    .filter {
                                        // A null registerID turns this filter off. Otherwise an
                                        // entry is kept only when its hasUse equals registerID, so
                                        // registerID 1 keeps only entries whose hasUse is 1.
                                        internalState.registerID == null || it.hasUse == internalState.registerID
                                    }
                                items(sourceList) {
                                    // The row type follows the viewer's role. Non-teachers see
                                    // teacher rows, and teachers see student rows. Both row types
                                    // send the same ShowDial intent, with null name or phone
                                    // replaced by an empty string.
                                    if (!ClientUtil.isTeacher()) {
                                        ContractTchItem(
                                            contract = it,
                                            onCallPhone = { contract ->
                                                vm.dispatch(
                                                    ContractsIntent.ShowDial(
                                                        name = contract.name ?: "",
                                                        phone = contract.phone ?: "",
                                                        isShow = true
                                                    )
                                                )
                                            }
                                        )
                                    } else {
                                        ContractStuItem(
                                            contract = it,
                                            onCallPhone = { contract ->
                                                vm.dispatch(
                                                    ContractsIntent.ShowDial(
                                                        name = contract.name ?: "",
                                                        phone = contract.phone ?: "",
                                                        isShow = true
                                                    )
                                                )
                                            }
                                        )
                                    }
                                }

                            }
                        }

                        // This check uses the full contractList, not the filtered list, and waits
                        // until loading ends so the empty view does not flash during the first
                        // request.
                        if (vm.contractList.isEmpty() && !internalState.isLoading) {
                            EmptyView()
                        }

                        // The three current selections are spread into the vararg in the order
                        // grade, class, register. listOfNotNull drops any filter group the VM has
                        // left null, so the mask shows only the groups that exist.
                        FilterMask(
                            isShow = filterState.isShow,
                            selectedItems = *arrayOf(
                                filterState.grade,
                                filterState.cls,
                                filterState.register
                            ),
                            onSelect = {
                                vm.dispatch(ContractsIntent.SelectFilter(it))
                            },
                            onDismiss = {
                                vm.dispatch(ContractsIntent.ShowFilter(false))
                            },
                            onConfirm = {
                                vm.dispatch(ContractsIntent.ConfirmFilter)
                            },
                            filterList = listOfNotNull(
                                filterState.gradeFilter,
                                filterState.classFilter,
                                filterState.registerFilter
                            )
                        )
                    }
                }

                // One dialog covers both loading sources, so it stays up while either the list
                // request or a filter request is running.
                LoadingDialog(isShow = internalState.isLoading || filterState.isLoading)

                // CallDialog sits outside the weighted column and collects dial state on its own,
                // so it shows above the whole page when dialState.isShow is true.
                CallDialog()
            }
        }
    }

    /**
     * This is the row used when the user is not a teacher. It shows the initial, the name, a "班主任" tag
     * when isHeadTeacher is 1, and the subject labels.
     */
    @Composable
    fun ContractTchItem(contract: ContractItemV2, onCallPhone: (contract: ContractItemV2) -> Unit) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(80.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(16.dp, 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .size(40.dp)
                    .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(8.dp))
            ) {
                // The avatar shows the first character of the name. A null or empty name falls
                // back to a fixed string.
                Text(
                    contract.name?.firstOrNull()?.toString() ?: "null",
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1F)) {
                // subjectId is a comma-separated id list. Parts that do not parse as Int become -1
                // before lookup, and mapNotNull drops every id that getSubjectOrNull returns null
                // for. Example: "2,abc" looks up 2 and -1. A null subjectId makes subjects null.
                val subjects =
                    contract.subjectId?.split(",")?.mapNotNull {
                        val id = try {
                            it.toInt()
                        } catch (e: Exception) {
                            -1
                        }
                        EnumUtil.getSubjectOrNull(id)
                    }
                // Labels are joined with "、". A null subjects list ends up as an empty string
                // through orEmpty, which then hides the subject line below.
                val subjectText = subjects?.joinToString("、") {
                    it.label
                }.orEmpty()
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(contract.name ?: "-", color = FontTitleColor, fontSize = 16.sp)
                    // The text is always composed. When isHeadTeacher is not 1 it is empty but
                    // still takes a slot in the 12dp spaced row.
                    Text(
                        if (contract.isHeadTeacher == 1) "班主任" else "",
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 12.sp
                    )
                }
                // The spacer and subject line are skipped together, so a teacher with no resolved
                // subjects shows only the name row.
                if (subjectText.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(subjectText, fontSize = 12.sp)
                }
            }
            // The disabled icon is picked when phone is null or blank, and an enabled icon
            // otherwise.
            Image(
                if (contract.phone.isNullOrBlank()) {
                    painterResource(R.drawable.ic_call_disable)
                } else {
                    painterResource(
                        if (ClientUtil.isTeacher()) R.drawable.ic_call_enabled_tch else R.drawable.ic_call_enabled_stu
                    )
                },
                null,
                modifier = Modifier
                    .size(28.dp)
                    .clickNoRipple {
                        onCallPhone(contract)
                    },
            )
        }
    }


    /**
     * This is the row used for teachers. It shows the registration state, where hasUse 1 means
     * registered, along with the grade and class.
     */
    @Composable
    fun ContractStuItem(contract: ContractItemV2, onCallPhone: (contract: ContractItemV2) -> Unit) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(80.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(16.dp, 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .size(40.dp)
                    .background(Accent3Secondary, RoundedCornerShape(8.dp))
            ) {
                Text(
                    contract.name?.firstOrNull()?.toString() ?: "null",
                    color = Accent3,
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1F)) {
                // Every "班" is stripped and one is added back when the text is built. Both "3班"
                // and "3" display as "3班", and a null classNum displays as just "班".
                val classNum = contract.classNum?.replace("班", "").orEmpty()
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(contract.name ?: "-", color = FontTitleColor, fontSize = 16.sp)
                    // Any hasUse other than 1, including null, shows as unregistered in the
                    // content colour. Only 1 gets the registered label in the primary colour.
                    Text(
                        if (contract.hasUse != 1) "未注册" else "已注册",
                        color = if (contract.hasUse != 1) FontContentColor else MaterialTheme.colorScheme.primary,
                        fontSize = 12.sp
                    )
                }
                Spacer(Modifier.height(4.dp))
                // Example: gradeName "初一" and classNum "3班" display as "初一，3班".
                Text(contract.gradeName + "，" + classNum + "班", fontSize = 12.sp)
            }
            Image(
                if (contract.phone.isNullOrBlank()) {
                    painterResource(R.drawable.ic_call_disable)
                } else {
                    painterResource(
                        if (ClientUtil.isTeacher()) R.drawable.ic_call_enabled_tch else R.drawable.ic_call_enabled_stu
                    )
                },
                null,
                modifier = Modifier
                    .size(28.dp)
                    .clickNoRipple {
                        onCallPhone(contract)
                    },
            )
        }
    }


    @Composable
    private fun CallDialog() {
        // This resolves the same VM as onCreate, so ShowDial intents dispatched from list rows
        // reach this dialog's state.
        val vm = viewModel<ContractsVM>(viewModelStoreOwner = this)
        val dialState by vm.dialState.collectAsState()
        val context = LocalContext.current

        // The dialog leaves composition entirely while isShow is false, so it holds no state
        // between openings.
        if (dialState.isShow) {
            // Tapping outside or pressing back dispatches the same hide intent as the cancel
            // button.
            Dialog(
                onDismissRequest = {
                    vm.dispatch(ContractsIntent.ShowDial(isShow = false))
                }
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(16.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("是否拨号", color = FontTitleColor)
                    // Name and phone are joined with a hyphen, for example "张三-13800000000".
                    Text(
                        dialState.name + "-" + dialState.phone,
                        color = FontTitleColor
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "取消", modifier = Modifier
                                .weight(1F)
                                .background(WhiteF5, CircleShape)
                                .padding(vertical = 8.dp)
                                .clickNoRipple {
                                    vm.dispatch(ContractsIntent.ShowDial(isShow = false))
                                },
                            textAlign = TextAlign.Center,
                            color = FontContentColor,
                            fontSize = 14.sp
                        )
                        Text(
                            "确定", modifier = Modifier
                                .weight(1F)
                                .background(MaterialTheme.colorScheme.primary, CircleShape)
                                .padding(vertical = 8.dp)
                                .debounceClick {
                                    // The dialog is hidden first, so it closes even when no app
                                    // can handle the dial intent.
                                    vm.dispatch(ContractsIntent.ShowDial(isShow = false))
                                    try {
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in. It does not place the call, so no call permission is
                                        // needed.
                                        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialState.phone)))
                                    } catch (e: ActivityNotFoundException) {
                                        // 设备没有可打开拨号盘的应用时忽略点击
                                    }
                                },
                            textAlign = TextAlign.Center,
                            color = Color.White,
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * A null context returns without doing anything. Otherwise the activity is started with a
         * plain explicit intent and no extras, so all of its data comes from the VM's own loading.
         */
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, ContractsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
