/*
 * Lets the user pan and zoom an image file under a fixed square grid, then writes the part inside
 * the square to another file. onCreate reads the source and output paths from the intent and
 * closes at once if either is empty or the source is missing. Otherwise it stacks the zoomable
 * image, a drawn overlay and a crop button in one RelativeLayout. The overlay draws the square
 * from drawWidth, and the button maps the square back into bitmap pixels with cropFrameWidth and
 * the image view's current matrix, ending with RESULT_OK or RESULT_CANCELED.
 */
package com.cymelin.im.activity.cropimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymelin.R;
import com.cymelin.base.ui.PinchActionZoomImageView;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.BitmapUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.Utils;

import java.io.File;

public class CropImageActivity extends TActivity {
	private ImageView cropFrame;
	private PinchActionZoomImageView imageView;
	private Bitmap bitmap;
	/**
	 * Side of the crop square in screen pixels, drawWidth + 2, so it includes the thickness of the
	 * last grid lines; the save step divides it by the zoom to get bitmap pixels.
	 */
	private int cropFrameWidth;
	private int drawWidth;

	private File imgFile;
	private RelativeLayout layout;
	private String outPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// data is the path of the source image and outPath the file the cropped result is written
		// to; both are required.
		String data = getIntent().getStringExtra("data");
		outPath = getIntent().getStringExtra("outPath");

