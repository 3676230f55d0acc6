package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.selrito.jzjx.commonlib.drive.CityEntity

/**
 * 城市项无涟漪点击修饰符
 * @param onClick 点击事件回调
 * @param entity 城市项实体
 * @return 带有无涟漪点击事件的修饰符
 */
@Composable
fun Modifier.cityItemClickNoRipple(
    onClick: (CityEntity.CityItem) -> Unit,
    entity: CityEntity.CityItem
) = this.clickable(
    interactionSource = remember { MutableInteractionSource() },
    indication = null,
    onClick = { onClick(entity) }
)
