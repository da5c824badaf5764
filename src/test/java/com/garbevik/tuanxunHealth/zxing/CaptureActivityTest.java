/*
 * Drives CaptureActivity's decoding by feeding synthetic NV21 preview frames through Robolectric's
 * shadow camera. With codeOnly set, a decoded QR code finishes the activity with RESULT_OK and its
 * text in the "code" extra, while the stored hospitalCode stays empty. Started without extras, the
 * activity stays open on a blank frame; a decoded code then finishes it and is saved through Share
 * as hospitalCode.
 */
package com.garbevik.tuanxunHealth.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.garbevik.tuanxunHealth.util.Share;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** An NV21 preview frame of the camera's preview size, white, with the code drawn at the top left. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 is a full luminance plane followed by interleaved chroma at half size, so
		// width*height*3/2 bytes; for example, 640×480 gives 460800.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// 0xff makes every luminance byte white; the chroma bytes get the same value.
		Arrays.fill(data, (byte) 0xff);
		if (text != null) {
			// Needs a preview of at least 200×200, because row y of the code is written at y*width
			// in the luminance plane.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						// Only the luminance bytes of the top-left 200×200 square are darkened,
						// row by row.
						data[y * size.width + x] = 0;
					}
				}
			}
		}
		return data;
	}

	@Test
	public void aFrameWithAQrCodeGivesBackItsText() throws Exception {
		// as TCMPayIndexActivity starts it
		Intent intent = new Intent().putExtra("codeOnly", true).putExtra("title", "扫描体检卡");
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// The assertions below rely on the frame being decoded before this call returns.
		shadowOf(activity.camera).invokePreviewCallback(frame(activity.camera, "CARD-20170316"));

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("CARD-20170316", shadowOf(activity).getResultIntent().getStringExtra("code"));
		// With codeOnly, the scanned code is not stored as hospitalCode.
		assertEquals("", Share.getShare().getString("hospitalCode", ""));
	}

	@Test
	public void withoutExtrasItKeepsScanningUntilACodeAndStoresItAsTheHospitalCode() throws Exception {
		// as ManageMentActivity and DoctorActivity start it
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
		// A blank frame decodes to nothing and must leave the activity running.
		shadowOf(activity.camera).invokePreviewCallback(frame(activity.camera, null));
		assertFalse(activity.isFinishing());

		shadowOf(activity.camera).invokePreviewCallback(frame(activity.camera, "H0571"));
		assertTrue(activity.isFinishing());
		assertEquals("H0571", Share.getShare().getString("hospitalCode", null));
	}
}
