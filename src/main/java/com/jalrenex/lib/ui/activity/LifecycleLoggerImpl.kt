/*
 * Adds itself as an observer to an owner's lifecycle and prints a line to standard output on start
 * and pause events, ignoring every other event.
 */
package com.jalrenex.lib.ui.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleLoggerImpl : LifecycleLogger, LifecycleEventObserver {
    override fun registerLifecycleOwner(owner: LifecycleOwner) {
        // One instance can be added to several owners, and their events all reach the same
        // onStateChanged.
        owner.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> println("start")
            Lifecycle.Event.ON_PAUSE -> println("pause")
            else -> {}
        }
    }
}
