/*
 * Tag review states; NONE has id -1, so the real states start at id 0.
 */
package com.jalrenex.marking.emuns.marking

enum class TagStatus(val id:Int){
    NONE(-1),
    UNSOLVED(0),
    PASS(1),
    BACK(2),
    CHANGE(3)
}
