/*
 * Shows IPaperLibItem entries in a RecyclerView through NotifyAdapter. onCreateItemHolder inflates
 * one IPaperLibBinding per row and wraps it in a Holder, which keeps the binding so later binding
 * code can reach the row's views.
 */
package com.selrito.jzjx.commonlib.ui.adapter.paper

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrito.jzjx.commonlib.data.local.paper.IPaperLibItem
import com.selrito.jzjx.commonlib.databinding.IPaperLibBinding
import com.selrito.jzjx.commonlib.ui.adapter.base.NotifyAdapter

class PaperLibAdapter : NotifyAdapter<IPaperLibItem, PaperLibAdapter.Holder>() {

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): PaperLibAdapter.Holder {
        return Holder(
            IPaperLibBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindItemHolder(holder: Holder, item: IPaperLibItem) {

    }

    inner class Holder(val binding: IPaperLibBinding) : RecyclerView.ViewHolder(binding.root) {

    }
}
