// Stand-in for BRV: where DefaultDecoration draws its dividers.
package com.drake.brv.annotaion

enum class DividerOrientation {
    /** Lines between the rows of a vertical list. */
    HORIZONTAL,

    /** Lines between the cells of a grid, across and down. */
    GRID,
}
