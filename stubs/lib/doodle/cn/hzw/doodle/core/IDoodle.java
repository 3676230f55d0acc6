// Stand-in for Doodle: a drawing board over a picture (coordinates are the picture's pixels).
package cn.hzw.doodle.core;

import java.util.List;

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

    /** Picture pixels per view pixel, so a size times it looks the same whatever the picture's scale. */
    float getUnitSize();

    int getItemCount();

    /** The items in drawing order (a copy). */
    List<IDoodleItem> getAllItem();

    /** Moves the item to the end of the drawing order, so it is drawn over the others. */
    void topItem(IDoodleItem item);

    void addItem(IDoodleItem item);

    void removeItem(IDoodleItem item);

    void clear();

    boolean undo();

    void refresh();

    /** Draws the picture with its items into a new bitmap and hands it to the listener's onSaved. */
    void save();
}
