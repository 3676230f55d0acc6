/*
 * Inflates the audio answer row and binds a LocalAnswerData to it. The button shows the duration
 * when there is one, and a click plays item.content through AudioPlayer.
 */
package com.selrito.jzjx.commonlib.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.LocalAnswerData
import com.selrito.jzjx.commonlib.databinding.ItemQuestionDetailAudioBinding
import com.selrito.jzjx.commonlib.utils.recorder.AudioPlayer

class AudioViewHolder(val parent: ViewGroup) {
    /**
     * The row is inflated with attachToRoot false, so RecyclerView can attach the root itself.
     */
    private val binding =
        ItemQuestionDetailAudioBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    fun getViewHolder(): ViewHolder = ViewHolder(binding)

    class ViewHolder(val binding: ItemQuestionDetailAudioBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun setItem(item: LocalAnswerData) {
            // When duration is null, setTime is not called and the button keeps whatever time it
            // already had.
            item.duration?.let {
                binding.audioBtn.setTime(it)
            }
            binding.audioBtn.setOnClickListener {
                // The lambda passed to startPlay is empty.
                AudioPlayer.startPlay(item.content) { }
            }
        }

    }
}
