/*
 * Lets the signed-in user replace their avatar with a photo from the album or from the camera.
 * First it requests storage permissions through PermissionX, plus CAMERA for the camera path.
 * Either source passes its Uri to clipPhoto, which crops the image to 1:1, copies it into the
 * app's external pictures path and passes the copy to the view model's editAvatar. The result
 * comes back through avatarEditData, which initData observes. On failure it shows a toast; on
 * success it reloads the image, updates the Tencent IM self profile and saves the address in
 * UserPreferences.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.Manifest.permission as Permission
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.viewModels
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.permissionx.guolindev.PermissionX
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.selrito.jzjx.commonlib.databinding.ActivityUserAvatarBinding
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.PhotoUtil
import com.selrito.jzjx.commonlib.vm.UserInfoViewModel
import java.io.File
import java.io.FileInputStream

class UserAvatarActivity : BaseActivity<ActivityUserAvatarBinding>() {
    private val viewModel by viewModels<UserInfoViewModel>()

    override fun initView() {
        binding.avatarTitlebar.setOnBackClickListener { finish() }

        val user = UserPreferences.instance().getUserInfo()
        CoilUtil.loadHeadImg(binding.avatarImg, user?.avatar)

        binding.avatarBtnAlbum.setOnClickListener { pickImg(false) }
        binding.avatarBtnCamera.setOnClickListener { pickImg(true) }

        initData()
    }

    private fun initData() {
        viewModel.avatarEditData.observe(this) {
            // A blank avatar address counts as a failure even when the response reports success,
            // so the stored avatar is never replaced with an empty value.
            if (!it.second.isSuccess || it.first.isNullOrBlank()) {
                ToastUtils.showShort(it.second.msg)
            } else {
                CoilUtil.loadHeadImg(binding.avatarImg, it.first)
                val userInfo = UserPreferences.instance().getUserInfo()
                if (userInfo != null) {
                    val info = V2TIMUserFullInfo().apply {
                        setNickname(userInfo.name)
                        faceUrl = it.first
                    }

                    // The null callback means any failure of the IM profile update goes unreported
                    // here, and the local preference below is saved either way.
                    V2TIMManager.getInstance().setSelfInfo(info, null)
                }

                // The assertion cannot throw because this branch only runs when first is
                // non-blank.
                UserPreferences.instance().editAvatar(it.first!!)
            }
        }
    }

    private fun pickImg(isCamera: Boolean) {
        val permissionList =
            if (isCamera) listOf(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE, Permission.CAMERA)
            else listOf(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)

        PermissionX.init(this)
            .permissions(permissionList)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    if (isCamera) {
                        pickFromCamera()
                    } else {
                        pickFromAlbum()
                    }
                }
            }
    }

    private fun pickFromCamera() {
        PhotoUtil.camera(supportFragmentManager) { data, success, msg ->
            if (!success || data == null) {
                return@camera
            }
            clipPhoto(data)
        }
    }

    private fun pickFromAlbum() {
        PhotoUtil.select(supportFragmentManager) { data, success, msg ->
            if (!success || data == null) {
                return@select
            }
            clipPhoto(data)
        }
    }

    private fun clipPhoto(imgUri: Uri) {
        PhotoUtil.crop(supportFragmentManager)
            .setAspect(1, 1)
            .build(imgUri) { data, success, msg ->
                if (!success || data == null) {
                    return@build
                }

                // A null result means no file backs the cropped Uri, so the upload is abandoned
                // with a toast.
                val uri = UriUtils.uri2File(data)
                if (uri == null) {
                    ToastUtils.showShort("找不到文件")
                    return@build
                }

                // Copy the cropped image into the app's pictures folder before uploading it
                val imgFile = File("${PathUtils.getExternalAppPicturesPath()}${File.separator}${uri.name}")

                // The copy keeps the cropped file's name, so a file with the same name already in
                // that folder is the target of this write.
                FileIOUtils.writeFileFromIS(imgFile, FileInputStream(uri))

                viewModel.editAvatar(imgFile)
            }
    }

    companion object {
        fun start(context: Context?) {
            // A null context is ignored, and nothing is started.
            context?.apply {
                startActivity(Intent(this, UserAvatarActivity::class.java))
            }
        }
    }
}
