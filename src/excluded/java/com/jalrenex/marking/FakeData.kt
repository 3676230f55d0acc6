/*
 * Builds a fixed list of sample marking papers for the workbench. Each call returns new objects
 * whose ids are drawn again from Random, so ids are not stable between calls.
 */
package com.jalrenex.marking

import com.jalrenex.marking.emuns.Role
import com.jalrenex.marking.emuns.TagStatus
import com.jalrenex.marking.entity.MarkingEntity
import kotlin.random.Random

object FakeData {
    /**
     * Returns three Paper entries that differ only in picture and random id. All have role FIRST,
     * tagStatus NONE, isAdjust false, an empty info, and null annotation, teachers and signs.
     */
    fun fakeWorkbenchList(): List<MarkingEntity> {
        // Each Question sets only its first argument, the label 33题. Its other eight arguments are
        // null, so code reading those fields must handle null.
        return listOf(
            MarkingEntity.Paper(
                id = Random.nextInt(),
                isAdjust = false,
                role = Role.FIRST,
                annotation = null,
                picture = "https://static.scan-cdn.example/temp/scan/50359/2/PC10585_50359_0002_0048_A_adjust_cut_568ab55bd0701eed93879bf2e453f7ba.jpg?x-oss-process=image/sharpen,399",
                info = "",
                teachers = null,
                signs = null,
                tagStatus = TagStatus.NONE,
                questions = listOf(MarkingEntity.Question(
                    "33题", null, null, null, null, null, null, null, null
                ))
            ),
            MarkingEntity.Paper(
                id = Random.nextInt(),
                isAdjust = false,
                role = Role.FIRST,
                annotation = null,
                picture = "https://static.scan-cdn.example/temp/scan/50359/2/PC10585_50359_0002_0040_A_adjust_cut_99fda2e280ec0a270f9f45d7e12bac66.jpg?x-oss-process=image/sharpen,399",
                info = "",
                teachers = null,
                signs = null,
                tagStatus = TagStatus.NONE,
                questions = listOf(MarkingEntity.Question(
                    "33题", null, null, null, null, null, null, null, null
                ))
            ),
            MarkingEntity.Paper(
                id = Random.nextInt(),
                isAdjust = false,
                role = Role.FIRST,
                annotation = null,
                picture = "https://static.scan-cdn.example/temp/scan/50359/2/PC10585_50359_0002_0010_A_adjust_cut_243c3be82b21c5bb8697e85c5d4d6ba9.jpg?x-oss-process=image/sharpen,399",
                info = "",
                teachers = null,
                signs = null,
                tagStatus = TagStatus.NONE,
                questions = listOf(MarkingEntity.Question(
                    "33题", null, null, null, null, null, null, null, null
                ))
            ),
        )
    }
}
