/*
 * Kinds of marks that can be annotated, each stored with a fixed integer id from 1 to 6.
 */
package com.jalrenex.marking.emuns.marking

enum class AnnotationType(val id: Int) {
    TEXT(1),
    LINE(2),
    IMG_CORRECT(3),
    IMG_HALF(4),
    IMG_WRONG(5),
    SCORE(6);
}
