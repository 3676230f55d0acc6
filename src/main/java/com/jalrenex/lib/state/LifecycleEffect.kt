package com.jalrenex.lib.state

import androidx.compose.runtime.Composable

/**
 * The same effect as [com.jalrenex.lib.effect.LifecycleEffect], under the package that some
 * screens import.
 */
@Composable
fun LifecycleEffect(onCreate: () -> Unit) = com.jalrenex.lib.effect.LifecycleEffect(onCreate)
