/*
 * Shows a modal hint dialog whose visibility is driven entirely by TempRankVM's dialogState. The
 * dialog is composed only while isShowHint is true. Every way of closing it dispatches
 * TempRankIntent.ShowHint(false) rather than hiding it locally, so the view model's state alone
 * decides whether it is shown.
 */
package com.jalrenex.report.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.report.R
import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankVM

@Composable
fun TempRankHintDialog(owner: ViewModelStoreOwner) {
    // The view model is scoped to the given owner, so callers passing the same owner share one
    // instance and its dialog state, while a different owner gets a separate instance with its own
    // state.
    val vm: TempRankVM = viewModel(viewModelStoreOwner = owner)
    // collectAsState recomposes this function on each new dialogState, which is how toggling
    // isShowHint makes the dialog appear or disappear.
    val dialogState by vm.dialogState.collectAsState()
    // Nothing here sets the flag to true; this function can only turn it off.
    if (dialogState.isShowHint) {
        // Tapping outside is ignored, but a back press still reaches onDismissRequest because
        // dismissOnBackPress keeps its default of true.
        Dialog(
            onDismissRequest = { vm dispatch TempRankIntent.ShowHint(false) },
            properties = DialogProperties(dismissOnClickOutside = false)
        ) {
            // The background is applied before padding, so the 16dp inset falls inside the white
            // rounded card.
            Column(
                modifier = Modifier
                    .background(color = Color.White, shape = RoundedCornerShape(16.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The column aligns children at Start, so the title overrides that to stay
                // centred.
                Text(
                    text = "提示",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = fontTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    "所示成绩均为各学科原始卷面成绩\n表格说明：",
                    fontSize = 14.sp,
                    color = fontTitleColor,
                    modifier = Modifier
                )
                // FillWidth at a fixed 245dp width scales the image's height to keep its aspect
                // ratio.
                Image(
                    painter = painterResource(R.drawable.img_table_hint),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .width(245.dp),
                    contentScale = ContentScale.FillWidth
                )
                // This dispatches the same intent as onDismissRequest, so the button and back
                // press leave identical state.
                TextButton(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .width(200.dp),
                    onClick = {
                        vm dispatch TempRankIntent.ShowHint(false)
                    },
                    shape = CircleShape,
                    colors = ButtonDefaults.textButtonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                }
            }
        }
    }
}
