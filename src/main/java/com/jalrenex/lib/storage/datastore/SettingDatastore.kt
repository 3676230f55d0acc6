/*
 * Declares a package-level singleton object that has no members or state.
 */
package com.jalrenex.lib.storage.datastore

object SettingDatastore{

}
