/*
 * Declares the score analysis screen, which receives a HomeVM.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import com.selrito.jzjx.commonlib.vm.home.HomeVM

/**
 * The default throws IllegalStateException when no ViewModelStoreOwner is provided; pass vm
 * explicitly to avoid it.
 */
@Composable
fun ScoreAnalysisScreen(
    modifier: Modifier = Modifier,
    vm: HomeVM = viewModel(viewModelStoreOwner = LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"))
) {
}
