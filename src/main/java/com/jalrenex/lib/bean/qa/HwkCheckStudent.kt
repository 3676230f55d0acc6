/*
 * Student row whose isChecked starts false and counts in data-class equality.
 */
package com.jalrenex.lib.bean.qa

data class HwkCheckStudent(val id:Int, val name:String,val classNum:String, var isChecked:Boolean=false)
