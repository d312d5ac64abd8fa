/*
 * Decodes a GIF resource into a Movie and draws it scaled and centred, redrawing each animation
 * frame. onMeasure picks a scale that only shrinks the GIF to fit the width and height limits, and
 * onDraw picks the frame from the time since the first draw, looping by the movie's duration.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop, scaled down to fit the space it is given.
 */
@SuppressWarnings("deprecation")
public class GifMovieView extends View {
	// time a GIF with no duration shows each frame, in ms
	private static final int DEFAULT_DURATION = 1000;

	private Movie movie;
	// uptime at which the current loop started
	private long movieStart;
	private float scale = 1f;

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only in software
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Decodes the GIF of the given resource (drawable or raw) and starts playing it.
	 */
	public void setMovieResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		// The decoder may give null; onMeasure and onDraw then treat the view as empty.
		movie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 0 makes the next draw restart the clock, so a new GIF plays from its first frame.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// At least 1 so the scale divisions never divide by zero.
		int w = Math.max(movie.width(), 1);
		int h = Math.max(movie.height(), 1);
		int maxW = MeasureSpec.getSize(widthMeasureSpec);
		int maxH = MeasureSpec.getSize(heightMeasureSpec);
		scale = 1f;
		// Only shrinks: a 400 × 300 GIF in at most 200 × 200 gets 0.5 from the width, and its 150
		// px height then fits.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && w > maxW) {
			scale = (float) maxW / w;
		}
		// Checked after the width scale, so the tighter limit wins: 200 × 400 in 300 × 200 keeps 1
		// for the width, then drops to 0.5 for the height.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && h * scale > maxH) {
			scale = (float) maxH / h;
		}
		setMeasuredDimension(resolveSize((int) (w * scale), widthMeasureSpec),
				resolveSize((int) (h * scale), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
		// The remainder loops the animation: with a 1000 ms duration, 2500 ms after the start
		// shows time 500.
		movie.setTime((int) ((now - movieStart) % duration));
		canvas.save();
		// centred in the view
		canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Asks for the next frame at once, so the GIF keeps playing while the view is drawn.
		postInvalidateOnAnimation();
	}
}
