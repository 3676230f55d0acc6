/*
 * Supplies the fixed list of three ways to assign homework as Compose snapshot state: free
 * assignment from photos or uploads, picking questions from the question bank, and the draft box.
 */
package com.jalrenex.homework.vm

import android.app.Application

import androidx.compose.runtime.mutableStateListOf

import com.jalrenex.homework.entity.AssignEntity
import com.jalrenex.lib.vm.ComposeViewModel

class AssignVM(app: Application) : ComposeViewModel(app) {

    /**
     * The leading numbers 0 to 2 match list positions, and each entry pairs its title and
     * description text with a drawable icon.
     */
    val functionList = mutableStateListOf(
        AssignEntity(
            0,
            name = "自由布置作业",
            description = "将作业拍照，或自主上传图片，然后发布给学生",
            imgRes = com.jalrenex.homework.R.drawable.ic_assign_free
        ),
        AssignEntity(
            1,
            name = "题库选题布置作业",
            description = "从试题库中，根据知识点或章节目录在线选题布置",
            imgRes = com.jalrenex.homework.R.drawable.ic_assign_store
        ),
        AssignEntity(
            2,
            name = "草稿箱",
            description = "编辑到一半要忙别的事情，就暂时存放到草稿箱吧",
            imgRes = com.jalrenex.homework.R.drawable.ic_assign_draft
        )
    )

}
