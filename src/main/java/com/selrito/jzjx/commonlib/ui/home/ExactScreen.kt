/*
 * Renders a home screen of analysis entry cards over a gradient and top image, getting HomeVM from
 * the given ViewModelStoreOwner and collecting its user info state. A remembered snapshot list of
 * three FuncEntity entries (ids 6, 5 and 8) drives the cards. A LaunchedEffect keyed on the
 * teacher roles may remove id 6 from that list, and the removal recomposes the column. When the
 * cached profile's schoolType is 2, an EmptyView takes the cards' place. ExactItem draws each
 * card, and its click handler maps the entity id to a router path, though outside debug builds
 * these entries only show a toast.
 */
package com.selrito.jzjx.commonlib.ui.home

import com.jalrenex.lib.ui.toast.ToastCompose
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.router.RARouter
import com.jalrenex.lib.router.UrlParam
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.clickInterval
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.vm.home.HomeVM

@Composable
fun ExactScreen(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    // When the owner has a default factory, its creation extras are passed so the factory can read
    // them; any other owner gets CreationExtras.Empty.
    val model = viewModel<HomeVM>(
        viewModelStoreOwner = owner,
        extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    )
    val userInfoState = model.userInfoState.collectAsState()
    val state = rememberScrollState()
    // The list is remembered without keys, so once id 6 is removed it stays removed for this
    // composition, even if the roles change back later. Being a snapshot state list, every removal
    // triggers recomposition of the card column.
    val list = remember {
        mutableStateListOf(
            FuncEntity(
                id = 6,
                name = "年级学科考点分析",
                desc = "按年级分析知识掌握情况及共性错题",
                iconDef = R.drawable.ic_exact_grade
            ),
            FuncEntity(
                id = 5,
                name = "班级学科考点分析",
                desc = "查看每班的知识点掌握情况及共性错题",
                iconDef = R.drawable.ic_exact_class
            ),
            FuncEntity(
                id = 8,
                name = "学生学科考点分析",
                desc = "具体分析某个学生知识点掌握情况及个人错题",
                iconDef = R.drawable.ic_exact_stu
            ),
        )
    }
    // Hide the grade analysis entry unless the highest non-manager role is a leader role
    LaunchedEffect(userInfoState.value.tchRoles) {
        // The loop only looks for the first role that is not MNG_TEACHER; the body then checks all
        // roles at once and returns. If the roles are empty or all MNG_TEACHER, nothing is removed
        // and the grade entry stays.
        userInfoState.value.tchRoles.forEach { role ->
            if (role != TchRole.MNG_TEACHER) {
                val noManager = userInfoState.value.tchRoles.filter {
                    it != TchRole.MNG_TEACHER
                }
                // maxBy cannot throw here, because noManager holds at least the role that entered
                // this branch; the highest id wins.
                val max = noManager.maxBy {
                    it.id
                }
                if (ClientUtil.isDebug()) {
                    Log.i("RoleWTF", "最大权限：${max.label}")
                }
                // Example: roles [MNG_TEACHER, GRADE_LEADER] filter to [GRADE_LEADER], whose max
                // is a leader role, so id 6 is kept; a non-manager max outside these three leader
                // roles removes it.
                if (max != TchRole.PREPARE_LEADER && max != TchRole.GRADE_LEADER && max != TchRole.SCHOOL_LEADER) {
                    // Looked up by id rather than by position; index is -1 when an earlier run of
                    // this effect already removed the entry, so removal never happens twice.
                    val index = list.indexOfFirst {
                        it.id == 6
                    }
                    if (index >= 0) {
                        list.removeAt(index)
                    }
                }
                // Leaves the whole effect after the first non-manager role, since the check above
                // already used every role.
                return@LaunchedEffect
            }
        }
    }
    // Children stack in order: gradient fill first, then the top image, then the scrolling content
    // on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.Center,
    ) {
        // Fills the screen with a light-blue-to-white vertical gradient behind the image.
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            Color(0xFFE7EEFB),
                            Color.White
                        )
                    )
                )
        )
        // Scaled to full width and pinned to the top, so it covers only the upper part of the
        // gradient.
        Image(
            painter = painterResource(id = R.drawable.img_exact_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            contentScale = ContentScale.FillWidth,
        )
        // Status bar and horizontal padding are applied before verticalScroll, so content scrolls
        // inside those insets rather than under the status bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(horizontal = 16.dp)
                .verticalScroll(state),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(50.dp))
            Text(
                text = "数据驱动，精准教学",
                color = fontTitleColor,
                fontSize = 20.sp
            )
            Spacer(modifier = Modifier.height(14.dp))
            Text(
                text = "- 数据来源于精准提分作业服务",
                color = fontContentColor,
                fontSize = 14.sp,
                modifier = Modifier.padding(
                    horizontal = 0.dp,
                    vertical = 0.dp
                )
            )
            Spacer(modifier = Modifier.height(20.dp))
            // Read straight from ProfileCache rather than from observed state, so a change shows
            // up only on the next recomposition. A null profile gives a null type, which shows the
            // cards.
            val type = ProfileCache.userProfile?.schoolType
            if (type == 2) {
                // For schoolType 2, no cards are built and no click routes exist.
                EmptyView(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1F))
            } else {
                // Iterating the snapshot list here is what makes the role-based removal visible.
                list.forEach {
                    ExactItem(
                        entity = it,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickInterval(time = 800L) {
                                // Each id picks one route segment: 5 uses CLASS, 6 uses GRADE and
                                // 8 uses STU, joined as AGENT + EXACT + segment + TCH. Any other
                                // id does nothing on tap.
                                when (it.id) {
                                    5 -> {
                                        // Outside debug builds only the toast shows;
                                        // return@clickInterval leaves just this lambda, so
                                        // navigation is skipped.
                                        if (!ClientUtil.isDebug()) {
                                            ToastCompose.showShort(context, "暂未开启~")
                                            return@clickInterval
                                        }
                                        RARouter
                                            .build("${UrlParam.AGENT}${UrlParam.EXACT}${UrlParam.CLASS}${UrlParam.TCH}")
                                            .navigation()
                                    }

                                    // Same debug check as id 5, but this path uses the GRADE
                                    // segment.
                                    6 -> {
                                        if (!ClientUtil.isDebug()) {
                                            ToastCompose.showShort(context, "暂未开启~")
                                            return@clickInterval
                                        }
                                        RARouter
                                            .build("${UrlParam.AGENT}${UrlParam.EXACT}${UrlParam.GRADE}${UrlParam.TCH}")
                                            .navigation()
                                    }

                                    // Same debug check, but this path uses the STU segment.
                                    8 -> {
                                        if (!ClientUtil.isDebug()) {
                                            ToastCompose.showShort(context, "暂未开启~")
                                            return@clickInterval
                                        }
                                        RARouter
                                            .build("${UrlParam.AGENT}${UrlParam.EXACT}${UrlParam.STU}${UrlParam.TCH}")
                                            .navigation()
                                    }
                                }
                            }
                    )
                    // Adds a 20dp gap after every card, including the last.
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
    }
}

/**
 * Draws one entry as a white rounded card with the icon on the left and the name over the
 * description. The caller's modifier goes on the Card, so its width and click area cover the whole
 * card.
 */
@Composable
private fun ExactItem(
    modifier: Modifier = Modifier,
    entity: FuncEntity
) {
    val shape = RoundedCornerShape(8.dp)
    val elevation = CardDefaults.cardElevation(
        defaultElevation = 2.dp
    )
    val colors = CardDefaults.cardColors(
        containerColor = Color.White,
    )
    Card(
        modifier = modifier,
        shape = shape,
        colors = colors,
        elevation = elevation,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A decorative 50dp icon with no content description; the text beside it carries the
            // meaning.
            Image(
                painter = painterResource(
                    entity.iconDef
                ),
                contentDescription = null,
                modifier = Modifier.size(50.dp)
            )
            // Title and description sit 12dp apart, left-aligned, next to the icon.
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = entity.name,
                    fontSize = 16.sp,
                    color = fontTitleColor
                )
                Text(
                    text = entity.desc,
                    fontSize = 12.sp,
                    color = fontContentColor
                )
            }
        }
    }
}
