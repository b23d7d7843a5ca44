/*
 * An ImageView that also holds a list of bitmaps with one width and height for them.
 * setImageBitmaps stores the list and sizes and asks for a new layout and draw, while
 * setImageBitmap puts the single bitmap's own size into the same fields.
 */
package com.cymelin.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

/**可保存多张Bitmap及其尺寸的ImageView <br>
 * 使用方法：{@link #setImageBitmaps(ArrayList, int, int)}
 *
 */
public class RegionImageView extends ImageView {

	protected ArrayList<Bitmap>	bitmaps	= new ArrayList<Bitmap>();

	protected int				bitmapW;
	protected int				bitmapH;

	public RegionImageView(Context context) {
		super(context);
	}

	public RegionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置多张Bitmap，宽高小于等于0时保持原值
	 * @param bitmapList
	 * @param w
	 * @param h
	 */
	public void setImageBitmaps(ArrayList<Bitmap> bitmapList, int w, int h) {
		// A null or empty list leaves the stored bitmaps, sizes and layout untouched.
		if (bitmapList == null || bitmapList.size() <= 0)
			return;
		bitmaps = bitmapList;
		if (w > 0)
			bitmapW = w;
		if (h > 0)
			bitmapH = h;
		refreshDraw();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			bitmapH = bm.getHeight();
			bitmapW = bm.getWidth();
		}
		super.setImageBitmap(bm);
	}

	private void refreshDraw() {
		requestLayout();
		invalidate();
	}
}
