/*
 * Hosts the registration flow as a Compose screen: a title bar above a navigation graph, with
 * loading dialogs, a hint dialog and an image overlay all drawn from one RegisterVM's uiState. The
 * view model is built against a ViewModelStoreOwner, and the same owner is passed to
 * RegisterNavigationGraph. User actions reach the view model only through dispatch of
 * RegisterUiBehavior values. Back handling depends on the current route, read from the nav
 * controller's back stack.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.CommonHintDialogV2
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.widget.ImageScale
import com.selrito.jzjx.commonlib.drive.account.RegisterUiBehavior
import com.selrito.jzjx.commonlib.vm.account.RegisterVM

class RegisterActivity : ComposeActivity() {

    companion object {

        /**
         * Opens the registration screen from any context; a null context returns without starting
         * anything.
         */
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, RegisterActivity::class.java)
            context?.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already set when the base class's
        // onCreate runs.
        this.isShowOfflineDialog = false
        super.onCreate(savedInstanceState)
        this.setContent {
            InitSystemBar()

            // Falls back to the activity itself when composition provides no owner, so viewModel()
            // always has a store.
            val viewModelStoreOwner = LocalViewModelStoreOwner.current ?: this
            val viewModel = viewModel<RegisterVM>(viewModelStoreOwner = viewModelStoreOwner)

            val title = viewModel.titleState.collectAsState()
            val uiState = viewModel.uiState.collectAsState()

            val navController: NavHostController = rememberNavController()
            val entry = navController.currentBackStackEntryAsState()
            // Null until the graph has a current entry; backEvent treats null like any other
            // unlisted route and pops.
            val currentRoute = entry.value?.destination?.route

            // This check runs during composition, so the dispatch is sent on each recomposition
            // while the success route is current, setting forget mode to false.
            if (currentRoute == RegisterRoute.NAV_SUCCESS) {
                viewModel.dispatch(RegisterUiBehavior.ChangeForgetMode(false))
            }

            JZJXScaffold(Color.White) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The click handler reads the route from entry.value when clicked, not the
                    // currentRoute captured at composition.
                    TitleBar(title = title.value,
                        onBack = {
                            backEvent(viewModel, entry.value?.destination?.route, navController)
                        })

                    // weight(1f) gives this box all the height left below the title bar.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        RegisterNavigationGraph(navController, viewModelStoreOwner)
                    }
                }

                // Each of the four loading dialogs is driven by its own field: two take booleans,
                // two take loading states.
                LoadingDialog(isShow = uiState.value.isLoadingVerifyCode)
                LoadingDialog(isShow = uiState.value.isLoadingSchoolList)
                LoadingDialog(loadingState = uiState.value.loadingLogin)
                LoadingDialog(loadingState = uiState.value.loadingSheet)

                val showHintDialog = uiState.value.isShowHintDialog

                // A null hint becomes an empty string so the dialog always gets text.
                val hint = uiState.value.hint ?: ""
                // With cancel disabled, confirm and dismiss both send ShowHintDialog(false, null),
                // which hides the dialog and passes a null hint.
                CommonHintDialogV2(
                    isShow = showHintDialog,
                    content = hint,
                    enabledCancel = false,
                    onConfirm = { viewModel.dispatch(RegisterUiBehavior.ShowHintDialog(false, null)) },
                    onDismiss = { viewModel.dispatch(RegisterUiBehavior.ShowHintDialog(false, null)) }
                )

                val isShowSheet = uiState.value.isShowSheet
                if (isShowSheet) {
                    // Full-size image on a half-transparent gray background; its back action sends
                    // ShowSheet(0, false) to close it.
                    ImageScale(modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Gray.copy(0.5f)),
                        url = uiState.value.sheetUrl,
                        onClickBack = { viewModel.dispatch(RegisterUiBehavior.ShowSheet(0, false)) })
                }

                // Handles system back only while the sheet is open. The callback checks the state
                // again when it runs: it closes the sheet if still shown, otherwise it uses the
                // title bar's route-based back.
                BackHandler(isShowSheet, onBack = {
                    if (uiState.value.isShowSheet) {
                        viewModel.dispatch(RegisterUiBehavior.ShowSheet(0, false))
                    } else {
                        backEvent(viewModel, entry.value?.destination?.route, navController)
                    }
                })

            }
        }
    }

    /**
     * Maps the current route to a back action. "register" finishes the activity. "verify" pops and
     * clears the verify code. "bind" pops and clears the phone number. Any other route, or null,
     * just pops. Example: back on "bind" pops the graph and dispatches InputPhoneNumber("").
     */
    private fun backEvent(viewModel: RegisterVM, route: String?, navController: NavHostController) {
        when (route) {
            RegisterRoute.NAV_REGISTER -> {
                this.finish()
            }

            RegisterRoute.NAV_VERIFY -> {
                navController.popBackStack()
                viewModel.dispatch(RegisterUiBehavior.InputVerifyCode(""))
            }

            RegisterRoute.NAV_BIND -> {
                navController.popBackStack()
                viewModel.dispatch(RegisterUiBehavior.InputPhoneNumber(""))
            }

            else -> {
                navController.popBackStack()
            }
        }
    }

}
