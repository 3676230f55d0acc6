/*
 * Hosts the audit flow for one exam paper. It reads the paper ID, subject name and status from the
 * launching intent and passes them to AuditVM. It then shows a title bar above a two-route
 * NavHost. The view model is provided through LocalAuditVM so both screens share it. The title-bar
 * arrow and system back go through one handler that pops the nav stack or finishes the activity.
 */
package com.jalrenex.audit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.jalrenex.audit.driver.AuditIntent
import com.jalrenex.audit.enums.AuditStatus
import com.jalrenex.audit.vm.AuditVM
import com.jalrenex.audit.vm.LocalAuditVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar

/**
 * 审题：原题列表 "exam"（AuditDetailScreen）与同类题审核 "audit"（AuditScreen）
 */
class AuditActivity : ComposeActivity() {

    companion object {
        fun start(context: Context?, examPaperID: Int, subjectName: String, status: Int) {
            // A null context makes the method return without building or starting the intent.
            val intent = Intent(context ?: return, AuditActivity::class.java)
            intent.putExtra("examPaperID", examPaperID)
            intent.putExtra("subjectName", subjectName)
            intent.putExtra("status", status)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val vm: AuditVM = viewModel()
            val internalUi by vm.internalState.collectAsState()
            val navController = rememberNavController()
            // Kept as a State object rather than unwrapped with by, so this lambda does not read
            // it and is not recomposed when the back stack changes.
            val currentEntity = navController.currentBackStackEntryAsState()
            // Keyed on Unit, so Init is sent once per composition; after a configuration change
            // the activity composes again and sends Init again to the retained view model. Missing
            // extras become -1, an empty name and the PROCESSING status id.
            LaunchedEffect(Unit) {
                vm.dispatch(
                    AuditIntent.Init(
                        intent.getIntExtra("examPaperID", -1),
                        intent.getStringExtra("subjectName") ?: "",
                        intent.getIntExtra("status", AuditStatus.PROCESSING.id)
                    )
                )
            }
            // On the start route there is no previous entry, so back finishes the activity. On
            // "audit", back pops to "exam", and if the pop fails the activity finishes anyway.
            val onBack = {
                if (navController.previousBackStackEntry == null || !navController.popBackStack()) finish()
            }
            InitSystemBar()
            CompositionLocalProvider(LocalAuditVM provides vm) {
                JZJXScaffold {
                    Column(Modifier.fillMaxSize().navigationBarsPadding()) {
                        TitleBar(title = internalUi.subjectName, onBack = onBack)
                        NavHost(
                            navController = navController,
                            startDestination = "exam",
                            modifier = Modifier.fillMaxWidth().weight(1f)
                        ) {
                            composable("exam") { AuditDetailScreen(navController) }
                            composable("audit") { AuditScreen(navController, currentEntity) }
                        }
                    }
                }
            }
            // System back goes through the same onBack as the title-bar arrow, so both follow the
            // pop-or-finish rule.
            BackHandler { onBack() }
        }
    }
}
