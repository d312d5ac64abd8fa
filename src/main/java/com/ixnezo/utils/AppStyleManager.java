/*
 * Picks themed resources for the app's two color styles and applies them to activities, views and
 * images. The public static appStyle, normally set through setBaseThemeType, is shared by every
 * method here. Each method switches on it at call time, so a view styled before a change keeps its
 * old look until it is styled again. Every switch sends values other than the two constants to the
 * cold-style resources. The background helpers that take several views give each view its own
 * mutated drawable, so a state change on one view does not show on the others.
 */
package com.ixnezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnezo.utils.screen.ScreenUtil;
import com.galmevo.airplug.R;

public class AppStyleManager {
	/**
	 * Style codes stored in appStyle; setBaseThemeType accepts only these two values, 0 and 1.
	 */
	public static final int STYLE_COLDCOLOR = 0;	
	public static final int STYLE_WARMCOLOR = 1;
	/**
	 * Current style, read by every method here. It starts as the cold style and, being public, can
	 * be changed by setBaseThemeType or by direct assignment.
	 */
	public static int appStyle = STYLE_COLDCOLOR;
	
	/**
	 * 根据不同主题，显示不同的vProgressBar
	 * @param ctx
	 * @param pBar
	 */
	public static void setProgressBarStyle(Context ctx, ProgressBar pBar){
		Resources res = ctx.getResources();
		Drawable pbDrawable = null;
		// The warm style picks the _org progress drawable; the cold style and any unexpected value
		// pick the default one.
		switch(appStyle) {
		case STYLE_COLDCOLOR:
			pbDrawable = res.getDrawable(R.drawable.custom_progressbar_style);
			break;
		case STYLE_WARMCOLOR:
			pbDrawable = res.getDrawable(R.drawable.custom_progressbar_style_org);
			break;
		default:
			pbDrawable = res.getDrawable(R.drawable.custom_progressbar_style);
			break;
		}
		pBar.setProgressDrawable(pbDrawable);
	}

	/**
	 * 设置Activity Theme
	 * @param activity
	 */
	public static void setActivityStyle(Activity activity) {
		// The initial value already covers the cold and default branches, so the switch only
		// matters for the warm style.
		int styleId = R.style.AppThemeBlue;
		switch (appStyle) {
		case STYLE_COLDCOLOR:
			styleId = R.style.AppThemeBlue;
			break;
		case STYLE_WARMCOLOR:
			styleId = R.style.AppThemeRed;
			break;
		default:
			styleId = R.style.AppThemeBlue;
			break;
		}
		// Activity.setTheme only affects views inflated after it, so this has to run before the
		// activity sets its content view.
		activity.setTheme(styleId);
	}
	
	/**
	 * 设置启动页主题，主要区分中文和英文设置
	 * @param activity
	 * @param lang
	 */
	public static void setStartPageStyle(Activity activity, String lang) {
		int styleId = R.style.StartPageThemeZH;
		// Only an exact "en" selects the English start page. "EN", "en-US" and null all keep the
		// Chinese theme; TextUtils.equals handles null without throwing.
		if(TextUtils.equals("en", lang)) {
			styleId = R.style.StartPageThemeEN;
		}
		activity.setTheme(styleId);
	}

	/**
	 * Returns a resolved color value from getColor, not a resource id, so the result can be passed
	 * straight to setters such as setTextColor.
	 */
	public static int getStyleRGBColor(Context ctx) {
		Resources res = ctx.getResources();
		int selfColor = 0;
		switch (appStyle) {
		case STYLE_COLDCOLOR:
			selfColor = res.getColor(R.color.main_blue);
			break;
		case STYLE_WARMCOLOR:
			selfColor = res.getColor(R.color.main_orange);
			break;
		default:
			selfColor = res.getColor(R.color.main_blue);
			break;
		}
		return selfColor;
	}

	
	/**
	 * Light counterpart of getStyleRGBColor. It also returns the resolved color value, with cold
	 * and unknown styles sharing light_blue.
	 */
	public static int getStyleRGBLightColor(Context ctx) {
		Resources res = ctx.getResources();
		int lightid = 0;
		switch (appStyle) {
		case STYLE_COLDCOLOR:
			lightid = res.getColor(R.color.light_blue);
			break;
		case STYLE_WARMCOLOR:
			lightid = res.getColor(R.color.light_orange);
			break;
		default:
			lightid = res.getColor(R.color.light_blue);
			break;
		}
		return lightid;		
	}
	
