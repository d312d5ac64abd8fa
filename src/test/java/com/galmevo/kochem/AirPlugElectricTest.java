package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.airplug.AirPlugElectricDetailActivity;
import com.galmevo.eplug.JnbInterElecMonthActivity;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.ElecStatInfo;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 9: the air plug's electricity by month; a month's detail sets the peak price and period on
 * the plug; a plug that counts by day shows a month's days.
 */
@RunWith(RobolectricTestRunner.class)
public class AirPlugElectricTest {

	static final long DAILY = 230000000004L;

	@Test
	public void monthDetailSetsThePeakPriceAndPeriodAndDailyPlugShowsItsDays() {
		Activity devices = AppStart.list(AirPlugTest.SN, DAILY);
		Activity months = AppStart.open(AppStart.tab(AppStart.open(AppStart.clickRow(devices, AirPlugTest.SN)),
				R.string.v3_tab_eletric));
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
		// A lone decimal point is no price: the screen asks for one and stays.
		price.setText(".");
		dialog.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(detail.getString(R.string.v3_input_price), ShadowToast.getTextOfLatestToast());

		// A pasted price too long for the field gives way to the one there before it.
		price.setText("1.2");
		price.setText("1.2345");
		assertEquals("1.2", price.getText().toString());
		dialog.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(120, ShadowCLib.deviceBySn(AirPlugTest.SN).info.airPlug.elec_stat_info.peak_price);
		assertEquals(detail.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
		assertEquals("1.2 yuan/kWh", peakPrice.getText().toString());
		assertEquals("72.0 yuan", ((TextView) detail.findViewById(R.id.electric_hight_money)).getText().toString());

		// The peak period becomes 07:00-23:00; the valley takes the rest of the day.
		TextView peakTime = (TextView) detail.findViewById(R.id.electric_hight_time);
		peakTime.performClick();
		View times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) times.findViewById(R.id.et_begin_hour)).setText("7");
		((TextView) times.findViewById(R.id.et_begin_min)).setText("00");
		((TextView) times.findViewById(R.id.et_end_hour)).setText("23");
		times.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		ElecStatInfo elec = ShadowCLib.deviceBySn(AirPlugTest.SN).info.airPlug.elec_stat_info;
		assertEquals(7 * 60, elec.peak_time.begin_minute);
		assertEquals(16 * 60, elec.peak_time.last_minute);
		assertEquals(23 * 60, elec.valley_time.begin_minute);
		assertEquals(8 * 60, elec.valley_time.last_minute);
		AirPlug plug = ShadowCLib.deviceBySn(AirPlugTest.SN).info.airPlug;
		assertEquals(plug.get_time_str(true), peakTime.getText().toString());
		assertEquals(plug.get_time_str(false),
				((TextView) detail.findViewById(R.id.electric_low_time)).getText().toString());

		// A plug that counts by day: January opens its days, 1.00 kWh each (up to today, in January;
		// the clock is Robolectric's).
		Activity dailyMonths = AppStart.open(AppStart.tab(AppStart.open(AppStart.clickRow(devices, DAILY)),
				R.string.v3_tab_eletric));
		shadowOf((ListView) dailyMonths.findViewById(R.id.list)).performItemClick(0);
		Activity days = AppStart.open(shadowOf(dailyMonths).getNextStartedActivity());
		assertTrue(days instanceof JnbInterElecMonthActivity);
		Time now = new Time();
		now.setToNow();
		int januaryDays = now.month == 0 ? now.monthDay : 31;
		assertEquals(januaryDays + ".0", ((TextView) days.findViewById(R.id.txtv_jnbinterelec_power)).getText().toString());
	}
}
