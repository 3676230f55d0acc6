// Stand-in for Doodle: how an item is coloured.
package cn.hzw.doodle.core;

import android.graphics.Paint;

public interface IDoodleColor {
    void config(Paint paint);

    IDoodleColor copy();
}
