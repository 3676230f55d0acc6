/*
 * Shows a full-screen list of schools taken from a RegisterVM, with a confirm button pinned below,
 * and sends each user action back to that view model as a RegisterUiBehavior value. Tapping a row
 * dispatches SelectSchool with the row's index, and the button dispatches ConfirmSchoolSelected. A
 * row's selected look (border and check icon) and the button's enabled state come only from each
 * entity's isSelected flag, so the screen keeps no selection state of its own. SchoolItem draws
 * the content of one row.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.account.RegisterSchoolEntity
import com.selrito.jzjx.commonlib.drive.account.RegisterUiBehavior
import com.selrito.jzjx.commonlib.vm.account.RegisterVM

@Composable
fun RegisterSchoolScreen(owner: ViewModelStoreOwner) {
    // The owner decides which RegisterVM instance is returned, so every screen given the same
    // owner reads and dispatches to the same view model.
    val viewModel = viewModel<RegisterVM>(viewModelStoreOwner = owner)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = whiteF7),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the list all height left after the button box, so the list scrolls
        // while the button stays at the bottom.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1.0F),
            contentPadding = PaddingValues(all = 16.dp),
            verticalArrangement = Arrangement.spacedBy(space = 12.dp),
        ) {
            // The index sent with SelectSchool is the row's position in schoolList. An unselected
            // row keeps a 1dp transparent border, so selecting it changes only the colour and not
            // the size. Because clickable comes before padding, the padded area is also tappable.
            itemsIndexed(viewModel.schoolList) { index, item ->
                SchoolItem(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .border(
                            width = 1.dp,
                            color = if (item.isSelected) MaterialTheme.colorScheme.primary else Color.Transparent,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .clickable { viewModel.dispatch(RegisterUiBehavior.SelectSchool(index)) }
                        .padding(16.dp),
                    entity = item,
                )
            }
        }
        Box(modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)) {
            // The confirm button is only enabled once a school has been selected
            val isEnabled = viewModel.schoolList.any { it.isSelected }
            // When no school is selected, the button stays primary-coloured but at 40% alpha, and
            // taps do nothing.
            TextButton(
                onClick = { viewModel.dispatch(RegisterUiBehavior.ConfirmSchoolSelected) },
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                shape = CircleShape,
                enabled = isEnabled,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    disabledContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
                ),
                contentPadding = PaddingValues(vertical = 10.dp),
            ) {
                Text(text = "确认选择", fontSize = 14.sp, color = Color.White)
            }
        }
    }
}

/**
 * Draws only the contents of a row; the caller's modifier supplies the card background, border,
 * click handling and padding.
 */
@Composable
private fun SchoolItem(
    modifier: Modifier = Modifier,
    entity: RegisterSchoolEntity
) {
    Box(modifier = modifier) {
        Column(
            modifier = Modifier.align(alignment = Alignment.CenterStart),
            verticalArrangement = Arrangement.spacedBy(space = 12.dp)
        ) {
            Text(
                text = entity.schoolName,
                fontSize = 14.sp,
                color = fontTitleColor
            )
            // Blank fields are dropped before joining, so no doubled separators appear: level "L",
            // grade "", classNum "3", stuName "S" gives "L  3  S". The { it } transform returns
            // each string unchanged.
            Text(
                text = listOf(
                    entity.level,
                    entity.grade,
                    entity.classNum,
                    entity.stuName
                ).filter { it.isNotBlank() }.joinToString(separator = "  ") { it },
                fontSize = 14.sp,
                color = fontDescColor,
            )
        }
        // The icon is aligned to the end of the same Box that holds the text column.
        // Color.Unspecified keeps the drawable's own colours instead of tinting them.
        Icon(
            modifier = Modifier
                .align(alignment = Alignment.CenterEnd)
                .size(16.dp),
            painter = painterResource(
                id = if (entity.isSelected) R.drawable.ic_check_v2_s else R.drawable.ic_check_v2_n
            ),
            contentDescription = null,
            tint = Color.Unspecified,
        )
    }
}
