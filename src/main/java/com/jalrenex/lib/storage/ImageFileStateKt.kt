/*
 * Builds an ImageFileState in Compose and wires its permission requests to camera capture and
 * gallery picking. Granting CAMERA inserts an empty MediaStore image row and launches TakePicture
 * into it. The storage permission callback opens a multi-select ACTION_PICK. Both launchers report
 * through onResult with the tag set by the last takeFromCamera or takeFromGallery call, and pass
 * an empty list on cancel or failure.
 */
@file:JvmName("ImageFileStateKt")

package com.jalrenex.lib.storage

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun rememberImageFileState(onResult: (list: List<Uri>, tag: String?) -> Unit): ImageFileState {
    val context = LocalContext.current
    // Remembered so the tag and permission states stay on one instance across recompositions.
    val imageFileState = remember { ImageFileState() }
    // Kept across recompositions so the capture result callback can find the row that was created
    // before the camera app opened.
    var takePhotoUri: Uri? by remember { mutableStateOf<Uri?>(null) }

    val takePictureLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { bol ->
            if (bol && takePhotoUri != null) {
                onResult(listOf(takePhotoUri!!), imageFileState.tag)
            } else {
                onResult(listOf(), imageFileState.tag)
                // The row was inserted before capture, so on cancel or failure it is deleted and
                // no empty image entry is left behind.
                takePhotoUri?.let {
                    context.contentResolver.delete(it, null, null)
                }
            }
        }
    imageFileState.cameraPermissionState = rememberMultiplePermissionsState(permissions = listOf(Manifest.permission.CAMERA)) {
        // A denied or missing CAMERA grant stops here without calling onResult.
        if (it[Manifest.permission.CAMERA] != true) return@rememberMultiplePermissionsState
        takePhotoUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues()
        )
        takePhotoUri?.let {
            takePictureLauncher.launch(it)
        }
    }

    val albumLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            val listUri = mutableListOf<Uri?>()
            if (it.data?.clipData != null) {
                // Multi-select results arrive in clipData, while a single pick arrives only in
                // data, so both branches are needed. Items without a Uri are dropped by
                // filterNotNull below.
                val count = it.data?.clipData?.itemCount ?: 0
                (0 until count).forEach { i ->
                    val uri = it.data?.clipData?.getItemAt(i)?.uri
                    listUri.add(uri)
                }
            } else if (it.data?.data != null) {
                listUri.add(it.data?.data)
            }
            onResult(listUri.filterNotNull(), imageFileState.tag)
        } else {
            onResult(listOf(), imageFileState.tag)
        }
    }
    // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES, and older releases ask for the legacy
    // external storage pair.
    val permissionStorage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        listOf(
            Manifest.permission.READ_MEDIA_IMAGES,
        )
    } else {
        listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
    imageFileState.pickPermissionState = rememberMultiplePermissionsState( permissions = permissionStorage) {
        val intent = Intent().apply {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            action = Intent.ACTION_PICK
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        albumLauncher.launch(intent)
    }
    return imageFileState
}
