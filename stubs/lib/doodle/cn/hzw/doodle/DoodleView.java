// Stand-in for Doodle: a plain drawing board; it keeps the pen, shape, size, colour and items that
// the code sets, shows the picture fitted to the view with the items on it, and saves both to a bitmap.
package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleColor;
import cn.hzw.doodle.core.IDoodleItem;
import cn.hzw.doodle.core.IDoodlePen;
import cn.hzw.doodle.core.IDoodleShape;
import cn.hzw.doodle.core.IDoodleTouchDetector;

public class DoodleView extends View implements IDoodle {
    private final Bitmap bitmap;
    private final IDoodleListener listener;
    private final List<IDoodleItem> items = new ArrayList<>();
    private IDoodlePen pen = DoodlePen.BRUSH;
    private IDoodleShape shape = DoodleShape.LINE;
    private float size;
    private IDoodleColor color = new DoodleColor(Color.RED);
    private boolean editMode;
    private boolean zoomerEnabled;
    private float zoomerScale = 1f;
    private boolean drawableOutside;
    private float minScale = 1f;
    private float maxScale = 1f;
    private IDoodleTouchDetector touchDetector;
    private boolean ready;
    private float fitScale = 1f;
    private float offsetX;
    private float offsetY;

    /**
     * The optimizeDrawing argument is ignored in this stub, while Doodle's DoodleView keeps it and
     * uses it to choose how strokes are drawn while the finger moves.
     */
    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        size = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public IDoodlePen getPen() {
        return pen;
    }

    @Override
    public void setPen(IDoodlePen pen) {
        this.pen = pen;
        refresh();
    }

    @Override
    public IDoodleShape getShape() {
        return shape;
    }

    @Override
    public void setShape(IDoodleShape shape) {
        this.shape = shape;
        refresh();
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setSize(float paintSize) {
        size = paintSize;
        refresh();
    }

    @Override
    public IDoodleColor getColor() {
        return color;
    }

    @Override
    public void setColor(IDoodleColor color) {
        this.color = color;
        refresh();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** In edit mode a tap picks an item instead of drawing. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refresh();
    }

    /** The stand-in shows no magnifier; the setting is only kept. */
    public void enableZoomer(boolean enable) {
        zoomerEnabled = enable;
    }

    @Override
    public float getZoomerScale() {
        return zoomerScale;
    }

    @Override
    public void setZoomerScale(float scale) {
        zoomerScale = scale;
    }

    @Override
    public boolean isDrawableOutside() {
        return drawableOutside;
    }

    @Override
    public void setIsDrawableOutside(boolean isDrawableOutside) {
        drawableOutside = isDrawableOutside;
        refresh();
    }

    /** The stand-in always fits the picture to the view; the zoom limits are only kept. */
    @Override
    public void setDoodleMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setDefaultTouchDetector(IDoodleTouchDetector touchDetector) {
        this.touchDetector = touchDetector;
    }

    @Override
    public float getUnitSize() {
        return 1f / fitScale;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public List<IDoodleItem> getAllItem() {
        return new ArrayList<>(items);
    }

    @Override
    public void topItem(IDoodleItem item) {
        if (!items.remove(item)) return;
        items.add(item);
        refresh();
    }

    List<IDoodleItem> getItems() {
        return items;
    }

    @Override
    public void addItem(IDoodleItem item) {
        if (item != null) items.add(item);
    }

    @Override
    public void removeItem(IDoodleItem item) {
        items.remove(item);
        refresh();
    }

    @Override
    public void clear() {
        items.clear();
        refresh();
    }

    @Override
    public boolean undo() {
        if (items.isEmpty()) return false;
        items.remove(items.size() - 1);
        refresh();
        return true;
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public void save() {
        if (bitmap == null) return;
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        for (IDoodleItem item : items) item.draw(canvas);
        if (listener != null) listener.onSaved(this, out, this::refresh);
    }

    /** View x to picture x. */
    float toX(float viewX) {
        return (viewX - offsetX) / fitScale;
    }

    /** View y to picture y. */
    float toY(float viewY) {
        return (viewY - offsetY) / fitScale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null || w == 0 || h == 0) return;
        fitScale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        offsetX = (w - bitmap.getWidth() * fitScale) / 2;
        offsetY = (h - bitmap.getHeight() * fitScale) / 2;
        if (!ready) {
            ready = true;
            if (listener != null) listener.onReady(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(fitScale, fitScale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!drawableOutside) canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (IDoodleItem item : items) item.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDetector != null ? touchDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    /** A straight brush stroke. */
    static class LineItem implements IDoodleItem {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float startX;
        private final float startY;
        float endX;
        float endY;

        LineItem(float x, float y, float size, IDoodleColor color) {
            startX = endX = x;
            startY = endY = y;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(size);
            if (color != null) color.config(paint);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
    }
}
