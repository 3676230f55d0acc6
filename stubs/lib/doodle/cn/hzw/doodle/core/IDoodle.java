// Stand-in for Doodle: a drawing board over a picture (coordinates are the picture's pixels).
package cn.hzw.doodle.core;

public interface IDoodle {
    IDoodlePen getPen();

    void setPen(IDoodlePen pen);

    IDoodleShape getShape();

    void setShape(IDoodleShape shape);

    float getSize();

    void setSize(float paintSize);

    IDoodleColor getColor();

    void setColor(IDoodleColor color);

    float getZoomerScale();

    void setZoomerScale(float scale);

    boolean isDrawableOutside();

    void setIsDrawableOutside(boolean isDrawableOutside);

    void setDoodleMinScale(float minScale);

    void setDoodleMaxScale(float maxScale);

    int getItemCount();

    void addItem(IDoodleItem item);

    void removeItem(IDoodleItem item);

    void clear();

    boolean undo();

    void refresh();

    /** Draws the picture with its items into a new bitmap and hands it to the listener's onSaved. */
    void save();
}
