package com.jalrenex.homework.ui.stu.recycler

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import com.jalrenex.homework.driver.vacation.VacationImageIntent
import com.jalrenex.homework.nav.LocalVacationImageNavController
import com.jalrenex.homework.vm.vacation.LocalVacationImageVM
import com.jalrenex.lib.entity.LocalImageEntity
import com.jalrenex.lib.ui.JZJXTheme

class VacationImageAdapter(
    val itemList: List<LocalImageEntity>
) : RecyclerView.Adapter<VacationImageAdapter.ViewHolder>() {

    /**
     * Shared by every row, so a delete on one row blocks deletes on all rows for 500 ms. Starting
     * at 0 lets the first delete always pass.
     */
    private var lastDeleteTime: Long = 0L

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val composeView = ComposeView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The composition outlives detach and recycling and is disposed only when the view
            // tree's lifecycle is destroyed; each bind replaces it through setContent.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
        }
        return ViewHolder(composeView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = itemList[position]
        // The cast always holds because onCreateViewHolder only creates ComposeView items.
        val compose = holder.itemView as ComposeView
        compose.setContent {
            // These locals come from the composition that hosts the RecyclerView, so the adapter
            // needs no constructor arguments for them.
            val ctrl = LocalVacationImageNavController.current
            val vm = LocalVacationImageVM.current

            JZJXTheme(false, false) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The callback is rebuilt when the bound position or the view model changes.
                    val onDelete = remember(this@VacationImageAdapter, position, vm) {
                        { idx:Int->
                            val now = System.currentTimeMillis()
                            // ignore repeated deletes within 500 ms
                            if (now - lastDeleteTime > 500) {
                                lastDeleteTime = now
                                val listSize = itemList.size
                                vm.dispatch(VacationImageIntent.DeleteImage(idx) {
                                    // A delete shifts the positions of every later row, so all
                                    // rows are rebound, not just the removed one.
                                    notifyDataSetChanged()
                                })
                            }
                        }
                    }

                    val onOpen = remember(ctrl) {
                        { idx:Int->
                            ctrl.navigate("photo/$idx") {
                                // A repeated tap does not stack a second copy of the photo
                                // destination on top of itself.
                                launchSingleTop = true
                            }
                        }
                    }
                    ImageItem(
                        holder.bindingAdapterPosition,
                        entity = entity,
                        onDelete = onDelete,
                        onClick = onOpen
                    )
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The base implementation runs the full bind first. After that, each LocalImageEntity
        // payload replaces the content again, so the last one wins and other payload types are
        // ignored.
        super.onBindViewHolder(holder, position, payloads)
        val compose = holder.itemView as ComposeView
        payloads.forEach {
            if (it is LocalImageEntity) {
                compose.setContent {
                    val ctrl = LocalVacationImageNavController.current
                    val vm = LocalVacationImageVM.current

                    JZJXTheme(false, false) {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            val onDelete = remember(this@VacationImageAdapter, position, vm) {
                                { idx: Int ->
                                    val now = System.currentTimeMillis()
                                    // ignore repeated deletes within 500 ms
                                    if (now - lastDeleteTime > 500) {
                                        lastDeleteTime = now
                                        val listSize = itemList.size
                                        vm.dispatch(VacationImageIntent.DeleteImage(idx) {
                                            notifyDataSetChanged()
                                        })
                                    }
                                }
                            }

                            val onOpen = remember(ctrl) {
                                { idx: Int ->
                                    ctrl.navigate("photo/$idx") {
                                        launchSingleTop = true
                                    }
                                }
                            }

                            ImageItem(
                                holder.bindingAdapterPosition,
                                entity = it,
                                onDelete = onDelete,
                                onClick = onOpen
                            )
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

}
