/*
 * Shows a bottom sheet that offers to take a photo or pick from the gallery, and returns the
 * chosen image URIs through a callback. Choosing either row closes the sheet via onDismiss and
 * raises a local flag that opens a matching hint dialog. Only confirming that hint calls
 * takeFromCamera or takeFromGallery on the state from rememberImageFileState, and that state's
 * result callback forwards the URIs to onPick. The caller owns the sheet's visibility through
 * isShow, while each hint dialog's visibility is held in its own remembered flag.
 */
package com.jalrenex.lib.ui.dialog

import com.jalrenex.lib.ui.clickNoRipple
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.jalrenex.lib.ui.base.DialogProperties
import com.jalrenex.lib.storage.rememberImageFileState
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7

/**
 * The caller must set isShow to false in onDismiss, because the rows only call onDismiss and never
 * hide the sheet themselves.
 */
@Composable
fun ImagePickDialog(
    isShow: Boolean,
    onPick: (List<Uri>) -> Unit,
    onDismiss: () -> Unit
) {
    // The second callback argument is ignored, so only the URI list reaches onPick, and nothing
    // here checks for an empty list.
    val imageState = rememberImageFileState {
        uris, _ ->
        onPick(uris)
    }
    // There is one flag per hint dialog, and both start false. They use remember rather than
    // rememberSaveable, so an open hint is lost if the activity is recreated.
    val cameraAction = remember { mutableStateOf(false) }
    val galleryAction = remember { mutableStateOf(false) }

    // This is composed outside BottomDialog and is driven only by cameraAction, so the hint can
    // appear after the caller hides the sheet. On confirm the flag is cleared first, which closes
    // the hint, and then the camera capture starts. On dismiss the flag is only cleared, and
    // onPick is never called.
    HintCameraDialog(
        isShow = cameraAction.value,
        onConfirm = {
            cameraAction.value = false
            imageState.takeFromCamera()
        },
        onDismiss = {
            cameraAction.value = false
        }
    )

    // This follows the same pattern as the camera hint: confirm clears galleryAction and then
    // calls takeFromGallery, and dismiss only clears the flag.
    HintGalleryDialog(
        isShow = galleryAction.value,
        onConfirm = {
            galleryAction.value = false
            imageState.takeFromGallery()
        },
        onDismiss = {
            galleryAction.value = false
        }
    )

    // Back press and outside taps both lead to onDismiss, which is the same path the cancel row
    // takes.
    val pickDialogProperties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = true
    )
    BottomDialog(
        isShow = isShow,
        properties = pickDialogProperties,
        onDismiss = { onDismiss.invoke() }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // One click asks the caller to close the sheet and also raises the camera flag, so the
            // sheet and the hint are not meant to show together.
            Text(
                text = "拍照",
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 16.dp).clickNoRipple(
                    onClick = {
                        // show the camera permission hint first
                        onDismiss.invoke()
                        cameraAction.value = true
                    }
                ),
                color = fontTitleColor,
                fontSize = 14.sp
            )

            HorizontalDivider()

            // This does the same as the camera row, but it raises galleryAction instead.
            Text(
                text = "从手机相册中选择",
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 16.dp).clickNoRipple(
                    onClick = {
                        // show the storage permission hint first
                        onDismiss.invoke()
                        galleryAction.value = true
                    }
                ),
                color = fontTitleColor,
                fontSize = 14.sp
            )

            // The thicker light divider separates the cancel row from the two actions above it.
            HorizontalDivider(
                thickness = 4.dp,
                color = whiteF7
            )

            // Cancel only calls onDismiss. No flag is raised, so no hint opens and no image is
            // requested.
            Text(
                text = "取消",
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 16.dp).clickNoRipple(
                    onClick = { onDismiss.invoke() }
                ),
                color = fontTitleColor,
                fontSize = 14.sp
            )
        }
    }
}

// ==================================================================================================================  reusable

@Composable
private fun HintCameraDialog(
    isShow: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // While isShow is false nothing is composed, so the Dialog leaves composition and its window
    // closes.
    if (isShow) {
        // With the default dialog properties, back press and outside taps call onDismissRequest,
        // which clears the flag just like the cancel button does.
        Dialog(
            onDismissRequest = { onDismiss.invoke() }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "权限说明",
                    color = fontTitleColor,
                    fontSize = 16.sp
                )

                // The message says that confirming begins the camera permission request and
                // cancelling gives up the feature. The capture itself is reached only through the
                // confirm button below.
                Text(
                    text = "即将获取您的相机权限，用于拍摄照片作为头像或图片上传试题，点击【确定】开始获取权限，点击【取消】放弃使用相关功能。",
                    color = fontContentColor,
                    fontSize = 14.sp
                )

                // Both buttons take weight(1f), so each gets half of the row width and its text is
                // centered in that half.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "取消",
                        modifier = Modifier.weight(1f).clickNoRipple(onClick = onDismiss),
                        color = fontDescColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )

                    Text(
                        text = "确定",
                        modifier = Modifier.weight(1f).clickNoRipple(onClick = onConfirm),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * This has the same layout and flow as HintCameraDialog. Only the message text, which is about
 * storage access, differs.
 */
@Composable
private fun HintGalleryDialog(
    isShow: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (isShow) {
        Dialog(
            onDismissRequest = { onDismiss.invoke() }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "权限说明",
                    color = fontTitleColor,
                    fontSize = 16.sp
                )

                Text(
                    text = "即将获取您的储存权限，用于读取图片用于头像或图片上传，点击【确定】开始获取权限，点击【取消】放弃使用相关功能。",
                    color = fontContentColor,
                    fontSize = 14.sp
                )

                // Cancel is passed onDismiss and confirm is passed onConfirm directly, so the
                // buttons follow exactly the caller's flag handling.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "取消",
                        modifier = Modifier.weight(1f).clickNoRipple(onClick = onDismiss),
                        color = fontDescColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )

                    Text(
                        text = "确定",
                        modifier = Modifier.weight(1f).clickNoRipple(onClick = onConfirm),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
