/*
 * Launches the order code screen with an order number extra and checks that the number appears as
 * labelled text and that a drawable was set on the barcode image view.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderCodeActivityTest {

	@Test
	public void orderNumberShowsAsBarcodeAndText() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCodeActivity.class);
		intent.putExtra("order_no", "201503100001");
		OrderCodeActivity activity = Robolectric.buildActivity(OrderCodeActivity.class, intent).setup().get();
		assertEquals("订单号：201503100001", ((TextView) activity.findViewById(R.id.order_code_activity_code)).getText().toString());
		// Only the presence of a drawable is checked, not what it encodes.
		assertNotNull(((ImageView) activity.findViewById(R.id.order_code_activity_img)).getDrawable());
	}
}
