/*
 * Common key type for report destinations, tying them to Navigation 3's NavKey.
 */
package com.jalrenex.report

import androidx.navigation3.runtime.NavKey

interface TchReportNavKey : NavKey
