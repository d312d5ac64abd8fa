/*
 * Drives a phone user through the app end to end with Robolectric: the "is_phone_user" flag sends
 * the splash to the number page, a number is registered with the texted code, a forgotten password
 * is reset, the account logs in, adds a device and changes its password, and then switches
 * account. Each page is opened from the intent the previous click returned, and the results are
 * read back from ShadowCLib's device records, so every step depends on the state the steps before
 * it left. The number page opened first stays usable to the end and serves again for the reset and
 * the clause link.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmevo.airplug.PhoneInputCaptchaActivity;
import com.galmevo.airplug.PhoneInputNumActivity;
import com.galmevo.airplug.PhoneLoginActivity;
import com.galmevo.airplug.SwitchAccountActivity;
import com.galmevo.airplug.WujiaListActivity;
import com.galmevo.kochem.ui.KochemControlActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3: a phone user registers a number with the texted code (a number one digit short is
 * refused), resets a forgotten password the same way, logs in by the password, adds a device to
 * the account (job 2 for a phone user) and changes the password from the list, and switches
 * account; each login opens the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest {

	/** Types the new password twice and the texted code on the captcha page, and saves. */
	private static Intent save(Activity captcha, String password, String code) {
		// The password goes into both fields unchanged, so only the code can make the save fail;
		// the result is the intent the save click starts, and the test asserts it is null when the
		// page refuses.
		AppStart.type(captcha, R.id.EditText_user_register_set_pwd, password);
		AppStart.type(captcha, R.id.EditText_user_register_set_pwd_again, password);
		AppStart.type(captcha, R.id.editText_user_register_identifying, code);
		return AppStart.click(captcha, R.id.btn_user_register_save);
	}

	@Test
	public void registerResetAndSwitchAccount() {
		// The flag must be written before the splash runs, since the splash picks the number page
		// from it; commit returns only after the write is done.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("is_phone_user", true).commit();
		Intent next = AppStart.splashToNextPage();
		assertEquals(PhoneInputNumActivity.class.getName(), next.getComponent().getClassName());

		Activity number = AppStart.open(next);
		// Ten digits, one fewer than the number accepted below: the save starts no page and the
		// toast asks for a correct number.
		AppStart.type(number, R.id.edit_phone_inputnum, "1380000000");
		assertNull(AppStart.click(number, R.id.btn_user_inputnum_save));
		assertEquals(number.getString(R.string.info_phone_rightnum), ShadowToast.getTextOfLatestToast());
		AppStart.type(number, R.id.edit_phone_inputnum, "13800000002");
		next = AppStart.click(number, R.id.btn_user_inputnum_save);
		assertEquals(PhoneInputCaptchaActivity.class.getName(), next.getComponent().getClassName());

		Activity captcha = AppStart.open(next);
		// A wrong code is refused the same way; only ShadowCLib.VCODE gets past the captcha page.
		assertNull(save(captcha, "abc123", "000000"));
		assertEquals(captcha.getString(R.string.info_phone_input_rightvcode), ShadowToast.getTextOfLatestToast());
		next = save(captcha, "abc123", ShadowCLib.VCODE);
		// The registered number is the record's serial, so the stored password can be checked
		// under that number.
		assertEquals("abc123", ShadowCLib.deviceBySn(13800000002L).password);
		assertEquals(WujiaListActivity.class.getName(), next.getComponent().getClassName());

		// A known number whose password is forgotten: the reset with the texted code logs it in.
		Activity login = AppStart.open(AppStart.click(number, R.id.txt_had_user));
		number = AppStart.open(AppStart.click(login, R.id.txt_loginphone_problem));
		AppStart.type(number, R.id.edit_phone_inputnum, "13800000001");
		// The reset reuses the captcha page and the save helper, so the same code rule holds for
		// it.
		next = save(AppStart.open(AppStart.click(number, R.id.btn_user_inputnum_save)), "new-pass", ShadowCLib.VCODE);
		assertEquals("new-pass", ShadowCLib.deviceBySn(13800000001L).password);
		assertEquals(WujiaListActivity.class.getName(), next.getComponent().getClassName());

		// The account logs in by its number and password; its list adds a device to the account and
		// changes the password through its menu.
		login = AppStart.open(new Intent(login, PhoneLoginActivity.class));
		AppStart.type(login, R.id.edit_loginphone_phone, "13800000001");
		AppStart.type(login, R.id.edit_loginphone_pwd, "wrong");
		// A wrong password starts nothing; the toast shows the wrong name or password message.
		assertNull(AppStart.click(login, R.id.btn_loginphone_login));
		assertEquals(login.getString(R.string.info_login_wrongnickpwd), ShadowToast.getTextOfLatestToast());
		AppStart.type(login, R.id.edit_loginphone_pwd, "new-pass");
		next = AppStart.click(login, R.id.btn_loginphone_login);
		assertEquals(WujiaListActivity.class.getName(), next.getComponent().getClassName());
		Activity list = AppStart.open(next);
		list.findViewById(R.id.img_custom_title_btn2).performClick();
		// The title's second button opens a dialog, and its add entry starts the add device page.
		AppStart.click(ShadowDialog.getLatestDialog(), list.getString(R.string.add_pluged_air));
		Activity add = AppStart.open(shadowOf(list).getNextStartedActivity());
		AppStart.type(add, R.id.edit_adddevice_name, "210000000005");
		// ShadowCLib.PASSWORD is the device password the shadow accepts.
		AppStart.type(add, R.id.edit_adddevice_pwd, ShadowCLib.PASSWORD);
		assertEquals(KochemControlActivity.class.getName(),
				AppStart.click(add, R.id.btn_adddevice_login).getComponent().getClassName());
		assertEquals(add.getString(R.string.phone_adddevice_ok), ShadowToast.getTextOfLatestToast());
		// The handle comes from the login's "handle" extra, defaulting to 0; the added device is
		// expected as the last entry of the user's device array.
		DevInfo[] devs = CLib.UserLookup(next.getIntExtra("handle", 0)).dev;
		assertEquals(210000000005L, devs[devs.length - 1].sn);
		Activity change = AppStart.open(AppStart.menu(list, list.getString(R.string.more_menu_phone_pwd)));
		// The old password, then the new one twice: a mismatch between the last two fields would
		// be refused.
		AppStart.type(change, R.id.edit_changepwd_input1, "new-pass");
		AppStart.type(change, R.id.edit_changepwd_input2, "newer");
		AppStart.type(change, R.id.edit_changepwd_input3, "newer");
		AppStart.click(change, R.id.btn_changepwd_ok);
		assertEquals(change.getString(R.string.sys_settings_pwd_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("newer", ShadowCLib.deviceBySn(13800000001L).password);
		// After a successful change the page closes itself.
		assertTrue(change.isFinishing());

		// The list menu's "switch account" logs the account out; it logs in again by its password.
		Intent switching = AppStart.menu(list, list.getString(R.string.more_menu_quit));
		assertEquals(SwitchAccountActivity.class.getName(), switching.getComponent().getClassName());
		Activity switcher = AppStart.open(switching);
		// "abc123" belongs to the other number, not this account, so it is refused, and the
		// refusal shows in a dialog rather than a toast.
		AppStart.type(switcher, R.id.EditText_page_switch_account_pwd, "abc123");
		assertNull(AppStart.click(switcher, R.id.Button_page_switch_account_login));
		assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(switcher.getString(R.string.sys_dev_err_pwd)));
		AppStart.type(switcher, R.id.EditText_page_switch_account_pwd, "newer");
		next = AppStart.click(switcher, R.id.Button_page_switch_account_login);
		assertEquals(WujiaListActivity.class.getName(), next.getComponent().getClassName());

		// The first number page is used once more: its clause link opens the declaration page.
		Activity declare = AppStart.open(AppStart.click(number, R.id.txt_phone_inputnum_clause));
		assertTrue(AppStart.texts(declare).contains(declare.getString(R.string.phone_declare_title)));
	}
}
