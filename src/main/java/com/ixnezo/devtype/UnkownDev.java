/*
 * Handles devices whose reported subtype or extension type is the unknown value 255. It claims
 * them in matching and shows a gray fixed status text, unless the base class reports an upgrade in
 * progress. It answers control, setup and power requests with a centered notice or a refusal. It
 * keeps the tables passed to its constructors, but its own matching never reads them.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;

public class UnkownDev extends WuDev {

	public UnkownDev(int[] subTypes, ArrayList<String> snIds) {
		super(subTypes, snIds);
	}

	public UnkownDev(int[] subTypes, int[][] extTypes, ArrayList<String> snIds) {
		super(subTypes, extTypes, snIds);
	}

	/**
	 * Replaces the base table matching entirely: the sn and the stored tables are ignored, so
	 * subtype 255 with any ext type, or any subtype with ext type 255, counts as unknown.
	 */
	@Override
	public boolean isMyDev(int subType, int extType, String sn) {
        //子类型或扩展类型为未知值时即为unkown类型
        if(subType==UNKOWN_SUBTYPE_FF || extType==UNKOWN_EXTTYPE)
            return true;
        else
            return false;
	}

	/**
	 * Upgrade progress from the base class wins; otherwise the fixed unknown-state text is colored
	 * gray over its full length.
	 */
	@Override
	public SpannableStringBuilder getDevDescTextAndColor(Context ctx,
			DevInfo dev) {
	    SpannableStringBuilder buffer = super.getDevDescTextAndColor(ctx, dev);
	    
	    if (buffer == null) {
    	    StringBuffer   sBuffer=new   StringBuffer();
    	    sBuffer.append(getDevDescText(ctx, dev));
    	    int end = sBuffer.length();
    	    
    	    buffer = new SpannableStringBuilder(sBuffer);
    	    buffer.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
	    
        return buffer;
	}

	@Override
	public String getDevDescText(Context ctx, DevInfo dev) {

		return ctx.getString(R.string.unkown_type_state);
	}

	@Override
	public int getDevDescColor(Context ctx, DevInfo dev) {

		return ctx.getResources().getColor(R.color.read_gray);
	}

	@Override
	public boolean checkData(DevInfo dev) {

		return false;
	}

	@Override
	public int getGroupTitleRid() {

		return R.string.slave_unkown_type;
	}

	@Override
	public int getDevIconRid() {

		return R.drawable.device_unknown;
	}

	@Override
	public int getUpgradeTipRid() {

		return 0;
	}

	/**
	 * Both navigation paths only show the same centered notice, so no page is opened for these
	 * devices.
	 */
	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b) {
		AlertToast.showAlertCenter(curActivity, curActivity.getString(R.string.sceneedit_unknown_type_info));
	}

	@Override
	public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
		AlertToast.showAlertCenter(curActivity, curActivity.getString(R.string.sceneedit_unknown_type_info));
	}

	@Override
	public int getDevListTabColorRid() {
		return R.color.tab_color_def;
	}

	/**
	 * Returning false keeps the power action out of the base getSlideActions menu, and setPower
	 * and getPowerStat below refuse or report no state.
	 */
	@Override
	public boolean isSupportSetPower() {
		return false;
	}

	@Override
	public boolean setPower(DevInfo dev, boolean onoff) {
		return false;
	}

	@Override
	public int getPowerStat(DevInfo dev) {
		return POWER_SWITCH_STAT_NA;
	}

}
