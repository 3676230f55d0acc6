/*
 * Declares one method that accepts a LifecycleOwner to be registered.
 */
package com.jalrenex.lib.ui.activity

import androidx.lifecycle.LifecycleOwner

interface LifecycleLogger {
    fun registerLifecycleOwner(owner: LifecycleOwner)
}
