/*
 * Lets a teacher invite students to register and shows how many students in a chosen class have
 * already registered. A share dialog sends the registration link, and a save button writes a
 * bundled QR image to the photo album once storage permission is granted. At startup the class
 * list is requested; when it arrives it fills the spinner, and the first class goes through
 * changeCls. changeCls reads the student list from a cache keyed by class id, or requests it from
 * the view model when that class has not been fetched yet. The student-list observer stores each
 * response under its class id and then updates the registered-student count.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.SparseArray
import android.view.View
import android.widget.AdapterView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.selrito.jzjx.commonlib.data.server.ClsListItem
import com.selrito.jzjx.commonlib.data.server.ContractsStuItem
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.share.ShareParams
import com.selrito.jzjx.commonlib.ui.adapter.ContractClsAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.ui.dialog.ShareDialog
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityNotifyRegisterBinding
import com.selrito.jzjx.teacher.vm.StuManageViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 通知学生注册
 */
class NotifyRegisterActivity : BaseActivity<ActivityNotifyRegisterBinding>() {

    /**
     * Exposes two LiveData streams: clsListData for the classes, and contractsStuData, whose Pair
     * carries the class id used as the cache key together with the response.
     */
    private val viewModel: StuManageViewModel by viewModels()
    private val clsList = arrayListOf<ClsListItem>()
    private var clsAdapter: ContractClsAdapter? = null
    private var currentCls: ClsListItem? = null
    /**
     * Student lists keyed by class id. A missing key means the class has not been fetched, so
     * changeCls requests it. A present key, even one holding an empty list, is reused without a
     * request.
     */
    private val contractsArray = SparseArray<List<ContractsStuItem>>()

    /**
     * A single dialog serves both the title bar function button and the one-key button; its share
     * params are set once in initView.
     */
    private val shareDialog = ShareDialog()

    override fun initView() {
        binding.notifyStuTitlebar.run {
            setOnBackClickListener {
                finish()
            }
            setOnFunctionBtnClickListener {
                shareDialog.show(supportFragmentManager)
            }
        }

        //初始化分享的参数
        shareDialog.setShareParams(ShareParams.WebParams().apply {
            title = "示例课堂APP"
            desc = "示例课堂精准教学平台"
            url = HttpConstants.URL_DOWNLOAD_STU
        })

        binding.notifyStuDetail.setOnClickListener {
            // Only the spinner listener assigns currentCls, so this opens the detail screen only
            // after a selection has been reported and that class's list has reached the cache.
            val cls = currentCls ?: return@setOnClickListener
            val contractList = contractsArray[cls.id] ?: return@setOnClickListener
            RegisterStuActivity.start(this, cls.name, contractList)
        }

        binding.btnOneKey.setOnClickListener {
            shareDialog.show(supportFragmentManager)
        }
        binding.btnSave.setOnClickListener {
            // saveImg runs only when the permission is granted; a denial ends the flow with no
            // message.
            PermissionX.init(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request { allGranted, _, _ ->
                    if (allGranted) {
                        saveImg()
                    }
                }
        }

        val content1 = "1、点击“一键通知学生注册”，分享注册链接至QQ群或微信群等平台。\n"
        val content2 = "2、点击“保存下载二维码”，将把下载注册二维码图片下载到你手机本地，你可以把已下载的二维码分享接至QQ群或微信群等平台。"
        SpanUtils.with(binding.notifyStuContent)
            .append("【通知规则】\n\n").setForegroundColor(getColor(R.color.text_black_101010)).setBold()
            .append(content1)
            .append(content2)
            .create()

        clsAdapter = ContractClsAdapter(clsList)
        binding.notifyClsSpinner.adapter = clsAdapter
        binding.notifyClsSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes clsList, the list that backs the adapter, so the two must be
                // changed together, as the clsListData observer does.
                currentCls = clsList[position]
                changeCls(currentCls!!)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // Either observer hides this loading state when its response arrives, whether it succeeded
        // or failed.
        showLoading()
        viewModel.requestClsList()
        initData()
    }

    private fun initData() {
        viewModel.clsListData.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                clsList.addAll(it.data)
                clsAdapter?.notifyDataSetChanged()
                it.data?.run {
                    if (this.isNotEmpty()) {
                        // Loads the count for the first class right away, without waiting for a
                        // spinner callback.
                        changeCls(this.first())
                    }

                }
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
        viewModel.contractsStuData.observe(this) {
            hideLoading()
            val bean = it.second
            if (bean.isSuccess) {
                // Caching before display lets later switches back to this class skip the request.
                contractsArray.put(it.first, bean.data)
                setRegisterCount(bean.data)
            } else {
                ToastUtils.showShort(bean.msg)
            }
        }
    }

    /**
     * 保存图片
     */
    private fun saveImg() {
        // Decoding and saving run on the IO dispatcher. save2Album returns null on failure, which
        // selects the failure message. The bitmap is recycled once the save call has returned.
        lifecycleScope.launch(Dispatchers.IO) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.down_stu)
            val saved = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG)
            bitmap.recycle()
            ToastUtils.showShort(if (saved != null) "保存完成" else "保存失败")
        }
    }

    /**
     * 切换班级
     */
    private fun changeCls(cls: ClsListItem) {
        val tempContractList = contractsArray[cls.id]
        if (tempContractList == null) {
            showLoading()
            viewModel.requestStuContracts(cls.id)
        } else {
            setRegisterCount(tempContractList)
        }
    }

    /**
     * 设置注册人数
     */
    private fun setRegisterCount(stuList: List<ContractsStuItem>) {
        // Only entries with userId above zero count as registered; userIds 5, 0 and 12 give a
        // count of 2.
        val count = "当前已注册学生人数" + stuList.count { it.userId > 0 } + "人"
        binding.notifyStuCount.text = count
    }

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.run {
                val intent = Intent(this, NotifyRegisterActivity::class.java)
                startActivity(intent)
            }
        }
    }

}