		if (StringUtils.isEmpty(data) || StringUtils.isEmpty(outPath)) {
			finish();
			return;
		}
		setFadeBackEnabled(false);
		imgFile = new File(data);
		if (!imgFile.exists()) {
			finish();
		} else {
			initLayout();

		}

	}

	private void initLayout() {
		layout = new RelativeLayout(mContext);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Later children draw on top, so this order puts the overlay over the image and the button
		// over both.
		addImageView();
		addCropFrame();
		addOkButton();
		setContentView(layout, layoutParams);
	}

	private void addImageView() {
		imageView = new PinchActionZoomImageView(mContext) {
		};
		imageView.setLimited(false);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(imageView, params);
		int angel = BitmapUtils.readImageDegrees(imgFile.getAbsolutePath());
		int maxWidth = 0;
		// Bounding the decode by the shorter screen side keeps the bitmap near its shown size; the
		// same side sizes the crop square.
		if (Utils.getScreenHeight(mContext) > Utils.getScreenWidth(mContext)) {
			maxWidth = Utils.getScreenWidth(mContext);
		} else {
			maxWidth = Utils.getScreenHeight(mContext);
		}

		bitmap = BitmapUtils.decodeFileToBitmap(imgFile.getAbsolutePath(), maxWidth, maxWidth);
		bitmap = BitmapUtils.rotateBitmap(bitmap, angel);
		imageView.setImageBitmap(bitmap);
	}

	private void addCropFrame() {

		cropFrameWidth = Utils.getScreenHeight(mContext) > Utils.getScreenWidth(mContext) ? Utils
				.getScreenWidth(mContext) : Utils.getScreenHeight(mContext);
		// Example: on a 1080x1920 screen where 60dp is 180 pixels, drawWidth is 900 and
		// cropFrameWidth 902, and the square's top-left corner sits at (90, 510).
		drawWidth = cropFrameWidth - Utils.dipToPixels(mContext, 60);
		cropFrameWidth = drawWidth + 2;
		final Paint paint = new Paint();

		cropFrame = new ImageView(mContext) {
			@Override
			protected void onDraw(Canvas canvas) {

				paint.setColor(0xffffffff);

				canvas.save();
				canvas.translate((Utils.getScreenWidth(mContext) - drawWidth) / 2,
						(Utils.getScreenHeight(mContext) - drawWidth) / 2);

				int i;
				// Each grid line is three one-pixel lines at offsets 0, 1 and 2; with drawWidth
				// 900 the bands start at 0, 300, 600 and 900, and integer division can put the
				// last one short of drawWidth, e.g. 999 for 1000.
				for (i = 0; i < 4; i++) {
					canvas.drawLine(0, drawWidth / 3 * i, drawWidth, drawWidth / 3 * i, paint);
					canvas.drawLine(0, drawWidth / 3 * i + 1, drawWidth, drawWidth / 3 * i + 1, paint);
					canvas.drawLine(0, drawWidth / 3 * i + 2, drawWidth, drawWidth / 3 * i + 2, paint);
				}
				for (i = 0; i < 4; i++) {
					canvas.drawLine(drawWidth / 3 * i, 0, drawWidth / 3 * i, drawWidth, paint);
					canvas.drawLine(drawWidth / 3 * i + 1, 0, drawWidth / 3 * i + 1, drawWidth, paint);
					canvas.drawLine(drawWidth / 3 * i + 2, 0, drawWidth / 3 * i + 2, drawWidth, paint);
				}

				canvas.restore();

				// Four translucent black bands (top, bottom, left, right) shade everything outside
				// the square, whose side here includes the extra 2 pixels.
				paint.setColor(0x72000000);
				canvas.drawRect(0, 0, Utils.getScreenWidth(mContext), (Utils.getScreenHeight(mContext) - drawWidth) / 2,
						paint);

				canvas.drawRect(0, (Utils.getScreenHeight(mContext) - drawWidth) / 2 + drawWidth + 2,
						Utils.getScreenWidth(mContext), Utils.getScreenHeight(mContext), paint);

				canvas.drawRect(0, (Utils.getScreenHeight(mContext) - drawWidth) / 2,
						(Utils.getScreenWidth(mContext) - drawWidth) / 2, (Utils.getScreenHeight(mContext) - drawWidth)
								/ 2 + drawWidth + 2, paint);

				canvas.drawRect((Utils.getScreenWidth(mContext) - drawWidth) / 2 + drawWidth + 2,
						(Utils.getScreenHeight(mContext) - drawWidth) / 2, Utils.getScreenWidth(mContext),
						(Utils.getScreenHeight(mContext) - drawWidth) / 2 + drawWidth + 2, paint);

				super.onDraw(canvas);
			}
		};

		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(cropFrame, params);
	}

	private void addOkButton() {
		Button okButton = new Button(mContext);
		okButton.setBackgroundResource(R.drawable.bg_crop_image_btn);
		okButton.setText("裁 切");
		okButton.setPadding(Utils.dipToPixels(mContext, 15), Utils.dipToPixels(mContext, 7),
				Utils.dipToPixels(mContext, 15), Utils.dipToPixels(mContext, 7));
		okButton.setShadowLayer(0, 0, 0, 0x00ffffff);
		okButton.setTextSize(12);
		okButton.setTextColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.bottomMargin = Utils.dipToPixels(mContext, 20);
		layout.addView(okButton, params);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Save Bitmap
					float[] val = new float[9];

					// MSCALE_X/Y hold the current zoom and MTRANS_X/Y the image's screen offset.
					imageView.getImageMatrix().getValues(val);
					// Scale
					float imageHeight = val[Matrix.MSCALE_Y] * bitmap.getHeight();
					float imageWidth = val[Matrix.MSCALE_X] * bitmap.getWidth();
					// Translate
					float imageLeft = (Utils.getScreenWidth(mContext) - drawWidth) / 2 - val[Matrix.MTRANS_X]
							+ imageView.getScrollX();
					float imageTop = (Utils.getScreenHeight(mContext) - drawWidth) / 2 - val[Matrix.MTRANS_Y]
							+ imageView.getScrollY();

					// Dividing by the displayed size turns screen pixels into bitmap pixels: at
					// zoom 2, cropFrameWidth 902 gives cropWidth 451 and imageLeft 100 gives
					// cropLeft 50.
					int cropWidth = (int) (bitmap.getWidth() * cropFrameWidth / imageWidth);
					int cropLeft = (int) (bitmap.getWidth() * imageLeft / imageWidth);
					int cropTop = (int) (bitmap.getHeight() * imageTop / imageHeight);

					// Output side length, capped at 1000 pixels
					float outSize = 1000 > cropWidth ? cropWidth : 1000;
					// Both output sides are outSize and the source height is also cropWidth, so
					// the result is a square of the bitmap.
					Bitmap returnBitmap = Bitmap.createBitmap((int) outSize, (int) outSize, Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(returnBitmap);

					int srcLeft = cropLeft;
					int srcTop = cropTop;
					float destLeft = 0;
					float destTop = 0;
					int srcRight = cropLeft + cropWidth;
					int srcBottom = cropTop + cropWidth;
					// If the square overhangs the bitmap's left edge, the source starts at column
					// 0 and the output is shifted right by the scaled overhang (cropLeft -20,
					// cropWidth 451, outSize 451 gives 20), leaving that strip unpainted.
					if (cropLeft < 0) {
						srcLeft = 0;
						destLeft = -cropLeft * outSize / cropWidth;
					}
					if (srcRight > bitmap.getWidth()) {
						srcRight = bitmap.getWidth();
					}
					// destRight scales the clipped source width by outSize / cropWidth, so
					// overhang on the right leaves the right strip unpainted; top and bottom
					// follow the same pattern.
					float destRight = destLeft + (srcRight - srcLeft) * outSize / cropWidth;

					if (cropTop < 0) {
						srcTop = 0;
						destTop = -cropTop * outSize / cropWidth;
					}

					if (srcBottom > bitmap.getHeight()) {
						srcBottom = bitmap.getHeight();
					}
					float destBottom = destTop + (srcBottom - srcTop) * outSize / cropWidth;

					Rect src = new Rect(srcLeft, srcTop, srcRight, srcBottom);
					RectF dest = new RectF(destLeft, destTop, destRight, destBottom);

					canvas.drawBitmap(bitmap, src, dest, null);
					BitmapUtils.bitmapToFile(returnBitmap, new File(outPath));
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED);
					finish();
				}

			}
		});
	}

}
