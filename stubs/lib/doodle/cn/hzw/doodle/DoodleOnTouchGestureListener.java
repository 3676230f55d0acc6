// Stand-in for Doodle: what taps and drags do on the board: a tap picks the item under it (or lets
// go of the picked one) or asks for a new item; with the brush a drag draws a straight line.
package cn.hzw.doodle;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleItem;
import cn.hzw.doodle.core.IDoodleSelectableItem;

public class DoodleOnTouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final DoodleView doodle;
    private final ISelectionListener selectionListener;
    private IDoodleSelectableItem selectedItem;
    private boolean supportScaleItem = true;
    private DoodleView.LineItem line;

    public interface ISelectionListener {
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected);

        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }

    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener selectionListener) {
        this.doodle = doodle;
        this.selectionListener = selectionListener;
    }

    public IDoodleSelectableItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(IDoodleSelectableItem selectedItem) {
        if (this.selectedItem != null) this.selectedItem.setSelected(false);
        this.selectedItem = selectedItem;
        if (selectedItem != null) selectedItem.setSelected(true);
        if (doodle != null) doodle.refresh();
    }

    public boolean isSupportScaleItem() {
        return supportScaleItem;
    }

    /**
     * This stub only stores the flag, while in Doodle it decides whether a pinch scales the
     * selected item instead of the board.
     */
    public void setSupportScaleItem(boolean supportScaleItem) {
        this.supportScaleItem = supportScaleItem;
    }

    /** The stand-in board is always fitted and centred, so this only redraws it. */
    public void center() {
        if (doodle != null) doodle.refresh();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        line = null;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (doodle == null) return false;
        float x = doodle.toX(e.getX());
        float y = doodle.toY(e.getY());
        if (doodle.isEditMode() || doodle.getPen() == DoodlePen.TEXT) {
            IDoodleSelectableItem hit = itemAt(x, y);
            if (hit != null) {
                setSelectedItem(hit);
                if (selectionListener != null) selectionListener.onSelectedItem(doodle, hit, true);
                return true;
            }
            if (selectedItem != null) {
                IDoodleSelectableItem old = selectedItem;
                setSelectedItem(null);
                if (selectionListener != null) selectionListener.onSelectedItem(doodle, old, false);
                return true;
            }
        }
        if (!doodle.isEditMode() && selectionListener != null) selectionListener.onCreateSelectableItem(doodle, x, y);
        return true;
    }

    private IDoodleSelectableItem itemAt(float x, float y) {
        List<IDoodleItem> items = doodle.getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            IDoodleItem item = items.get(i);
            if (item instanceof IDoodleSelectableItem && ((IDoodleSelectableItem) item).contains(x, y)) {
                return (IDoodleSelectableItem) item;
            }
        }
        return null;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (doodle == null || doodle.isEditMode() || doodle.getPen() != DoodlePen.BRUSH || e1 == null) return false;
        if (line == null) {
            line = new DoodleView.LineItem(doodle.toX(e1.getX()), doodle.toY(e1.getY()), doodle.getSize(), doodle.getColor());
            doodle.addItem(line);
        }
        line.endX = doodle.toX(e2.getX());
        line.endY = doodle.toY(e2.getY());
        doodle.refresh();
        return true;
    }

    /** Ends the stroke in progress; called by DoodleTouchDetector when the finger lifts. */
    void onUpOrCancel() {
        line = null;
    }
}