	/**
	 * Builds one mutated drawable per button before assigning any, so every button owns its
	 * background; with no buttons nothing happens. Example: three buttons in the warm style load
	 * the orange corner drawable three times, and each copy is mutated separately.
	 */
	public static void setBtnClickSelectorStyleV2(Context ctx, Button...btns){
		int btnLen = btns.length;
		Resources res = ctx.getResources();
		Drawable[] nDrawArr = new Drawable[btnLen];
		switch(appStyle) {
		case STYLE_COLDCOLOR:
			for (int i = 0; i < nDrawArr.length; i++) {
				nDrawArr[i] = res.getDrawable(R.drawable.controls_btn_rect_corner_main_blue).mutate();
			}
			break;
		case STYLE_WARMCOLOR:
			for (int i = 0; i < nDrawArr.length; i++) {
				nDrawArr[i] = res.getDrawable(R.drawable.controls_btn_rect_corner_main_orange).mutate();
			}
			break;
		default:
			for (int i = 0; i < nDrawArr.length; i++) {
				nDrawArr[i] = res.getDrawable(R.drawable.controls_btn_rect_corner_main_blue).mutate();
			}
			break;
		}

		for (int i = 0; i < nDrawArr.length; i++) {
			btns[i].setBackgroundDrawable(nDrawArr[i]);
		}
	}
	
	/**
	 * Same per-button scheme as setBtnClickSelectorStyleV2, but it uses the normal-button selector
	 * resources.
	 */
	public static void setBtnClickSelectorStyle(Context ctx, Button...btns){
		int btnLen = btns.length;
		Resources res = ctx.getResources();
		Drawable[] nDrawArr = new Drawable[btnLen];
		switch(appStyle) {
		case STYLE_COLDCOLOR:
			for (int i = 0; i < nDrawArr.length; i++) {
				nDrawArr[i] = res.getDrawable(R.drawable.air_plug_selector_normal_btn).mutate();
			}
			break;
		case STYLE_WARMCOLOR:
			for (int i = 0; i < nDrawArr.length; i++) {
				nDrawArr[i] = res.getDrawable(R.drawable.air_plug_selector_normal_btn_org).mutate();
			}
			break;
		default:
			for (int i = 0; i < nDrawArr.length; i++) {
				nDrawArr[i] = res.getDrawable(R.drawable.air_plug_selector_normal_btn).mutate();
			}
			break;
		}

		for (int i = 0; i < nDrawArr.length; i++) {
			btns[i].setBackgroundDrawable(nDrawArr[i]);
		}
	}
	
