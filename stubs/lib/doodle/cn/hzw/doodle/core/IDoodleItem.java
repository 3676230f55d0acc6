// Stand-in for Doodle: something drawn on the board, in picture coordinates.
package cn.hzw.doodle.core;

import android.graphics.Canvas;

public interface IDoodleItem {
    void draw(Canvas canvas);
}
