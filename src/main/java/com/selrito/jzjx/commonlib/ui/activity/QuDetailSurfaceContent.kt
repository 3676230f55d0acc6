/*
 * Fills the whole screen with a Material Surface and draws the activity's detail page inside it,
 * passing along the shared view model and UI state.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.QuDetailUiState
import com.selrito.jzjx.commonlib.vm.QuDetailVM

@SuppressLint("ComposableNaming")
class QuDetailSurfaceContent(
    private val activity: QuDetailActivity,
    private val viewModel: QuDetailVM,
    private val uiState : State<QuDetailUiState>
) {

    /**
     * Callers run this as content(), since it is a composable invoke operator.
     */
    @Composable
    operator fun invoke() {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // The State holder is passed as is, not its current value.
            activity.QuDetailPageContent(
                viewModel = viewModel,
                uiState = uiState
            )
        }
    }

}
