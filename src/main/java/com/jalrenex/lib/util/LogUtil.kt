package com.jalrenex.lib.util

/**
 * Empty object with no members yet.
 */
object LogUtil
