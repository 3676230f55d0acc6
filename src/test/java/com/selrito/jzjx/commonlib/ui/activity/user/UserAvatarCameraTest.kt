/*
 * Follows the avatar screen's camera path, with the test playing both the camera and the crop app.
 * Each started intent is read, its output Uri is checked, and a result is fed back with
 * receiveResult. Steps must come in order: photo, crop, the cropped file being written, then the
 * upload and the profile update that carries the url the upload returned. Both FileProviders are
 * started before their Uris are resolved.
 */
package com.selrito.jzjx.commonlib.ui.activity.user

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.UtilsFileProvider
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.ui.activity.UserAvatarActivity
import com.selrito.jzjx.teacher.AppRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The avatar from the camera: the photo is taken into, and cropped from and into, files shared
 * through the app's FileProvider (the authority that Constants hands PhotoUtil); a copy of the crop is
 * uploaded and its url set as the avatar.
 */
@RunWith(RobolectricTestRunner::class)
class UserAvatarCameraTest {

    /**
     * The application context, cast below so that runtime permissions can be granted through its
     * shadow.
     */
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun theCameraPhotoAndItsCropGoThroughTheAppsProvider() {
        AppRun.server // the app's clients take the server's address once per JVM, when first used
        // Started before the camera tap so that the photo Uri can be created under the app's
        // authority.
        AppRun.startProvider(UtilsFileProvider::class.java)
        // Granted up front so that no permission request stands between the tap and the camera
        // intent.
        shadowOf(ctx as android.app.Application).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

        val scenario = ActivityScenario.launch<UserAvatarActivity>(AppRun.intentOf { UserAvatarActivity.start(it) })
        scenario.onActivity { it.findViewById<TextView>(R.id.avatarBtnCamera).performClick() }
        val camera = AppRun.nextStarted()!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        @Suppress("DEPRECATION")
        val photo = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.selrito.jzjx.teacher.provider", photo.authority)
        // RESULT_OK with no data: the photo is expected in the file the intent named, and the crop
        // intent then takes that file as its input.
        scenario.onActivity { shadowOf(it).receiveResult(camera, Activity.RESULT_OK, null) }

        val crop = AppRun.nextStarted()!!
        assertEquals("com.android.camera.action.CROP", crop.action)
        // The crop reads the very Uri that the camera was told to write.
        assertEquals(photo, crop.data)
        @Suppress("DEPRECATION")
        val cropped = crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.selrito.jzjx.teacher.provider", cropped.authority)

        // the crop app writes the square picture into the file it was handed; the app uploads a copy
        AppRun.startProvider(FileProvider::class.java)
        // Four bytes are written into the crop's output through the content resolver, as a crop
        // app would do; the upload check below only needs the body to hold at least these four
        // bytes.
        ctx.contentResolver.openOutputStream(cropped)!!.use { it.write(byteArrayOf(-1, -40, -1, -39)) }
        AppRun.server.answer("POST", "/qa/file/uploadfileteacher",
            """{"code":0,"msg":"ok","data":{"url":"https://static.example/avatar/9.jpg"}}""")
        AppRun.server.answer("POST", "/qa/usercenter/updateUserInfo", """{"code":0,"msg":"ok","data":null}""")
        // An empty Intent is passed as data, so the activity must read the crop from the output
        // Uri it chose.
        scenario.onActivity { shadowOf(it).receiveResult(crop, Activity.RESULT_OK, Intent()) }
        assertTrue(AppRun.runUntil { AppRun.server.requests.any { it.path == "/qa/usercenter/updateUserInfo" } })
        // The upload body is only checked to be at least as long as the bytes written.
        assertTrue(AppRun.server.requests.first { it.path == "/qa/file/uploadfileteacher" }.body.length >= 4)
        // The avatar in the update body must be exactly the url that the upload answered with.
        assertEquals("https://static.example/avatar/9.jpg",
            JSONObject(AppRun.server.requests.first { it.path == "/qa/usercenter/updateUserInfo" }.body).getString("avatar"))
    }
}
