/*
 * Hosts the teacher homework screens: onCreate sets up the system bar and, inside the shared
 * scaffold, a NavHost whose destinations homeworkGraph adds, using a navigation controller and a
 * ViewModelStoreOwner handed down from here. Callers open the activity through the companion start
 * function.
 */
package com.jalrenex.homework.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.jalrenex.homework.nav.graph.homeworkGraph
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold

class TchHomeworkActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()

            // Fall back to the activity when no composition-local owner is provided
            val owner = LocalViewModelStoreOwner.current ?: this@TchHomeworkActivity
            // Remembered so the same controller and its back stack persist across recompositions.
            val navController = rememberNavController()
            JZJXScaffold {
                NavHost(
                    navController = navController,
                    startDestination = "homework",
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The graph built here must contain the "homework" route named as
                    // startDestination above.
                    homeworkGraph(navController, owner)
                }
            }
        }
    }

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context ?: return, TchHomeworkActivity::class.java)
            // With a null context no intent is built and nothing is started, so this call
            // silently does nothing.
            context?.startActivity(intent)
        }
    }
}
