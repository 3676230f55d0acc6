// Stand-in for Doodle: told when the board is ready and when it has been saved.
package cn.hzw.doodle;

import android.graphics.Bitmap;

import cn.hzw.doodle.core.IDoodle;

public interface IDoodleListener {
    void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback);

    void onReady(IDoodle doodle);
}
