// Stand-in for Doodle: a text item whose top-left corner sits at (x, y) on the picture.
package cn.hzw.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleColor;
import cn.hzw.doodle.core.IDoodleSelectableItem;

public class DoodleText implements IDoodleSelectableItem {
    private final IDoodle doodle;
    private final String text;
    private final float x;
    private final float y;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float size;
    private IDoodleColor color;
    private boolean selected;

    public DoodleText(IDoodle doodle, String text, float size, IDoodleColor color, float x, float y) {
        this.doodle = doodle;
        this.text = text;
        this.size = size;
        this.color = color;
        this.x = x;
        this.y = y;
    }

    public String getText() {
        return text;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
        if (doodle != null) doodle.refresh();
    }

    @Override
    public void setColor(IDoodleColor color) {
        this.color = color;
        if (doodle != null) doodle.refresh();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection only sets the flag in this stub, while Doodle's selectable items also refresh
        // the board, so the outline changes only at the next redraw.
        this.selected = selected;
    }

    private RectF bounds() {
        paint.setTextSize(size);
        return new RectF(x, y, x + paint.measureText(text), y + size);
    }

    @Override
    public boolean contains(float px, float py) {
        return bounds().contains(px, py);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size);
        if (color != null) color.config(paint);
        canvas.drawText(text, x, y - paint.ascent(), paint);
        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawRect(bounds(), paint);
        }
    }
}
