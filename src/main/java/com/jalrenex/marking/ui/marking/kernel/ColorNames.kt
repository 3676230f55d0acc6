/*
 * Gives each capitalised colour of the kernel package a second, lower-camel name, set when the
 * file's class is first loaded.
 */
package com.jalrenex.marking.ui.marking.kernel

// Names the screens import (a file of their own: beside the capitalised names they would clash on
// the JVM)
val bgBtn = BgBtn
val bgColorSelected = BgColorSelected
val fontColorTitle = FontColorTitle
val fontColorSelected = FontColorSelected
val fontColorContent = FontColorContent
val fontColorDisabled = FontColorDisabled
val bgTitle = BgTitle
