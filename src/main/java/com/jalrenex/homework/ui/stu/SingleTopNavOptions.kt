/*
 * Navigation options that skip a new copy of an already-top destination.
 */
package com.jalrenex.homework.ui.stu

import androidx.navigation.NavOptionsBuilder

private object SingleTopNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.launchSingleTop = true
    }
}
