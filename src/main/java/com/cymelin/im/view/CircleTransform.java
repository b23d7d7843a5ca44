/*
 * Picasso transformation that cuts the centred square out of a bitmap and paints it through a
 * circular mask onto a new ARGB bitmap of the same side.
 */
package com.cymelin.im.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 变换：裁成圆形（取中间的正方形）
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square. For example, 300x200 gives size 200 and a crop starting
        // at (50, 0).
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        // createBitmap may return source itself when the crop covers all of it, and recycling it
        // then would destroy the pixels still needed.
        if (squared != source) {
            source.recycle();
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // The circle is already drawn into bitmap, so the intermediate square can be freed.
        squared.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso uses this in its cache key, so it must stay constant and differ from other
        // transformations' keys.
        return "circle";
    }
}
