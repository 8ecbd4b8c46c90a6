package com.evtato.android.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class WidgetGalleryView extends Gallery {

	private Camera camera;
	private int maxAngleRotation;
	private int galleryCenter;
	private int maxZoom;


	public WidgetGalleryView(Context context) {
		super(context);

		camera = new Camera();
		
		setMaxRotationAngle(60);
		setMaxZoom(-120);
		
		setStaticTransformationsEnabled(true);
	}


	public WidgetGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		camera = new Camera();
		
		setMaxRotationAngle(60);
		setMaxZoom(-120);
		
		setStaticTransformationsEnabled(true);
	}


	public WidgetGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);


		camera = new Camera();
		
		setMaxRotationAngle(60);
		setMaxZoom(-120);
		
		setStaticTransformationsEnabled(true);
	}
	
	/**
	 * Allows to get the angle for views rotation. The greater the angle, the
	 * more views are rotated. Default value is 60 and it is set in the
	 * constructor
	 * @return The maximum rotation angle
	 */
	public int getMaxAngleRotation() {
		return maxAngleRotation;
	}

	/**
	 * Sets the maximum angle by which views are rotated
	 * 
	 * @param maxAngleRotation The maximum angle to rotate the views
	 */
	public void setMaxRotationAngle(int maxAngleRotation) {
		this.maxAngleRotation = maxAngleRotation;
	}

	/**
	 * Set the maximum zoom of views (how much we should "zoom in" views)
	 * 
	 * @param maxZoom The maximum zoom
	 */
	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	/**
	 * Get the maximum zoom for the views
	 * @return The maximum zoom
	 */
	public int getMaxZoom() {
		return maxZoom;
	}

	/**
	 * Get the center of the Gallery
	 * @return The center of the Gallery
	 */
	private int getCenterOfGalleryView() {
		// This is the midpoint of the padded content area. For a width of 500 with padding 10 and
		// 30, it is 230 + 10 = 240.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 +  getPaddingLeft();
	}

	/**
	 * Get the center of the View
	 * @param view The view to get the center
	 * @return The center of the given view
	 */
	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * @see android.widget.Gallery#getChildStaticTransformation(android.view.View, android.view.animation.Transformation)
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation transformation) {

		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_MATRIX);

		// galleryCenter is set only in onSizeChanged, so it stays 0 until the first size change.
		if (childCenter == galleryCenter) {
			transformImageBitmap(child,transformation,0);
	}
		else
		{
			// A child one full width from the center gets the maximum angle. With width 200 and
			// distance 100, the angle is 30 degrees when the maximum is 60.
			rotationAngle =(int) (((float)(galleryCenter - childCenter)/childWidth)*maxAngleRotation);
			if(Math.abs(rotationAngle) > maxAngleRotation)
			{
				rotationAngle= (rotationAngle < 0 ? - maxAngleRotation : maxAngleRotation);
			}
		transformImageBitmap(child, transformation, rotationAngle);
		}
		return true;
	}

	/**
	 * @see android.widget.Gallery#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		galleryCenter = getCenterOfGalleryView();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Rotates the given view around the Y axis and zooms it depending on the
	 * rotation angle.
	 * 
	 * @param view The view to transform
	 * @param t The transformation matrix for the given view
	 * @param rotationAngle
	 */
	private void transformImageBitmap(View view, Transformation t, int rotationAngle) {
		camera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = view.getLayoutParams().height;
		// These are layout-param sizes, not measured sizes, so WRAP_CONTENT or MATCH_PARENT values
		// would give a wrong pivot.
		final int imageWidth = view.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		camera.translate(0.0f, 0.0f, 100.0f);

		// As the angle of the view gets less, zoom in
		if (rotation < maxAngleRotation) {
			// With maxZoom at -120, a centered child moves toward the camera by 120. At 40 degrees
			// it moves by 60, and at the maximum angle there is no zoom.
			float zoomAmount = (float) (maxZoom + (rotation * 1.5));
			camera.translate(0.0f, 0.0f, zoomAmount);
		}
		
		camera.rotateY(rotationAngle);
		camera.getMatrix(imageMatrix);
		// The pre- and post-translations make the rotation pivot around the view's center instead
		// of its top-left.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		camera.restore();
	}

}
