/*
 * Scans codes from the camera preview and returns the first one read. The camera is opened in
 * onResume and released in onPause, while the preview surface arrives through the SurfaceHolder
 * callbacks. startPreview runs from both places and starts only once the camera and the surface
 * are both present. Each preview frame goes through decode, and any non-null text reaches
 * handleCode, which stores it when needed, sets the result and finishes.
 */
package com.garbevik.tuanxunHealth.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * QR/bar code scanner over the camera preview. Extras "title" (title text) and "codeOnly". Each
 * preview frame is decoded; the first code read is returned as "code" with RESULT_OK. Without
 * "codeOnly" the code is also kept as the hospital code (Share "hospitalCode") for the queue page.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	public static final String EXTRA_CODE = "code";

	Camera camera;
	private SurfaceHolder holder;
	private boolean codeOnly;
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		codeOnly = getIntent().getBooleanExtra("codeOnly", false);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			((ActivityTitle) findViewById(R.id.capture_title)).setTitleName(title);
		}
		SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
		preview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open gives the first back-facing camera, or null on a device without one.
		camera = Camera.open();
		if (camera != null) {
			camera.setPreviewCallback(this);
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Clearing the callback first stops frames from arriving once the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		// Whichever of onResume and surfaceCreated runs second finds both parts ready and starts
		// the preview.
		if (camera == null || holder == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame size comes from the current preview parameters.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String code = decode(data, size.width, size.height);
		if (code != null) {
			handleCode(code);
		}
	}

	/**
	 * Reads a code from one preview frame (NV21: the luminance plane comes first). Null when the
	 * frame holds none.
	 */
	String decode(byte[] data, int width, int height) {
		// The whole frame is used as the crop area, without a horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// reset runs after success and failure alike, clearing the state that decodeWithState
			// keeps between calls.
			reader.reset();
		}
	}

	private void handleCode(String code) {
		// Frames can keep arriving after finish until onPause clears the callback; this check
		// stops a second result and a second store.
		if (isFinishing()) {
			return;
		}
		if (!codeOnly) {
			// commit writes synchronously, before the activity finishes.
			Share.getShare().edit().putString("hospitalCode", code).commit();
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_CODE, code);
		setResult(RESULT_OK, data);
		finish();
	}
}
