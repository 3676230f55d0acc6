/*
 * Reads the stored school profile, turns its yyyy-MM-dd expiry date into milliseconds and fills
 * two labels: expired, permanent, or the date with whole days left. The suspend invoke must run
 * inside a coroutine.
 */
package com.jalrenex.lib.ui

import androidx.compose.runtime.MutableState
import com.jalrenex.lib.storage.datastore.readSchoolProfile
import com.jalrenex.lib.util.FormatUtil
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class ExpireLabelUpdater(private val activity: VersionDiffActivity,
                               private val expireTimeLabel: MutableState<String>,
                               private val leftTimeLabel: MutableState<String>) {
    suspend operator fun invoke() {
        val schoolInfo = activity.readSchoolProfile()
        val expireTimestamp = schoolInfo?.expireTime

        val expireTimeInMillis = FormatUtil.timeStampToMillis(expireTimestamp, "yyyy-MM-dd")
        val now = System.currentTimeMillis()
        // A past date gives a negative duration, whose days component is also negative.
        val diff = (expireTimeInMillis - now).toDuration(DurationUnit.MILLISECONDS)

        diff.toComponents { days, hours, minutes, seconds, _ ->
            val remainingDays = days
            // Integer division, so 36865 days gives 101 years and counts as permanent, while 36500
            // days gives 100 and does not.
            val years = remainingDays / 365L

            when {
                remainingDays < 0L -> {
                    expireTimeLabel.value = "已过期"
                    leftTimeLabel.value = "0"
                }
                years > 100L -> {
                    expireTimeLabel.value = "永久有效"
                    leftTimeLabel.value = ""
                }
                else -> {
                    // A null expiry string leaves the date label empty.
                    expireTimeLabel.value = expireTimestamp ?: ""
                    leftTimeLabel.value = remainingDays.toString()
                }
            }
        }
    }
}
