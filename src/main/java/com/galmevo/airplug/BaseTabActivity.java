/*
 * Base for screens whose TabHost tabs are whole activities. A LocalActivityManager owns the tab
 * activities: onCreate restores their saved state, setContentView hands the manager to the
 * TabHost, and each lifecycle callback of this activity is forwarded to it after the base class
 * runs. A tab's startActivityForResult is routed through startActivityFromChild, and the answer
 * goes back to that tab by reflection in onActivityResult.
 */
package com.galmevo.airplug;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TabHost;

import java.lang.reflect.Method;

/**
 * Base of the screens that show other activities in tabs. The layout given to setContentView
 * holds a TabHost with the id android:id/tabhost; the activities put in its tabs run inside this
 * one through a LocalActivityManager, which follows this activity's lifecycle as an
 * ActivityGroup does.
 */
public class BaseTabActivity extends BaseActivity {

	/**
	 * Key for the tab activities' saved states; onCreate and onSaveInstanceState must use the same
	 * one.
	 */
	private static final String STATES_KEY = "android:states";

	protected TabHost tabHost;
	public int main_gray_color; // colour of the tabs not chosen

	private final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
	/**
	 * Only one pending request is kept: a second tab asking before the first answer arrives takes
	 * its place.
	 */
	private Activity resultChild; // the tab that asked last for a result

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main_gray_color = getResources().getColor(R.color.gray);
		// Runs before any tab is added; with no saved state the manager gets null and the tabs
		// start fresh.
		localActivityManager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null);
	}

	/**
	 * Finds the TabHost and gives it the activity manager; the later tabHost.setup() of the
	 * subclasses keeps it, so tab content can be an Intent.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// A layout without an android:id/tabhost view leaves tabHost null, and the next line then
		// fails.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(localActivityManager);
	}

	/**
	 * The more button of the title bar calls this before it opens the menu.
	 */
	public void onClickImageMore() {
	}

	@Override
	protected void onclickMoreListener() {
		onClickImageMore();
	}

	protected void setMoreMenuVisible(boolean visible) {
		// Hiding also locks the drawer closed; showing again does not unlock it.
		if (visible) {
			imgvMore.setVisibility(View.VISIBLE);
		} else {
			imgvMore.setVisibility(View.GONE);
			Layout_more_menu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	/**
	 * A tab starts its activities through here. As in an ActivityGroup, the answer to its
	 * startActivityForResult goes back to that tab's onActivityResult.
	 */
	@Override
	public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
		resultChild = child;
		startActivityForResult(intent, requestCode, options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultChild != null) {
			try {
				// Reflection is used because onActivityResult is protected in Activity;
				// setAccessible lets this class call it on the child.
				Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				onActivityResult.setAccessible(true);
				onActivityResult.invoke(resultChild, requestCode, resultCode, data);
			} catch (Exception e) {
				// A failed call is only logged, and the tab does not get its result.
				e.printStackTrace();
			}
			// Cleared so that a later result for this activity's own requests is not sent to the
			// tab.
			resultChild = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle state = localActivityManager.saveInstanceState();
		if (state != null) {
			outState.putBundle(STATES_KEY, state);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the tab activities are being finished too.
		localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		localActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(isFinishing());
	}
}
