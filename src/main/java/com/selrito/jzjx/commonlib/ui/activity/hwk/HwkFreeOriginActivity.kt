/*
 * Shows a question and its answer in a HwkReportDetailFragment that fills the screen. start puts
 * both strings into the intent. initView copies them into the fragment's arguments bundle under
 * the same keys and adds the fragment to freeContainer. initData does nothing.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.viewbinding.ViewBinding
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.databinding.ActivityHwkFreeOriginBinding
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.fragment.HwkReportDetailFragment

class HwkFreeOriginActivity : BindingActivity() {
    companion object {
        fun start(
            context: Context?,
            quContent: String?,
            ansContent: String?
        ) {
            val intent = Intent(context, HwkFreeOriginActivity::class.java)
            intent.putExtra("quContent", quContent)
            intent.putExtra("ansContent", ansContent)
            // With a null context no screen is launched.
            context?.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityHwkFreeOriginBinding
    private val detailFragment: HwkReportDetailFragment = HwkReportDetailFragment()

    override fun setViewBinding(): ViewBinding {
        return ActivityHwkFreeOriginBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = getViewBinding() as ActivityHwkFreeOriginBinding
        binding.originTitlebar.setOnBackClickListener {
            finish()
        }
        val quContent = intent.getStringExtra("quContent")
        val ansContent = intent.getStringExtra("ansContent")
        if (ClientUtil.isDebug())
            Log.i("OriginQu", "$quContent | $ansContent")
        val bundle = Bundle()
        bundle.putString( "quContent",quContent)
        bundle.putString("ansContent", ansContent)
        // The arguments are attached before the transaction, so the fragment already holds both
        // strings when it is added.
        detailFragment.arguments = bundle
        // After the activity is recreated, the fragment manager restores the earlier fragment into
        // the container, so this check keeps a second copy from being stacked on top. In that case
        // the freshly built detailFragment is never attached.
        if (supportFragmentManager.findFragmentById(binding.freeContainer.id) == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(binding.freeContainer.id, detailFragment)
            transaction.commit()
        }
    }

    override fun initData() {

    }
}
