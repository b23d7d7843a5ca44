/*
 * ImageView that clips its drawing to a circle or a rounded rectangle. Each onDraw rebuilds one
 * reused Path from the current size, clips the canvas to it and lets ImageView draw inside the
 * clip. The setters call invalidate so the new shape shows at once.
 */
package com.cymelin.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cymelin.base.util.Utils;

/**
 * 圆形（type 0）或圆角矩形（type 1）图片
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    private int borderRadius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 10 dp, converted to pixels with the display density.
        borderRadius = Utils.dipToPixels(context, 10);
    }

    /**
     * 圆角半径，单位 dp
     */
    public void setBorderRadius(int borderRadius) {
        // Stored in pixels; for example, 8 dp on a density-2.0 screen becomes 16 px.
        this.borderRadius = Utils.dipToPixels(getContext(), borderRadius);
        invalidate();
    }

    /**
     * Any value other than TYPE_CIRCLE draws the rounded rectangle.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        if (type == TYPE_CIRCLE) {
            // The radius is half the shorter side, so a 200x100 view gets a circle of radius 50
            // centred at (100, 50).
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        }
        // save and restore confine the clip to this draw, so it does not affect what the canvas
        // draws next.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
