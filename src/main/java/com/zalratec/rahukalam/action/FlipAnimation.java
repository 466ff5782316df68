/*
 * Rotates a view about the vertical axis through a fixed pivot while shifting it along the
 * camera's depth axis. The framework calls initialize, which creates the Camera, and then calls
 * applyTransformation for each frame to build the matrix from the interpolated time.
 */
package com.zalratec.rahukalam.action;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
	private final float startDegrees;
	private final float endDegrees;
	private final float pivotX;
	private final float pivotY;
	private final float depth;
	private final boolean reverse;
	private Camera camera;

	
	public FlipAnimation(final float startDegrees, 
						  final float endDegrees, 
						  final float pivotX, 
						  final float pivotY,
						  final float depth, 
						  final boolean reverse) {
		this.startDegrees = startDegrees;
		this.endDegrees = endDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.depth = depth;
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(final float interpolatedTime,
										final Transformation transform) {

		// Linear sweep: from 0 to 90 degrees, a time of 0.5 gives 45.
		final float degrees = startDegrees + interpolatedTime * (endDegrees - startDegrees);
		final float pivotX = this.pivotX;
		final float pivotY = this.pivotY;

		final Camera camera = this.camera;
		final Matrix matrix = transform.getMatrix();

		// save and restore stop the camera's own state from building up across frames, so only the
		// copied matrix carries this frame's transform.
		camera.save();

		// Forward runs the depth from full at time 0 down to zero at time 1, and reverse runs it
		// from zero up to full.
		if (reverse) {
			camera.translate(0, 0, depth * interpolatedTime);
		} else {
			camera.translate(0, 0, depth * (1f - interpolatedTime));
		}

		camera.rotateY(degrees);

		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before the rotation and back after it makes the view turn
		// around the pivot instead of its top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Created here because applyTransformation reads this field, which stays null until
		// initialize runs.
		camera = new Camera();
	}

}
