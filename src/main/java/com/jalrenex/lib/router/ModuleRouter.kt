/*
 * Abstract base whose subclasses each supply a module-specific preLoad.
 */
package com.jalrenex.lib.router

abstract class ModuleRouter {

    /**
     * 模块的application中执行预加载
     */
    abstract fun preLoad()

}
