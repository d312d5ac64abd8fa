/*
 * Scans bar codes from the camera preview and returns the first one read. onResume opens the
 * camera and starts the preview when the surface already exists; otherwise surfaceCreated starts
 * it. Each preview frame goes to onPreviewFrame, which decodes it with a MultiFormatReader and
 * finishes on success. onPause releases the camera, so the camera field is set only between
 * onResume and onPause.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Shows the camera and reads each preview frame until a bar code or QR code is found; its text
 * goes back to the caller in the "RESULT" extra with RESULT_OK.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	private Camera camera;
	private SurfaceView preview_view;
	/**
	 * One reader serves all frames and is reset after every attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		setTitleVisibility(true);
		setTitle(getString(R.string.scan_our_bar_code));
		preview_view.getHolder().addCallback(this);
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		camera = Camera.open();
		// When the screen comes back, the surface still exists and surfaceCreated is not called
		// again, so the preview starts here.
		if (camera != null && preview_view.getHolder().getSurface() != null && preview_view.getHolder().getSurface().isValid())
		{
			startPreview(preview_view.getHolder());
		}
	}

	@Override
	protected void onPause()
	{
		if (camera != null)
		{
			// The callback is removed first so no frame reaches onPreviewFrame for a camera being
			// released; the field is cleared so surfaceCreated does not use it.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview(SurfaceHolder holder)
	{
		try
		{
			camera.setPreviewDisplay(holder);
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
		}
		// This activity gets every frame until a code is found or the activity pauses.
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The surface can be created after onResume opened the camera; while paused the camera is
		// null and the preview waits for the next onResume.
		if (camera != null)
		{
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

	/**
	 * The frame is in the camera's default NV21 format, whose first width * height bytes are the
	 * luminance the decoder reads.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam)
	{
		if (data == null || cam == null)
		{
			return;
		}
		// The preview size is read for each frame; the crop covers the whole frame and is not
		// mirrored.
		Camera.Size size = cam.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try
		{
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Removing the callback before finishing stops later frames from producing a second
			// result.
			cam.setPreviewCallback(null);
			Intent intent = new Intent();
			intent.putExtra("RESULT", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		}
		catch (ReaderException e)
		{
			// no code in this frame: wait for the next one
		}
		finally
		{
			// Reset clears what the reader kept from this frame before the next one.
			reader.reset();
		}
	}
}
