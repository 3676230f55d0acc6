package com.selrito.jzjx.commonlib.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

object ViewBindingUtil {

    /**
     * Inflates the ViewBinding named among the type arguments of [genericOwner]'s superclasses,
     * through its generated static inflate(LayoutInflater, ViewGroup, boolean), not attached to [parent].
     */
    @Suppress("UNCHECKED_CAST")
    fun <VB : ViewBinding> inflateWithGeneric(genericOwner: Any, parent: ViewGroup): VB {
        var type: java.lang.reflect.Type? = genericOwner.javaClass.genericSuperclass
        while (type != null) {
            if (type is ParameterizedType) {
                type.actualTypeArguments.forEach {
                    if (it is Class<*> && ViewBinding::class.java.isAssignableFrom(it)) {
                        val inflate = it.getMethod(
                            "inflate",
                            LayoutInflater::class.java,
                            ViewGroup::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                        return inflate.invoke(null, LayoutInflater.from(parent.context), parent, false) as VB
                    }
                }
                type = (type.rawType as Class<*>).genericSuperclass
            } else {
                type = (type as? Class<*>)?.genericSuperclass
            }
        }
        throw IllegalArgumentException("No ViewBinding type argument in ${genericOwner.javaClass.name}")
    }
}
