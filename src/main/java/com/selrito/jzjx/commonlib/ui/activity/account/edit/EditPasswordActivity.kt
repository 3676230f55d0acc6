package com.selrito.jzjx.commonlib.ui.activity.account.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.selrito.jzjx.commonlib.vm.account.EditPasswordVM

class EditPasswordActivity : ComposeActivity() {

    companion object {
        /**
         * A null context builds the intent but starts nothing.
         */
        fun start(context: Context?) {
            val contextIntent = Intent(context, EditPasswordActivity::class.java)
            context?.startActivity(contextIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {

            InitSystemBar()

            // Falls back to the activity when no owner is provided by the composition
            val owner: ViewModelStoreOwner = LocalViewModelStoreOwner.current ?: this@EditPasswordActivity
            // The same owner is passed to the navigation graph, so every screen there can share
            // this one EditPasswordVM instance and its state.
            val viewModel: EditPasswordVM = viewModel(viewModelStoreOwner = owner)
            val state = viewModel.uiState.collectAsState()
            val nav = rememberNavController()
            val entry = nav.currentBackStackEntryAsState()

            JZJXScaffold {

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = Color.White)
                        .navigationBarsPadding()
                ) {

                    // Keyed on the back-stack state, the activity and the controller, so the
                    // lambda is rebuilt only if one of these objects changes; the route is read
                    // when the arrow is pressed.
                    val onBack: () -> Unit = remember(
                        key1 = entry,
                        key2 = this@EditPasswordActivity,
                        key3 = nav
                    ) {
                        {
                            // Inside the nested graph the back arrow pops one screen; on
                            // "current_phone" there is nothing above it to return to, so the
                            // activity itself is closed.
                            if (entry.value?.destination?.route == "current_phone") this@EditPasswordActivity.finish() else nav.popBackStack()
                        }
                    }
                    TitleBar(title = "修改密码", onBack = onBack)

                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier.fillMaxWidth().weight(1f)
                    ) {
                        EditPasswordNavigationGraph(nav, owner)
                    }
                }

                // 转圈圈
                LoadingDialog(state.value.isLoadingVerifyCode || state.value.isLoadingBind)
            }
        }
    }
}
