/*
 * Supplies gallery items that repeat a list of drawable ids without end: getCount reports
 * Integer.MAX_VALUE and getView maps each position onto the list with a modulo. Each view is built
 * fresh by createReflectedImages, which frames the image on a dark rectangle, adds a shadow image
 * below it and sizes the view relative to the layout size given at construction. getScale shrinks
 * items with distance from the focused one.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private int imageViewIndex;
	private int width;
	private int height;
	private List<Integer> lis;
	private int layoutW;
	private int layoutH;

	public ImageAdapter(Context c, List<Integer> li,int w,int h) {
		mContext = c;
		lis = li;
		layoutW = w;
		layoutH = h;
	}

	/**
	 * The bitmap is 6 px larger than the image in each direction plus the shadow height; the image
	 * sits at 3,3 inside a 3 px border, and the shadow starts at height+3. A 480x800 layout gives
	 * a 330x570 view.
	 */
	public ImageView createReflectedImages(int resId) {
		Bitmap originalImage = BitmapFactory.decodeResource(mContext
				.getResources(), resId);
		Bitmap shadowImage = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.set_shadow);
		width = originalImage.getWidth();
		height = originalImage.getHeight();

		Bitmap bitmapWithReflection = Bitmap.createBitmap(width + 6, height
				+ shadowImage.getHeight() + 6, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithReflection);
		Paint defaultPaint = new Paint();
		defaultPaint.setStyle(Paint.Style.FILL);
		defaultPaint.setColor(0xff21313e);
		defaultPaint.setAntiAlias(true);
		canvas.drawRect(0, 0, width + 6, height + 6, defaultPaint);
		canvas.drawBitmap(originalImage, 3, 3, null);
		canvas.drawBitmap(shadowImage, 0, height + 3, defaultPaint);
		ImageView imageView = new ImageView(mContext);
		BitmapDrawable bd = new BitmapDrawable(bitmapWithReflection);
		bd.setAntiAlias(true);
		imageView.setBackgroundColor(0xffff0000);
		imageView.setBackgroundDrawable(bd);
		imageView.setLayoutParams(new Gallery.LayoutParams(layoutW*330/480, layoutH*570/800));

		return imageView;
	}

	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; with 4 ids, position 9 shows index 1. An empty list makes the
		// modulo throw ArithmeticException.
		imageViewIndex = position % lis.size();
		return createReflectedImages(lis.get(imageViewIndex));

	}

	/**
	 * Halves per step away from focus: offset 0 gives 1, offset -2 or 2 gives 0.25.
	 */
	public float getScale(boolean focused, int offset) {

		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
}
