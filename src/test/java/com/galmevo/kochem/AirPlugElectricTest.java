package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.airplug.AirPlugElectricDetailActivity;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the air plug's electricity by month; a month's detail sets the peak price on the plug. */
@RunWith(RobolectricTestRunner.class)
public class AirPlugElectricTest {

	@Test
	public void monthDetailSetsThePeakPrice() {
		Activity months = AppStart.open(AirPlugTest.tab(AirPlugTest.openAirPlug(AirPlugTest.SN), R.string.v3_tab_eletric));
		ListView list = (ListView) months.findViewById(R.id.list);
		assertEquals(12, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		// January: 60 kWh at peak and 30 at valley.
		assertTrue(AppStart.texts(list.getChildAt(0)).contains("90.0" + months.getString(R.string.plug_kwh)));

		shadowOf(list).performItemClick(0);
		AirPlugElectricDetailActivity detail = AppStart.open(shadowOf(months).getNextStartedActivity());
		TextView peakPrice = (TextView) detail.findViewById(R.id.electric_hight_price);
		assertEquals("0.85 yuan/kWh", peakPrice.getText().toString());
		assertEquals("51.0 yuan", ((TextView) detail.findViewById(R.id.electric_hight_money)).getText().toString());

		peakPrice.performClick();
		View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText price = (EditText) ((FrameLayout) dialog.findViewById(R.id.custom)).getChildAt(0);
		// A price over 10.00 is refused on the screen and never reaches the plug.
		price.setText("12");
		dialog.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(detail.getString(R.string.v3_electric_price_err), ShadowToast.getTextOfLatestToast());
		assertEquals(85, ShadowCLib.deviceBySn(AirPlugTest.SN).info.airPlug.elec_stat_info.peak_price);

		price.setText("1.2");
		dialog.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(120, ShadowCLib.deviceBySn(AirPlugTest.SN).info.airPlug.elec_stat_info.peak_price);
		assertEquals(detail.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
		assertEquals("1.2 yuan/kWh", peakPrice.getText().toString());
		assertEquals("72.0 yuan", ((TextView) detail.findViewById(R.id.electric_hight_money)).getText().toString());
	}
}
