/*
 * Renders the question-audit section of the home screen as a padded vertical column. It holds a
 * title row whose "更多" action starts the audit task through AuditModuleRouter, followed by an
 * inner column. HomeVM is looked up in the caller's ViewModelStoreOwner, so this section shares
 * that owner's instance, and its auditState flow is collected as Compose state.
 */
package com.selrito.jzjx.commonlib.ui.home.module

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.router.AuditModuleRouter
import com.selrito.jzjx.commonlib.ui.home.PluginTitle
import com.selrito.jzjx.commonlib.vm.home.HomeVM

@Composable
fun AuditQuestion(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    // The owner's default creation extras are passed only when it supplies a default factory;
    // otherwise the extras are empty.
    val vm = viewModel<HomeVM>(
        viewModelStoreOwner = owner,
        extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else CreationExtras.Empty,
    )
    // Collecting the flow as Compose state lets each new auditState value trigger recomposition
    // wherever state is read.
    val state by vm.auditState.collectAsState()

    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The click lambda captures the composition's Context because the router needs it to start
        // the task.
        PluginTitle(Modifier, "试题审核", null, "更多", {
            AuditModuleRouter.startTask(context)
        })
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {

        }
    }
}
