package com.selrito.jzjx.commonlib.ui.activity.user

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.UtilsFileProvider
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.ui.activity.UserAvatarActivity
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J13, the avatar from the camera: the photo is taken into, and cropped from and into, files shared
 * through the app's FileProvider (the authority that Constants hands PhotoUtil). The upload after
 * the crop reads the file through the provider, which Robolectric can't do on this JVM (closing the
 * descriptor needs java.io opened to it), so the test ends at the crop.
 */
@RunWith(RobolectricTestRunner::class)
class UserAvatarCameraTest {

    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun theCameraPhotoAndItsCropGoThroughTheAppsProvider() {
        AppRun.server // the app's clients take the server's address once per JVM, when first used
        AppRun.startProvider(UtilsFileProvider::class.java)
        shadowOf(ctx as android.app.Application).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

        val scenario = ActivityScenario.launch<UserAvatarActivity>(AppRun.intentOf { UserAvatarActivity.start(it) })
        scenario.onActivity { it.findViewById<TextView>(R.id.avatarBtnCamera).performClick() }
        val camera = AppRun.nextStarted()!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        @Suppress("DEPRECATION")
        val photo = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.selrito.jzjx.teacher.provider", photo.authority)
        scenario.onActivity { shadowOf(it).receiveResult(camera, Activity.RESULT_OK, null) }

        val crop = AppRun.nextStarted()!!
        assertEquals("com.android.camera.action.CROP", crop.action)
        assertEquals(photo, crop.data)
        @Suppress("DEPRECATION")
        val cropped = crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.selrito.jzjx.teacher.provider", cropped.authority)
    }
}
