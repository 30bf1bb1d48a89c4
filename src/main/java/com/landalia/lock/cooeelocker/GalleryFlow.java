/*
 * Tilts each child of a Gallery about its vertical axis by how far its centre sits from the
 * gallery's padded centre, so children further out turn further, up to mMaxRotationAngle. Turning
 * static transformations on in the constructor is what makes the Gallery call
 * getChildStaticTransformation for each child it draws.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that turns each child about its vertical axis by its distance from the centre: the
 * centred child faces front, its neighbours turn away up to mMaxRotationAngle degrees.
 */
public class GalleryFlow extends Gallery {

	private Camera mCamera = new Camera();
	private int mMaxRotationAngle = 60;

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int rotationAngle = 0;
		if (child.getWidth() > 0) {
			// Children left of centre get a positive angle, and one child width of offset gives
			// the full angle. Example: width 100, centre 160 and child centre 210 give (160 - 210)
			// * 60 / 100 = -30; an offset of 150 gives -90, which is clamped to -60. The width
			// check avoids dividing by zero.
			rotationAngle = (center - childCenter) * mMaxRotationAngle / child.getWidth();
		}
		rotationAngle = Math.max(-mMaxRotationAngle, Math.min(mMaxRotationAngle, rotationAngle));

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		// mCamera is shared by every child, so save and restore stop one child's rotation from
		// adding to the next.
		mCamera.save();
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Turn about the child's own centre.
		matrix.preTranslate(-child.getWidth() / 2, -child.getHeight() / 2);
		matrix.postTranslate(child.getWidth() / 2, child.getHeight() / 2);
		return true;
	}
}