	/**
	 * Matches setBtnClickSelectorStyle resource for resource, but it accepts any View rather than
	 * only Buttons.
	 */
	public static void setViewClickSelectorStyle(Context ctx, View...views){
		int viewsLen = views.length;
		Resources res = ctx.getResources();
		Drawable[] nDrawArr = new Drawable[viewsLen];
		switch(appStyle) {
		case STYLE_COLDCOLOR:
			for (int i = 0; i < nDrawArr.length; i++) {
				nDrawArr[i] = res.getDrawable(R.drawable.air_plug_selector_normal_btn).mutate();
			}
			break;
		case STYLE_WARMCOLOR:
			for (int i = 0; i < nDrawArr.length; i++) {
				nDrawArr[i] = res.getDrawable(R.drawable.air_plug_selector_normal_btn_org).mutate();
			}
			break;
		default:
			for (int i = 0; i < nDrawArr.length; i++) {
				nDrawArr[i] = res.getDrawable(R.drawable.air_plug_selector_normal_btn).mutate();
			}
			break;
		}

		for (int i = 0; i < nDrawArr.length; i++) {
			views[i].setBackgroundDrawable(nDrawArr[i]);
		}
	}
	/**
	 * Loads the list selector once, then clones it per view through its constant state. With no
	 * views, the loaded drawable is never assigned.
	 */
	public static void setListItemClickSelectorStyle(Context ctx, View...views){
		int viewsLen = views.length;
		Resources res = ctx.getResources();
		Drawable mNDrawable = null;
		switch(appStyle) {
		case STYLE_COLDCOLOR:
			mNDrawable = res.getDrawable(R.drawable.air_plug_selector_normal_list).mutate();
			break;
		case STYLE_WARMCOLOR:
			mNDrawable = res.getDrawable(R.drawable.air_plug_selector_normal_list_org).mutate();
			break;
		default:
			mNDrawable = res.getDrawable(R.drawable.air_plug_selector_normal_list).mutate();
			break;
		}

		// Each view gets its own mutated copy built from the loaded drawable's constant state.
		for (int i = 0; i < viewsLen; i++) {
			mNDrawable = mNDrawable.getConstantState().newDrawable(res).mutate();
			views[i].setBackgroundDrawable(mNDrawable);
		}
	}
	/**
	 * Uses the same clone-per-view scheme for the white list selector; the warm style picks the
	 * _org selector.
	 */
	public static void setClickWhiteSelectorStyle(Context ctx, View...views){
		Resources res = ctx.getResources();
		Drawable selectDrawable = null;
		switch(appStyle) {
		case STYLE_COLDCOLOR:
			selectDrawable = res.getDrawable(R.drawable.controls_listnovertical_selector).mutate();
			break;
		case STYLE_WARMCOLOR:
			selectDrawable = res.getDrawable(R.drawable.controls_listnovertical_org_selector).mutate();
			break;
		default:
			selectDrawable = res.getDrawable(R.drawable.controls_listnovertical_selector).mutate();
			break;
		}
		
		// As in setListItemClickSelectorStyle, each view gets its own drawable instance.
		for (View view : views) {
			selectDrawable = selectDrawable.getConstantState().newDrawable(res).mutate();
			view.setBackgroundDrawable(selectDrawable);
		}
	}
	/**
	 * Styles a single view with a mutated menu-item selector, so its pressed state does not change
	 * other items built from the same resource.
	 */
	public static void setMenuItemClickSelectorStyle(Context ctx, View view){
		Resources res = ctx.getResources();
		Drawable vDrawable = null;
		switch(appStyle) {
		case STYLE_COLDCOLOR:
			vDrawable = res.getDrawable(R.drawable.air_plug_selector_menu_list_item).mutate();
			break;
		case STYLE_WARMCOLOR:
			vDrawable = res.getDrawable(R.drawable.air_plug_selector_menu_list_item_org).mutate();
			break;
		default:
			vDrawable = res.getDrawable(R.drawable.air_plug_selector_menu_list_item).mutate();
			break;
		}
		view.setBackgroundDrawable(vDrawable);
	}
	/**
	 * Each EditText gets a newly built selector from buildRectEditBgDrawable. The result does not
	 * depend on appStyle.
	 */
	public static void setEditTextStyle(Context ctx, EditText... ets){
		for(EditText et : ets){
			et.setBackgroundDrawable(buildRectEditBgDrawable(ctx));
		}
	}
	/**
	 * Does exactly what setEditTextStyle does: both call buildRectEditBgDrawable for each field.
	 */
	public static void setEtStyleGrayLine(Context ctx, EditText...ets){
		for(EditText et: ets){
			et.setBackgroundDrawable(buildRectEditBgDrawable(ctx));
		}
	}
	/**
	 * Builds a state selector from three rounded-stroke shapes over a transparent fill. The stroke
	 * width is 1 dp and the corner radius 5 dp, both converted to pixels through ScreenUtil.dp2px.
	 */
	private static Drawable buildRectEditBgDrawable(Context ctx){
		int bgColor = ctx.getResources().getColor(R.color.transparent);
		int strokeColorFocused = ctx.getResources().getColor(R.color.gray);
		int strokeColorNormal = ctx.getResources().getColor(R.color.grayer);
		int strokeSize = ScreenUtil.dp2px(ctx, 1);
		int strokeRoundRadius = ScreenUtil.dp2px(ctx, 5);
		
		// The first and third shapes both use the grayer stroke, so only the second shape, drawn
		// in gray, looks different. ViewUtils.buildFocuseStateDrawable decides which view state
		// each shape covers.
		Drawable oFocusedDrawable = ViewUtils.buildShapeStrokeDrawable(strokeColorNormal, bgColor, strokeSize, strokeRoundRadius);
		Drawable pressedDrawable = ViewUtils.buildShapeStrokeDrawable(strokeColorFocused, bgColor, strokeSize, strokeRoundRadius);
		Drawable normalDrawable = ViewUtils.buildShapeStrokeDrawable(strokeColorNormal, bgColor, strokeSize, strokeRoundRadius);
		Drawable selectorDrawable = ViewUtils.buildFocuseStateDrawable(oFocusedDrawable, pressedDrawable, normalDrawable);
		return selectorDrawable;
	}
	public static void setBaseThemeType(int style){
		// Clamps anything outside 0..1 to the cold style, so 2 or -1 both become 0. The new value
		// only affects later calls, not views that are already styled.
		if(style < 0 || style > 1){
			style = 0;
		}
		appStyle = style;
	}
	
