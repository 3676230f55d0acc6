/*
 * Hosts the password-editing flow as a Compose activity whose content is a saveable Navigation3
 * back stack that starts at AccountNav.InputPhone. The stack and an exit callback go to
 * EditPasswordContainer, and that exit callback is the only code here that shrinks the stack.
 */
package com.jalrenex.lib.ui.account

import android.os.Bundle
import com.jalrenex.lib.ComposeActivity
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.setContent
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.savedstate.serialization.SavedStateConfiguration
import com.jalrenex.lib.nav.AccountNav
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

class EditPasswordActivityV2: ComposeActivity(){

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContent{
            val activity = LocalActivity.current
            // Keys are saved and restored through this polymorphic NavKey module, and only
            // InputPhone and SmsVerify are registered as subclasses. Any other key put on this
            // stack needs its own subclass entry here.
            val nav= rememberNavBackStack(
                configuration = SavedStateConfiguration {
                    serializersModule = SerializersModule {
                        polymorphic(
                            NavKey::class
                        ){
                            subclass(
                                AccountNav.InputPhone::class,
                                AccountNav.InputPhone.serializer()
                            )
                            subclass(
                                AccountNav.SmsVerify::class,
                                AccountNav.SmsVerify.serializer()
                            )
                        }
                    }
                },
                AccountNav.InputPhone
            )
            EditPasswordContainer(
                stack=nav,
                onExit={
                    if(nav.size>1){
                        nav.removeAt(
                            nav.size-1
                        )
                    }else{
                        activity?.finish()
                    }
                }
            )
        }
    }

}
