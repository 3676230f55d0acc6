// Stand-in for Doodle: the settings a board is built with.
package cn.hzw.doodle;

public class DoodleParams {
    public boolean mOptimizeDrawing;
    public boolean mIsDrawableOutside;
    public float mMinScale = 0.25f;
    public float mMaxScale = 5f;
    public float mZoomerScale = 2.5f;
    public boolean mSupportScaleItem = true;
}
