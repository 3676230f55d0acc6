/*
 * Feeds banner slides from a list of IBannerData into a BannerAdapter. Each slide's holder
 * inflates ItemBannerBinding. On bind, the item's image URL is loaded into bannerImg through
 * CoilUtil with 6 dp rounded corners, and the launcher icon is shown if loading fails.
 */
package com.selrito.jzjx.commonlib.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.IBannerData
import com.selrito.jzjx.commonlib.databinding.ItemBannerBinding
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.youth.banner.adapter.BannerAdapter

class CustomBannerAdapter(mDatas: List<IBannerData>) :
    BannerAdapter<IBannerData, CustomBannerAdapter.BannerViewHolder>(mDatas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return (BannerViewHolder(
            ItemBannerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        ))
    }

    /**
     * Nothing is loaded when data or its URL is null. A null holder makes the method return while
     * the arguments are being built, before loadImgCorners is called.
     */
    override fun onBindView(holder: BannerViewHolder?, data: IBannerData?, position: Int, size: Int) {
        data?.getBannerImageUrl()?.let {
            CoilUtil.loadImgCorners(
                holder?.binding?.bannerImg,
                it,
                DimenUtil.dpToPx((holder ?: return).itemView.context, 6f),
                errorHolderRes = R.drawable.ic_android_launcher
            )
        }
    }

    inner class BannerViewHolder(val binding: ItemBannerBinding) : RecyclerView.ViewHolder(binding.root)
}
