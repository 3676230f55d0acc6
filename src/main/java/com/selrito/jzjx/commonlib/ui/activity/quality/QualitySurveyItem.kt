/*
 * Shows one survey question inside a lazy list: invoke takes the entity at index i and passes it
 * to the activity's SurveyQu composable, along with a handler built from the view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.selrito.jzjx.commonlib.drive.quality.QualitySurveyEntity
import com.selrito.jzjx.commonlib.vm.quality.QualityVM

/*
* 调查题
* activity 父Activity
* vm VM
* */
class QualitySurveyItem(private val items: List<QualitySurveyEntity>,
                        private val activity: QualityActivity, private val vm: QualityVM) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val entity = items[i]
        // Because remember is keyed on vm, the handler is built once per view model and reused on
        // every recomposition; i must be a valid index into items.
        activity.SurveyQu(entity, remember(vm) { surveyQuHandler(vm) })
    }
}
