package com.jalrenex.lib.ui

import androidx.compose.runtime.Composable

/**
 * Lays a screen out behind transparent system bars with dark icons, as [InitSystemBar] does by
 * default.
 */
@Composable
fun InitScreen() = InitSystemBar()
