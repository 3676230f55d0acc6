/*
 * A screen that lists resource entries from a shared view model and lets the user change level and
 * subject, either through a separate filter screen or through an overlay mask. The view model is
 * the hub: the activity sends it intents and redraws from its internal and filter state flows and
 * its list. Results from the filter screen come back through a launcher and are sent on as level
 * and subject values, while the overlay's select, dismiss and confirm actions go straight to the
 * view model.
 */
package com.jalrenex.paper.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.paper.R
import com.jalrenex.paper.driver.PaperLibIntent
import com.jalrenex.paper.vm.PaperLibVM
import com.selrito.jzjx.commonlib.ui.res.PaperLibFilterActivity

/**
 * 校本资源
 */
class PaperLibActivity : ComposeActivity() {

    /**
     * Set during composition to the remembered launcher, so it is reassigned on every
     * recomposition and stays null until the first one has run.
     */
    private var assignLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Builds the whole UI in setContent. Both launchers are registered inside composition, so they
     * exist only after the first composition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // Passing the activity as owner scopes the view model to this activity, so PaperList
            // gets this same instance.
            val vm = viewModel<PaperLibVM>(this)
            val internalState by vm.internalState.collectAsState()
            val filterState by vm.filterState.collectAsState()

            // A lifecycle observer added after ON_CREATE is still replayed that event, so Init is
            // sent once the effect first attaches.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                vm.dispatch(PaperLibIntent.Init)
            }
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            }

            assignLauncher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.StartActivityForResult()) {
                // Only a successful result is passed on: this screen reports success to its own
                // caller and closes. Any other result code leaves it open.
                if (it.resultCode == RESULT_OK) {
                    setResult(RESULT_OK)
                    finish()
                }
            }

            val launcher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.StartActivityForResult()) {
                // A missing extra gives -1, and a null data intent gives null. The dispatch on the
                // next line runs for every result, so a cancel with no data sends null for both
                // values.
                val level = it.data?.getIntExtra("levelID",-1)
                val subject = it.data?.getIntExtra("subjectID",-1)
                vm.dispatch(PaperLibIntent.LevelSubject(level,subject))
            }

            val context = LocalContext.current

            JZJXScaffold {
                Column (
                    Modifier.fillMaxSize().navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ){
                    // The title tracks the overlay, so the header reads as filter settings while
                    // the mask is shown.
                    val title = if (filterState.isShow) "设置学段学科"
                    else "校本资源"

                    TitleBar(title = title, onBack = {finish()}) {
                        Text(internalState.settingText,Modifier.padding(PaddingValues(end = 16.dp)).align(Alignment.CenterEnd).clickIntervalNoRipple(time = 800L){
                            PaperLibFilterActivity.start(context, launcher = launcher)
                        }, fontSize = 14.sp)
                    }

                    // weight(1f) gives the Box all height left under the title bar. FilterMask is
                    // declared after PaperList, so it draws on top of the list.
                    Box(Modifier.fillMaxWidth().weight(1f)){
                        PaperList()

                        FilterMask(
                            isShow = (filterState.isShow),
                            filterList = listOfNotNull(filterState.levelFilter, filterState.subjectFilter),
                            selectedItems = arrayOf(filterState.level,filterState.subject),
                            onSelect = {
                                vm.dispatch(PaperLibIntent.SelectFilter(it))
                            },
                            onDismiss = {
                                vm.dispatch(PaperLibIntent.ShowFilter(false))
                            },
                            onConfirm = {
                                vm.dispatch(PaperLibIntent.ConfirmFilter)
                            })

                    }
                }
            }
        }
    }

    /**
     * Renders one row per entry of vm.paperLibList, with 16 dp padding and gaps. The index is
     * passed on so each row can pick its image.
     */
    @Composable
    private fun PaperList() {
        val context = LocalContext.current
        // This returns the same activity-scoped instance created in onCreate, not a new one.
        val vm = viewModel<PaperLibVM>(this)
        val data by vm.internalState.collectAsState()
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)){
            itemsIndexed(vm.paperLibList){ index, entity ->
                LibItem(
                    modifier = Modifier.fillMaxWidth().height(86.dp).clip(RoundedCornerShape(8.dp)).background(Color.White).clickNoRipple{

                    }, index = index, entity = entity)
            }
        }
    }

    /**
     * Lays out a fixed image on the left and the entity's name and description stacked on the
     * right. Size, shape and background come from the caller's modifier.
     */
    @Composable
    fun LibItem(modifier: Modifier = Modifier,index: Int,entity: FuncEntity) {
        // Images alternate by position. Rows 0 and 2 get ic_res_lib_1, and rows 1 and 3 get
        // ic_res_lib_2.
        val picId = if (index % 2 == 0) {
            R.drawable.ic_res_lib_1
        } else {
            R.drawable.ic_res_lib_2
        }

        Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(28.dp), verticalAlignment = Alignment.CenterVertically){
            // fillMaxHeight takes the row's height, which is 86 dp from PaperList's modifier. Crop
            // fills the 90 dp width without stretching and cuts off any overflow.
            Image(
                modifier = Modifier.fillMaxHeight().width(90.dp),
                painter = painterResource(picId),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
            // The text column is centred vertically inside the row's height, with an 8 dp gap
            // between the name and the description.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp,Alignment.CenterVertically)){
                Text(text = entity.name, color = fontTitleColor, fontSize = 16.sp)
                Text(text = entity.desc, fontSize = 12.sp)
            }
        }

    }
}