	/**
	 * Resolves the main style color once and applies it to every text view; an empty argument list
	 * does nothing.
	 */
	public static void setTextColorStyle(Context ctx, TextView...tvs){
		Resources res = ctx.getResources();
		int colorStyle = 0;
		switch(appStyle) {
		case STYLE_COLDCOLOR:
			colorStyle = res.getColor(R.color.main_blue);
			break;
		case STYLE_WARMCOLOR:
			colorStyle = res.getColor(R.color.main_orange);
			break;
		default:
			colorStyle = res.getColor(R.color.main_blue);
			break;
		}
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setTextColor(colorStyle);
		}
		
	}
	/** 以下方法按当前皮肤设置图片 **/
	public static void setEPlugListImg(Context ctx, ImageView v){
		// All three branches load the same image, so the result does not change with the style.
		Resources res = ctx.getResources();
		Drawable drawable = null;
		switch(appStyle) {
			case STYLE_COLDCOLOR:
				drawable = res.getDrawable(R.drawable.dev_eplug);
				break;
			case STYLE_WARMCOLOR:
				drawable = res.getDrawable(R.drawable.dev_eplug);
				break;
			default:
				drawable = res.getDrawable(R.drawable.dev_eplug);
				break;
		}
		v.setImageDrawable(drawable);
	}
	public static void setAirPlugListImg(Context ctx, ImageView iv){
		Resources res = ctx.getResources();
		Drawable d = null;
		// The warm style picks the orange list icon; cold and unknown values pick the default
		// icon.
		switch(appStyle) {
			case STYLE_COLDCOLOR:
				d = res.getDrawable(R.drawable.air_plug_list_icon);
				break;
			case STYLE_WARMCOLOR:
				d = res.getDrawable(R.drawable.air_plug_list_icon_orange);
				break;
			default:
				d = res.getDrawable(R.drawable.air_plug_list_icon);
				break;
		}
		iv.setImageDrawable(d);
	}
	public static void setEPlugListRightImg(Context ctx, Button btn){
		// Delegates entirely to setAirPlugListRightImg, so both kinds of list share one right-hand
		// button look.
		setAirPlugListRightImg(ctx, btn);
	}
	public static void setAirPlugListRightImg(Context ctx, Button btn){
		Resources res = ctx.getResources();
		Drawable d = null;
		switch(appStyle) {
			case STYLE_COLDCOLOR:
				d = res.getDrawable(R.drawable.shape_airplug_list_lc);
				break;
			case STYLE_WARMCOLOR:
				d = res.getDrawable(R.drawable.shape_airplug_list_lc_org);
				break;
			default:
				d = res.getDrawable(R.drawable.shape_airplug_list_lc);
				break;
		}
		// Besides the themed background, the button gets the label "i" and the main_color text
		// color, which does not follow appStyle.
		btn.setText("i");
		btn.setTextColor(res.getColor(R.color.main_color));
		btn.setBackgroundDrawable(d);
	}
	
	/**
	 * Returns a string resource id naming the current style. The default branch has no break, but
	 * it is last, so nothing falls through.
	 */
	public static int getCurrentStyleStrResId(){
		int strResId = R.string.v3_style_blue;
		switch(appStyle){
		case STYLE_COLDCOLOR:
			strResId = R.string.v3_style_blue;
			break;
		case STYLE_WARMCOLOR:
			strResId = R.string.v3_style_red;
			break;
		default:
			strResId = R.string.v3_style_blue;
		}
		return strResId;
	}
}
