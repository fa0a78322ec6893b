/*
 * Robolectric tests that walk each account flow through the real screens, starting one activity
 * from the intent the previous one started. They then check the TestServer's store, the app's
 * login state and what the screens show. SMS codes are read back from the store's sms records, and
 * results a screen reaches later are polled with Await. logInByCode, toast and lastCode are
 * package-visible. The store is read only while holding its monitor, and user returns a copy so it
 * can be read after the lock is released.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.zf.activity.ChangePwdByOldActivity;
import com.solvivo.zf.activity.ChangeUserNickname;
import com.solvivo.zf.activity.ChangeUserPhoneActivity;
import com.solvivo.zf.activity.FDUserInfoActivity;
import com.solvivo.zf.activity.FastLoginActivity;
import com.solvivo.zf.activity.FindPassword;
import com.solvivo.zf.activity.NewLoginActivty;
import com.solvivo.zf.activity.NewRegisterActivity;
import com.solvivo.zf.activity.RentHouseActivity;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zfb.login.LoginManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The account of a user: login by SMS code or password, sign-up, password reset and change, profile, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AccountTest {
	/**
	 * A new server per test, so accounts, sessions and codes never leak between tests.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Before
	public void start() {
		Session.start();
	}

	@Test
	public void smsCodeLoginFromMyTabShowsTheUser() throws Exception {
		ActivityController<RentHouseActivity> tab = Robolectric.buildActivity(RentHouseActivity.class).setup();
		tab.get().findViewById(R.id.tv_click_login).performClick();
		// The my-rent tab's login row must open the SMS code screen.
		Intent login = Shadows.shadowOf(tab.get()).getNextStartedActivity();
		assertEquals(FastLoginActivity.class.getName(), login.getComponent().getClassName());
		// The tab is paused and stopped while logging in, then restarted below so it reads the
		// logged-in user again.
		tab.pause().stop();

		FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class, login).setup().get();
		((EditText) fast.findViewById(R.id.et_loginphone)).setText("13900000005");
		fast.findViewById(R.id.bt_loginverifycode).performClick();
		// Waits for the code the server stored for this phone after the code button was clicked.
		String code = Await.value(() -> lastCode(server, "13900000005"));
		// a wrong code is refused and logs nobody in
		((EditText) fast.findViewById(R.id.et_loginphoneverifycode)).setText("000000".equals(code) ? "111111" : "000000");
		fast.findViewById(R.id.bt_loginverify).performClick();
		Await.until(() -> "验证码错误".equals(toast()));
		assertFalse(SolvivoApp.getSelf().isLogin());

		((EditText) fast.findViewById(R.id.et_loginphoneverifycode)).setText(code);
		fast.findViewById(R.id.bt_loginverify).performClick();
		Await.until(fast::isFinishing);
		assertTrue(SolvivoApp.getSelf().isLogin());
		// The passport ID and accredit ID must match the session the server created for that user.
		assertEquals("10005", LoginManager.getPassportID());
		synchronized (server.store()) {
			assertEquals(server.store().find("session", "userid", "10005").get("accreditid"), LoginManager.getAccreditID());
		}

		tab.restart().start().resume();
		assertEquals("租客小李", ((TextView) tab.get().findViewById(R.id.tv_user_name)).getText().toString());
		// The tab masks the phone, keeping the first three and the last four digits.
		assertEquals("139****0005", ((TextView) tab.get().findViewById(R.id.tv_user_phone)).getText().toString());
	}

	@Test
	public void passwordLoginRefusesAWrongPasswordThenLogsIn() throws Exception {
		FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
		fast.findViewById(R.id.tv_newlogin).performClick();
		Intent next = Shadows.shadowOf(fast).getNextStartedActivity();
		NewLoginActivty login = Robolectric.buildActivity(NewLoginActivty.class, next).setup().get();
		EditText password = (EditText) login.findViewById(R.id.et_userpassword);
		((EditText) login.findViewById(R.id.et_username)).setText("13900000001");
		password.setText("fangdong02");
		login.findViewById(R.id.bt_loginverify).performClick();
		Await.until(() -> "密码错误".equals(toast()));
		// A refused password clears the password field.
		assertEquals("", password.getText().toString());
		assertFalse(SolvivoApp.getSelf().isLogin());

		password.setText("fangdong01");
		login.findViewById(R.id.bt_loginverify).performClick();
		Await.until(login::isFinishing);
		assertTrue(fast.isFinishing()); // the login broadcast closes the SMS screen too
		assertTrue(SolvivoApp.getSelf().isLogin());
		assertEquals("房东老张", SolvivoApp.getSelf().getUserInfo().nickname);
		synchronized (server.store()) {
			assertNotNull(server.store().find("session", "userid", "10001"));
		}
	}

	@Test
	public void signUpStoresTheNewAccountWithItsPassword() throws Exception {
		FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
		fast.findViewById(R.id.tv_register).performClick();
		Intent next = Shadows.shadowOf(fast).getNextStartedActivity();
		// The sign-up form is opened from the link on the SMS login screen.
		NewRegisterActivity form = Robolectric.buildActivity(NewRegisterActivity.class, next).setup().get();
		((EditText) form.findViewById(R.id.et_registerphone)).setText("13912345678");
		form.findViewById(R.id.bt_loginverifycode).performClick();
		((EditText) form.findViewById(R.id.et_verifycode)).setText(Await.value(() -> lastCode(server, "13912345678")));
		((EditText) form.findViewById(R.id.et_registerpwd)).setText("newuser1");
		((EditText) form.findViewById(R.id.et_registerpwd2)).setText("newuser2"); // a confirmation that differs signs up nobody
		form.findViewById(R.id.bt_registerconfirm).performClick();
		// Asserted without waiting: the mismatch is reported on the click itself, and the store
		// shows no new user.
		assertEquals("两次输入的密码不一致，请重新输入", toast());
		synchronized (server.store()) {
			assertNull(server.store().find("user", "phone", "13912345678"));
		}
		((EditText) form.findViewById(R.id.et_registerpwd2)).setText("newuser1");
		form.findViewById(R.id.bt_registerconfirm).performClick();
		Await.until(form::isFinishing);
		assertEquals("注册成功", toast());
		synchronized (server.store()) {
			Map<String, String> u = server.store().find("user", "phone", "13912345678");
			// The new account's username is its phone number, and its password is stored as
			// upper-case MD5 hex.
			assertEquals("13912345678", u.get("username"));
			assertEquals(StringUtils.getMD5Str("newuser1").toUpperCase(), u.get("password"));
		}
	}

	@Test
	public void forgottenPasswordIsResetByCode() throws Exception {
		NewLoginActivty login = Robolectric.buildActivity(NewLoginActivty.class).setup().get();
		login.findViewById(R.id.tv_find_password).performClick();
		Intent next = Shadows.shadowOf(login).getNextStartedActivity();
		FindPassword find = Robolectric.buildActivity(FindPassword.class, next).setup().get();
		((EditText) find.findViewById(R.id.et_loginphone)).setText("13900000005");
		find.findViewById(R.id.bt_loginverifycode).performClick();
		((EditText) find.findViewById(R.id.et_verifycode)).setText(Await.value(() -> lastCode(server, "13900000005")));
		((EditText) find.findViewById(R.id.et_new_password)).setText("renter99");
		find.findViewById(R.id.bt_loginverify).performClick();
		Await.until(find::isFinishing);
		assertEquals("密码修改成功", toast());
		// The reset is checked in the server's user record, not only by the toast.
		assertEquals(StringUtils.getMD5Str("renter99").toUpperCase(), user("10005").get("password"));
	}

	@Test
	public void passwordIsChangedWithTheOldOneFromProfile() throws Exception {
		logIn("13900000005", "zuke2024");
		FDUserInfoActivity profile = profile().get();
		profile.findViewById(R.id.rl_change_password).performClick();
		// The profile's change-password row opens FindPassword with the phone already filled in.
		FindPassword find = Robolectric.buildActivity(FindPassword.class, Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
		assertEquals("13900000005", ((EditText) find.findViewById(R.id.et_loginphone)).getText().toString());
		find.findViewById(R.id.tv_change_by_oldpwd).performClick();
		Intent next = Shadows.shadowOf(find).getNextStartedActivity();
		ChangePwdByOldActivity change = Robolectric.buildActivity(ChangePwdByOldActivity.class, next).setup().get();
		((EditText) change.findViewById(R.id.et_old_pwd)).setText("zuke2025");
		((EditText) change.findViewById(R.id.et_new_pwd)).setText("renter77");
		((EditText) change.findViewById(R.id.et_new_pwd_again)).setText("renter77");
		change.findViewById(R.id.bt_confirm).performClick();
		// A wrong old password must be refused before the right one is tried.
		Await.until(() -> "旧密码错误".equals(toast()));
		((EditText) change.findViewById(R.id.et_old_pwd)).setText("zuke2024");
		change.findViewById(R.id.bt_confirm).performClick();
		Await.until(change::isFinishing);
		Await.until(find::isFinishing); // told by the change's broadcast
		assertEquals(StringUtils.getMD5Str("renter77").toUpperCase(), user("10005").get("password"));
	}

	@Test
	public void nicknameChangeIsStoredAndShownOnProfile() throws Exception {
		logIn("13900000001", "fangdong01");
		ActivityController<FDUserInfoActivity> profile = profile();
		profile.get().findViewById(R.id.rl_change_name).performClick();
		Intent next = Shadows.shadowOf(profile.get()).getNextStartedActivity();
		// The profile is stopped during the edit and resumed afterwards, so it must show the
		// stored nickname again.
		profile.pause().stop();
		ChangeUserNickname edit = Robolectric.buildActivity(ChangeUserNickname.class, next).setup().get();
		EditText name = (EditText) edit.findViewById(R.id.et_nickname);
		// The edit screen starts with the current nickname filled in.
		assertEquals("房东老张", name.getText().toString());
		name.setText("老张租房");
		edit.findViewById(R.id.bt_loginverify).performClick();
		Await.until(edit::isFinishing);
		assertEquals("老张租房", user("10001").get("nickname"));
		profile.restart().start().resume();
		assertEquals("老张租房", ((TextView) profile.get().findViewById(R.id.tv_change_user_name)).getText().toString());
	}

	@Test
	public void phoneChangeNeedsTheCodeSentToTheNewPhone() throws Exception {
		logIn("13900000005", "zuke2024");
		ActivityController<FDUserInfoActivity> profile = profile();
		profile.get().findViewById(R.id.rl_change_phone).performClick();
		Intent next = Shadows.shadowOf(profile.get()).getNextStartedActivity();
		profile.pause().stop();
		ChangeUserPhoneActivity edit = Robolectric.buildActivity(ChangeUserPhoneActivity.class, next).setup().get();
		// The old phone appears masked, and the code is requested for the new number.
		assertEquals("139****0005", ((TextView) edit.findViewById(R.id.tv_userphone_old)).getText().toString());
		((EditText) edit.findViewById(R.id.et_userphone_new)).setText("13700000005");
		edit.findViewById(R.id.bt_userphonecode).performClick();
		((EditText) edit.findViewById(R.id.et_userphonecode)).setText(Await.value(() -> lastCode(server, "13700000005")));
		edit.findViewById(R.id.bt_submit_change).performClick();
		Await.until(edit::isFinishing);
		// The server's user record and the resumed profile must both show the new phone.
		assertEquals("13700000005", user("10005").get("phone"));
		profile.restart().start().resume();
		assertEquals("13700000005", ((TextView) profile.get().findViewById(R.id.tv_change_phone)).getText().toString());
	}

	@Test
	public void cameraPictureBecomesTheStoredAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its memory card in
		logIn("13900000001", "fangdong01");
		FDUserInfoActivity profile = profile().get();
		profile.findViewById(R.id.rl_change_photo).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_one).performClick(); // 拍照
		IntentForResult camera = Shadows.shadowOf(profile).getNextStartedActivityForResult();
		// The camera intent's EXTRA_OUTPUT names the file the picture must land in. The test
		// writes a 40×40 JPEG there itself, as the camera would.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Returning RESULT_OK from the camera must start the crop step, whose result is then
		// returned too.
		Shadows.shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = Shadows.shadowOf(profile).getNextStartedActivityForResult();
		Shadows.shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// The lambda yields null until the user record holds a non-empty avatar.
		String avatar = Await.value(() -> {
			String a = user("10001").get("avatar");
			return a.isEmpty() ? null : a;
		});
		synchronized (server.store()) {
			// The upload is looked up by the avatar's path with the image host's prefix stripped.
			assertNotNull(server.store().find("upload", "path", avatar.replace("http://img.rentapp.example", "")));
		}
		Await.until(() -> "头像上传成功！".equals(toast()));
		// The app's cached user info must hold the same avatar as the server.
		assertEquals(avatar, SolvivoApp.getSelf().getUserInfo().avatar);
	}

	@Test
	public void logoutEndsTheSessionAndMyTabOffersLoginAgain() throws Exception {
		logIn("13900000001", "fangdong01");
		FDUserInfoActivity profile = profile().get();
		profile.findViewById(R.id.bt_logout).performClick();
		// Logging out asks for confirmation; the dialog's positive button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertTrue(profile.isFinishing());
		assertFalse(SolvivoApp.getSelf().isLogin());
		// The server's session record disappears after the logout, so the test waits for that.
		Await.until(() -> {
			synchronized (server.store()) {
				return server.store().find("session", "userid", "10001") == null;
			}
		});
		RentHouseActivity tab = Robolectric.buildActivity(RentHouseActivity.class).setup().get();
		// A fresh tab offers the login row again and hides the user row.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.rl_user_information).getVisibility());
	}

	/** Logs in through the SMS code screen with the code the server sent. */
	static void logInByCode(TestServer server, String phone) throws InterruptedException {
		// Any test in the package can use it to get a user logged in by code.
		FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
		((EditText) fast.findViewById(R.id.et_loginphone)).setText(phone);
		fast.findViewById(R.id.bt_loginverifycode).performClick();
		((EditText) fast.findViewById(R.id.et_loginphoneverifycode)).setText(Await.value(() -> lastCode(server, phone)));
		fast.findViewById(R.id.bt_loginverify).performClick();
		// The screen finishing marks a completed login.
		Await.until(fast::isFinishing);
	}

	/** Logs in through the password screen. */
	private void logIn(String name, String password) throws InterruptedException {
		NewLoginActivty login = Robolectric.buildActivity(NewLoginActivty.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(name);
		((EditText) login.findViewById(R.id.et_userpassword)).setText(password);
		login.findViewById(R.id.bt_loginverify).performClick();
		Await.until(login::isFinishing);
	}

	/** The profile, opened from the my-rent tab's user row. */
	private ActivityController<FDUserInfoActivity> profile() {
		RentHouseActivity tab = Robolectric.buildActivity(RentHouseActivity.class).setup().get();
		tab.findViewById(R.id.rl_user_information).performClick();
		Intent next = Shadows.shadowOf(tab).getNextStartedActivity();
		assertEquals(FDUserInfoActivity.class.getName(), next.getComponent().getClassName());
		// Empties the tab's queue of intents started for a result; the loop has no body because
		// each call removes one.
		while (Shadows.shadowOf(tab).getNextStartedActivityForResult() != null) {
		}
		return Robolectric.buildActivity(FDUserInfoActivity.class, next).setup();
	}

	private Map<String, String> user(String userid) {
		synchronized (server.store()) {
			// Copied while the lock is held, so the caller can read it afterwards.
			return new HashMap<>(server.store().find("user", "userid", userid));
		}
	}

	/** The text of the app's last toast (one shared toast with its own text view). */
	static String toast() {
		// Returns null before any toast has been shown.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
	}

	/** The last SMS code the server issued to the phone, or null. */
	static String lastCode(TestServer server, String phone) {
		synchronized (server.store()) {
			List<Map<String, String>> sent = server.store().all("sms", "phone", phone);
			// Null until the server has sent the phone a code, so Await.value can poll it.
			return sent.isEmpty() ? null : sent.get(sent.size() - 1).get("code");
		}
	}
}
