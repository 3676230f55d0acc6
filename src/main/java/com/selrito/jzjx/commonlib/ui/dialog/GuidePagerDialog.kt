/*
 * Shows a full-screen, swipeable run of images with one action button that closes the dialog only
 * while the last page is showing. The inner adapter reads imgList directly, so notifyData changes
 * that list in place and then reports the changed ranges. A page-change callback keeps isLast in
 * step with the ViewPager2 position and relabels the button to match. The activity is made full
 * screen on attach and returned to normal on dismiss.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ScreenUtils
import com.selrito.jzjx.commonlib.databinding.DialogImgPagerBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog
import com.selrito.jzjx.commonlib.utils.CoilUtil

class GuidePagerDialog : BaseDialog<DialogImgPagerBinding>() {

    private val imgList = ArrayList<Any>()
    /**
     * The adapter is built on imgList itself, so every change to imgList must be followed by a
     * matching notify call.
     */
    private val imgAdapter = ImgPagerAdapter(imgList)

    /**
     * Starts false, so the button does nothing until a page-selected callback marks the last page.
     */
    private var isLast = false
    override fun initView() {
        binding.dialogPager.setAdapter(imgAdapter)
        binding.dialogPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // With one image, position 0 equals lastIndex 0, so the first page is already the
                // last. With no images, lastIndex is -1 and no position matches.
                isLast = position == imgList.lastIndex
                changeBtn()
            }
        })
        binding.pagerBtnAction.setOnClickListener {
            if (isLast) {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onUpdate(data: Any?) {
        if (data is List<*>) {
            notifyData(data as List<Any>)
        }
    }

    override fun setDialogWidth() = ScreenUtils.getScreenWidth()
    override fun setDialogHeight() = ScreenUtils.getScreenHeight()


    private fun changeBtn() {
        if (isLast) {
            binding.pagerBtnAction.text = "立即体验>>"
        } else {
            binding.pagerBtnAction.text = "向右滑动>>"
        }
    }

    fun setImgData(images: List<Any>) {
        updateData(images)
    }

    private fun notifyData(images: List<Any>) {
        val oldSize = imgList.size
        imgList.clear()
        // Removal is reported before insertion so the adapter's count always agrees with imgList.
        // For example, going from 3 images to 2 reports 3 removed at 0, then 2 inserted at 0.
        imgAdapter.notifyItemRangeRemoved(0, oldSize)
        imgList.addAll(images)
        imgAdapter.notifyItemRangeInserted(0, images.size)
    }

    inner class ImgPagerAdapter(val data: List<Any>) :
        RecyclerView.Adapter<ImgPagerAdapter.ImgHolder>() {
        inner class ImgHolder(val imageView: ImageView) :
            RecyclerView.ViewHolder(imageView) {
            val imgView = imageView
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgHolder {
            val view = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return ImgHolder(view)
        }

        override fun onBindViewHolder(holder: ImgHolder, position: Int) {
            CoilUtil.loadImg(holder.imageView, data[holder.adapterPosition])
        }

        override fun getItemCount() = data.size
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Undoes the full-screen mode that onAttach set.
        ScreenUtils.setNonFullScreen(requireActivity())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ScreenUtils.setFullScreen(requireActivity())
    }


}
