/*
 * Shows a list of local images in a RecyclerView, with each row drawn by Compose inside a
 * ComposeView. A row shows a thumbnail, a status overlay, a close button and a page label.
 * onCreateViewHolder makes an empty ComposeView, and onBindViewHolder fills it, reading the nav
 * controller and view model from CompositionLocals. The payload overload draws the row again from
 * a LocalImageEntity payload. Tapping the thumbnail navigates to a "photo/{index}" route. Tapping
 * close dispatches a DeleteImage intent whose callback calls notifyDataSetChanged, with taps
 * throttled by one timestamp that every row of the adapter shares.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.jalrenex.lib.R
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.ui.clickIntervalNoRipple

/**
 * The adapter only reads itemList: getItemCount and binding index into it directly, so the list
 * must already hold its new contents before any notify call.
 */
class VacationImageAdapter(
    val itemList: MutableList<LocalImageEntity>
) : RecyclerView.Adapter<VacationImageAdapter.ViewHolder>() {

    /**
     * Time in milliseconds of the last accepted delete, shared by every row, so a tap on one row
     * within 500 ms of a delete on another row is ignored too; starting at 0 lets the first tap
     * through.
     */
    private var lastDeleteTime: Long = 0L

    /**
     * Holds no fields of its own; itemView is the ComposeView made in onCreateViewHolder, which
     * both bind methods cast to.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Full width and wrap-content height, so the row spans the list and takes the height of
         * its composed content.
         */
        val composeView = ComposeView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // With this strategy the composition is disposed only when the view tree's lifecycle
            // owner is destroyed, not when the row detaches during scrolling.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
        }
        return ViewHolder(composeView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The entity is captured at bind time, so later changes to itemList reach this row only
        // through another bind.
        val entity = itemList[position]
        val compose = holder.itemView as ComposeView
        compose.setContent {
            val ctrl = LocalVacationImageNavController.current
            val vm = LocalVacationImageVM.current

            JZJXTheme(false, false) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // Keyed on position and vm, so a rebind at a new position builds a fresh
                    // lambda. The check is against the last accepted tap: taps at 10000 and 10300
                    // differ by 300, so the second is dropped, while a tap at 10600 differs by 600
                    // and goes through.
                    val onDelete = remember(this@VacationImageAdapter, position, vm) {
                        { idx:Int->
                            val now = System.currentTimeMillis()
                            // ignore repeated deletes within 500 ms
                            if (now - lastDeleteTime > 500) {
                                lastDeleteTime = now
                                val listSize = itemList.size
                                vm.dispatch(VacationImageIntent.DeleteImage(idx) {
                                    // Rebinding every row recomputes each row's index, page label
                                    // and callbacks once the list has shrunk.
                                    notifyDataSetChanged()
                                })
                            }
                        }
                    }

                    // Keyed only on ctrl; the index comes in at call time, so the lambda stays
                    // valid when the row moves.
                    val onOpen = remember(ctrl) {
                        { idx:Int->
                            ctrl.navigate("photo/$idx") {
                                // If the destination is already on top of the back stack, no
                                // second copy is pushed.
                                launchSingleTop = true
                            }
                        }
                    }
                    // The index passed in is bindingAdapterPosition, read while composing rather
                    // than the bind-time position; it drives the page label, the delete index and
                    // the photo route.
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

    /**
     * Runs for partial updates and draws the row again from an entity sent as a payload instead of
     * from itemList.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The base implementation performs the full bind first, so with no payloads the row still
        // gets content from itemList.
        super.onBindViewHolder(holder, position, payloads)
        val compose = holder.itemView as ComposeView
        payloads.forEach {
            if (it is LocalImageEntity) {
                // Each matching payload replaces the content set before it, so when several
                // LocalImageEntity payloads arrive the last one is what shows; payloads of any
                // other type are skipped.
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

    /**
     * Read live from itemList, so the count follows the list at the moment RecyclerView asks.
     */
    override fun getItemCount(): Int {
        return itemList.size
    }

}

/**
 * Draws one row: a 102×145 cropped thumbnail, a state overlay, a close button at the top end and a
 * page label below. The index is zero-based and the label adds one, so index 0 reads "第1页".
 */
@Composable
private fun ImageItem(position: Int,entity: LocalImageEntity,onDelete:(Int)-> Unit, onClick:(Int)-> Unit){
    val context = LocalContext.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .wrapContentSize(),
            contentAlignment = Alignment.TopStart
        ){
            // allowHardware(false) asks Coil for software bitmaps instead of hardware ones.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(entity.uri)
                    .allowHardware(false)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .size(102.dp,145.dp)
                    .clickIntervalNoRipple {
                        onClick(position)
                    },
                contentScale = ContentScale.Crop
            )
            // The error state takes precedence: its red overlay replaces the progress overlay
            // whatever the upload state is.
            if (entity.isException()){
                Column(
                    modifier = Modifier.matchParentSize().background(Color.Red.copy(alpha = 0.2f)),
                    verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(painter = painterResource(R.drawable.ic_err_filled), contentDescription = null, modifier = Modifier.size(16.dp),tint = Color.Red)
                    Text(
                        text = entity.status?.label+"！",
                        color = Color.Red,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }else{
                // Progress overlay while recognition is pending or the image is not uploaded yet
                if (!(entity.status!=RecognitionStatus.RECOGNIZE_IDLE && entity.status!=RecognitionStatus.RECOGNIZING && entity.isUpload())){
                    // An uploaded image whose status is anything other than RECOGNIZE_IDLE or
                    // RECOGNIZING shows no overlay, and a null status counts as neither, so an
                    // uploaded image with null status shows none. An image not yet uploaded always
                    // shows the spinner.
                    Column(
                        modifier = Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.6f)),
                        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                            strokeCap = StrokeCap.Round
                        )
                        // The fixed text appears only when status is null, which by the condition
                        // above happens only for images not yet uploaded.
                        Text(
                            text = entity.status?.label ?: "上传校验中...",
                            color = Color.White,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }

            // Declared last in the Box, so it draws above the thumbnail and any overlay and takes
            // taps in the top-end corner first.
            Icon(painter = painterResource(R.drawable.ic_close), contentDescription = null,
                modifier = Modifier
                    .align(alignment = Alignment.TopEnd)
                    .size(24.dp)
                    .background(Color.Black.copy(alpha = 0.6f))
                    .padding(4.dp)
                    .clickIntervalNoRipple{
                        // Passes the same index that the thumbnail's click and the page label use.
                        onDelete(position)
                    },
                tint = Color.White
            )
        }
        Text(
            text = "第"+(position+1)+"页",
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(vertical = 8.dp),
            style = MaterialTheme.typography.titleSmall
        )
    }
}
