// Stand-in for Doodle: an item that can be picked on the board and restyled.
package cn.hzw.doodle.core;

public interface IDoodleSelectableItem extends IDoodleItem {
    void setSize(float size);

    void setColor(IDoodleColor color);

    boolean isSelected();

    void setSelected(boolean selected);

    /** Whether the point (picture coordinates) falls on the item. */
    boolean contains(float x, float y);
}
