// Stand-in for Doodle: the pens; BRUSH draws strokes, TEXT places text items where the board is tapped.
package cn.hzw.doodle;

import cn.hzw.doodle.core.IDoodlePen;

public enum DoodlePen implements IDoodlePen {
    BRUSH, COPY, ERASER, TEXT, BITMAP, MOSAIC
}
