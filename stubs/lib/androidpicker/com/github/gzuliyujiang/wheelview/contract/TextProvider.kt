// Stand-in for AndroidPicker (WheelView): an item that gives the text a wheel shows for it.
package com.github.gzuliyujiang.wheelview.contract

interface TextProvider {
    fun provideText(): String
}
