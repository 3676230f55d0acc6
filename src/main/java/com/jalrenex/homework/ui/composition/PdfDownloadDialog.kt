/*
 * Shows a modal dialog where the user picks which parts of a composition report go into a PDF and
 * then starts the download. It is driven by the composite-PDF view model taken from the
 * composition local. The dialog appears only while that view model's download state says so. Every
 * user action here is sent back as a CompositePdfIntent rather than changing local state, so
 * selection and loading status flow from the view model into this UI on recomposition. OptionItem
 * is the private checkbox row drawn for each selectable label.
 */
package com.jalrenex.homework.ui.composition

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jalrenex.homework.driver.composite.CompositePdfIntent
import com.jalrenex.homework.vm.composite.LocalCompositePdfVM
import com.jalrenex.lib.R
import com.jalrenex.lib.util.ShareUtil
import com.jalrenex.lib.util.extension.toGridList

@Composable
fun PdfDownloadDialog() {
    val context = LocalContext.current
    val activity = LocalActivity.current
    val vm = LocalCompositePdfVM.current
    // collectAsState recomposes the dialog whenever the view model emits a new download state;
    // both isShow and loading are read from it.
    val uiState by vm.downloadState.collectAsState()

    if (uiState.isShow) {
        // Back press and outside taps are turned off, leaving the close icon as the visible way to
        // hide the dialog. usePlatformDefaultWidth = false lets the 12dp horizontal padding, not
        // the platform dialog width, set the card's width.
        Dialog(
            onDismissRequest = {
                vm.dispatch(CompositePdfIntent.ShowDownload(false))
            },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            ),
        ) {
            // The first padding sits outside the white rounded background as a margin from the
            // screen edges; the second sits inside it as the content inset. Swapping their order
            // would move the background edge.
            Column(
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "下载学生报告",
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(
                        modifier = Modifier
                            .size(22.dp)
                            .composed {
                                // composed gives each element its own remembered interaction
                                // source, and indication = null drops the ripple on tap.
                                val interactionSource = remember { MutableInteractionSource() }
                                clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                ) {
                                    vm.dispatch(CompositePdfIntent.ShowDownload(false))
                                }
                            },
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = null,
                    )
                }
                Text(
                    text = "请勾选作文报告需要的内容",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // The labels are split by toGridList(2) into rows. Every item in a row gets
                    // weight 1f, so a row of two splits the width in half, while a row holding one
                    // item lets that item fill the whole width.
                    vm.pdfParamLabels.toGridList(2).forEach { rowItems ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            rowItems.forEach { pair ->
                                val selected = pair in vm.pdfParams
                                OptionItem(
                                    modifier = Modifier.weight(1f),
                                    name = pair.second,
                                    isSelected = selected,
                                    onClick = {
                                        if (uiState.loading.available()) {
                                            // Taps are ignored unless loading.available() returns
                                            // true, so the choices cannot change while the state
                                            // reports otherwise. What SelectOption does with the
                                            // pair is left to the view model.
                                            vm.dispatch(CompositePdfIntent.SelectOption(pair))
                                        }
                                    },
                                )
                            }
                        }
                    }
                }
                // While loading.isLoading is true, the button background drops to 0.6 alpha and
                // its text switches to the waiting label.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .background(
                            MaterialTheme.colorScheme.primary.copy(
                                alpha = if (uiState.loading.isLoading) 0.6f else 1f,
                            ),
                            CircleShape,
                        )
                        .padding(horizontal = 24.dp, vertical = 8.dp)
                        .composed {
                            val interactionSource = remember { MutableInteractionSource() }
                            clickable(
                                interactionSource = interactionSource,
                                indication = null,
                            ) {
                                // LocalActivity.current is null when the composition is not hosted
                                // in an activity. In that case the share callback captures the
                                // plain context instead. Either way, Download carries a callback
                                // that shares whatever message the view model passes to it.
                                if (activity == null) {
                                    vm.dispatch(CompositePdfIntent.Download { message ->
                                        ShareUtil.share(context, message)
                                    })
                                } else {
                                    vm.dispatch(CompositePdfIntent.Download { message ->
                                        ShareUtil.share(activity, message)
                                    })
                                }
                            }
                        },
                    text = if (uiState.loading.isLoading) "请稍候" else "下载",
                    color = Color.White,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}

/**
 * Draws a checkbox icon and a label as one tappable row. The caller's modifier, here a weight,
 * comes first and the click is chained onto it. isSelected picks both the checked or unchecked
 * icon and its tint, primary colour versus the body text colour.
 */
@Composable
private fun OptionItem(
    modifier: Modifier = Modifier,
    name: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier.composed {
            val interactionSource = remember { MutableInteractionSource() }
            clickable(
                interactionSource = interactionSource,
                indication = null,
            ) {
                onClick()
            }
        },
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            modifier = Modifier.size(22.dp),
            painter = painterResource(
                if (isSelected) R.drawable.ic_check_square_s
                else R.drawable.ic_check_square_n
            ),
            tint = if (isSelected) {
                MaterialTheme.colorScheme.primary
            } else MaterialTheme.typography.bodyMedium.color,
            contentDescription = null,
        )
        Text(
            text = name,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}
