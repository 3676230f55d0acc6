/*
 * Shows a screen whose title bar has a back action and, in its content slot, a centered row of
 * titles. The titles and the highlighted index come from LibraryVM's indicatorState, so each new
 * state value redraws the row.
 */
package com.jalrenex.homework.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.jalrenex.homework.vm.LibraryVM
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7

@Composable
fun LibraryScreen(modifier: Modifier, navController: NavHostController, owner: ViewModelStoreOwner) {
    // Scoping to the passed owner means every screen given the same owner gets the same LibraryVM
    // instance.
    val model = viewModel<LibraryVM>(owner)
    // Collecting as state makes each emission of indicatorState recompose this screen.
    val state by model.indicatorState.collectAsState()
    Column(
        modifier = modifier,
        Arrangement.Top,
        Alignment.Start
    ) {
        // Back pops one destination off the navigation stack.
        TitleBar(
            title = "",
            onBack = {
                navController.popBackStack()
            }) {
            Indicator(
                Modifier.align(Alignment.Center),
                titles = state.titles,
                selectedIndex = state.selectedIndex
            )
        }
    }
}

@Composable
private fun Indicator(modifier: Modifier = Modifier, titles: List<String>, selectedIndex: Int) {
    Row(
        modifier = modifier
    ) {
        // Each title gets a fixed 80dp cell, so the row widens with the title count. For example,
        // with three titles and selectedIndex 1, only the middle cell gets the primary background
        // and white text. An index outside 0 until titles.size highlights none.
        titles.forEachIndexed { index, title ->
            val selected = index == selectedIndex
            Text(
                title,
                Modifier
                    .width(80.dp)
                    .background(if (selected) MaterialTheme.colorScheme.primary else whiteF7)
                    .padding(horizontal = 0.dp, vertical = 4.dp),
                color = if (selected) Color.White else fontTitleColor,
                fontSize = 14.sp
            )
        }
    }
}
