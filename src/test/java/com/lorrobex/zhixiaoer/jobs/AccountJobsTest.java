/*
 * Drives the account screens in Robolectric against a local HTTP backend: login, registration with
 * SMS and invite codes, password reset, the first-run guide, the main tabs, settings, the update
 * dialog, avatar change, logout and re-login after an expired session. Each test starts from
 * setUp, which makes sure the backend answers and clears the process-wide login state, then
 * usually creates a fresh account through TestUsers with a random phone number so tests can share
 * one backend without resetting it. Screens are built with Robolectric, fields are typed and
 * buttons clicked, and TestBackend.waitFor pumps the main looper until Volley has delivered the
 * reply the assertion needs. A few tests change backend state through its _stub/ paths and put it
 * back in a finally block.
 */
package com.lorrobex.zhixiaoer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.TestBackend;
import com.lorrobex.zhixiaoer.TestUsers;
import com.lorrobex.zhixiaoer.activity.AboutUsActivity;
import com.lorrobex.zhixiaoer.activity.CutPicActivity;
import com.lorrobex.zhixiaoer.activity.FinishBaseInfoActivity;
import com.lorrobex.zhixiaoer.activity.LearnActivity;
import com.lorrobex.zhixiaoer.activity.LoginActivity;
import com.lorrobex.zhixiaoer.activity.MainActivity;
import com.lorrobex.zhixiaoer.activity.ProcessWebActionActivity;
import com.lorrobex.zhixiaoer.activity.RegistAcountActivity;
import com.lorrobex.zhixiaoer.activity.ResetSecrectActivity;
import com.lorrobex.zhixiaoer.activity.SeekSecrectActivity;
import com.lorrobex.zhixiaoer.activity.SettingActivity;
import com.lorrobex.zhixiaoer.activity.SettingDynamicSwitchActivity;
import com.lorrobex.zhixiaoer.activity.SettingMessageTipActivity;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.FristEntryPrefs;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.manager.LoginManager;
import com.lorrobex.zhixiaoer.server.DownloadIntentService;
import com.lorrobex.zhixiaoer.server.ZhiXiaoErNotificationService;
import com.lorrobex.zhixiaoer.volleyinterface.GetUserHomeRequest;
import com.lorrobex.zhixiaoer.volleyinterface.SettingUpdateVersionCheckRequest;
import com.lorrobex.zhixiaoer.volleyinterface.UserLoginRequest;
import com.lorrobex.zhixiaoer.volleyinterface.invite.InviteFriendPageRequest;
import com.lorrobex.zhixiaoer.weight.UpdateDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Shared password for accounts made here; each test uses a new phone number, so reusing one
     * password never clashes between tests.
     */
    private static final String PW = "secret1";

    @Before
    public void setUp() throws Exception {
        // Starts the backend only when nothing accepts connections on port 8765, so the first test
        // may wait up to about 10 s (100 polls of 100 ms) and later tests return at once.
        TestBackend.ensureUp();
        // The current user and LoginManager are process-wide statics, while Robolectric gives each
        // test a new Application: start each test logged out, with a LoginManager of this Application.
        UserBaseInfo.currentUser().logout();
        // The field is private, so it is cleared by reflection; if it is renamed, getDeclaredField
        // throws and every test fails here before running.
        Field loginManager = LoginManager.class.getDeclaredField("sInstance");
        loginManager.setAccessible(true);
        loginManager.set(null, null);
    }

    /** Job 1: log in with phone and password; the user and the session are kept. */
    @Test
    public void loginStoresUserAndSession() throws Exception {
        // The number is "139" plus eight random zero-padded digits, e.g. a random value of
        // 0.00123456 gives 123456 and so "13900123456"; collisions are unlikely but not
        // impossible.
        String tel = TestUsers.newTel();
        TestUsers.register(tel, "secret1", null);
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // views and click listeners exist.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.acount_edit)).setText(tel);
        ((EditText) login.findViewById(R.id.secret_edit)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        // The activity finishes only after the login reply is handled, so waiting on isFinishing
        // waits for the whole round trip; without a reply in 10 s waitFor throws AssertionError.
        TestBackend.waitFor(login::isFinishing);

        assertTrue(UserBaseInfo.currentUser().isLoggedIn());
        assertEquals(tel, UserBaseInfo.currentUser().mUsername);
        assertNotNull(ImportDataPrefs.get(RuntimeEnvironment.getApplication()).getUserSession());
        // after a restart of the process the stored user is read back, its real-name status too
        Field current = UserBaseInfo.class.getDeclaredField("sCurrentUser");
        current.setAccessible(true);
        current.set(null, null);
        assertEquals(tel, UserBaseInfo.currentUser().mUsername);
        // A freshly registered account is expected to have real-name status "0".
        assertEquals("0", UserBaseInfo.currentUser().mAuthenticationState);
    }

    /** Job 1's checks: empty phone, then empty password. */
    @Test
    public void loginChecksEmptyFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nothing typed yet, so the account check fires first; the password check is reached only
        // once a phone number is present.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.global_help_message_login_no_input_acount_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.acount_edit)).setText("13800000001");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.global_help_message_login_no_input_secrect_tip), ShadowToast.getTextOfLatestToast());
    }

    /** Job 64: the first launch shows the five-page guide; its start button saves the flag and opens the main screen. */
    @Test
    public void firstRunGuideLeadsToMain() {
        // A new Application has no first-entry flag, so MainActivity finishes itself at once and
        // starts the guide instead.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(LearnActivity.class.getName(), guide.getComponent().getClassName());

        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class, guide).setup().get();
        ViewPager pager = learn.findViewById(R.id.learn_pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Jumps to the last of the five pages (index 4) without animation; the idle then lets the
        // pager lay out that page before its button is searched.
        pager.setCurrentItem(4, false);
        idle();
        visibleStartButton(pager).performClick();

        // The start button is what sets the flag to 1; the guideBackAsksAndKeepsGuide test shows
        // leaving by Back keeps it at 0.
        assertEquals(1, FristEntryPrefs.get(learn).getAppIsFristEntry());
        assertEquals(MainActivity.class.getName(), shadowOf(learn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(learn.isFinishing());
        // With the flag saved, a new MainActivity no longer redirects and stays open.
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    /** Job 64: Back on the guide asks first; leaving that way does not mark the guide as seen. */
    @Test
    public void guideBackAsksAndKeepsGuide() {
        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class).setup().get();
        // Back is answered with a confirmation dialog rather than closing the guide directly; its
        // positive button then finishes the activity.
        pressBack(learn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(learn.getString(R.string.global_help_message_exit_app_tip),
                ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        assertTrue(learn.isFinishing());
        assertEquals(0, FristEntryPrefs.get(learn).getAppIsFristEntry());
    }

    /** Job 65: home is open to all; the other tabs send a logged-out user to login and one without base info to FinishBaseInfo. */
    @Test
    public void mainTabsNeedLoginAndBaseInfo() throws Exception {
        // startMain sets the first-entry flag first, so MainActivity stays instead of jumping to
        // the guide.
        MainActivity main = startMain().get();
        // Tab 1 while logged out starts LoginActivity, and the selection stays on the home tab
        // (image0).
        main.findViewById(R.id.layout1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.findViewById(R.id.image0).isSelected());

        // Logged in, but base info is not finished yet, so a login-only tab is not enough and
        // FinishBaseInfoActivity is started.
        TestUsers.registerAndLogin(TestUsers.newTel(), PW);
        main.findViewById(R.id.layout2).performClick();
        assertEquals(FinishBaseInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After base info is saved and the user logs in again, tab 3 switches fragments inside
        // MainActivity and starts no activity, hence the null check below.
        finishBaseInfo(UserBaseInfo.currentUser().mUsername);
        main.findViewById(R.id.layout3).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.image3).isSelected());
        // Fragments are found by the tags MainActivity gives them; the home fragment stays
        // attached but hidden while another tab shows.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("my_center").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("frist_page").isVisible());

        main.findViewById(R.id.layout0).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("frist_page").isVisible());
    }

    /** BG1: app start picks the host, restores the saved session, sets up loader, screen, queue, location, service and logs in again. */
    @Test
    public void appStartRestoresSessionAndAutoLogsIn() throws Exception {
        // Logging in stores a session in prefs; the in-memory session and the recorded service
        // starts are cleared so the checks below see only what onCreate does.
        TestUsers.registerAndLogin(TestUsers.newTel(), PW);
        ZhiXiaoErApp app = ZhiXiaoErApp.getInstance();
        String saved = ImportDataPrefs.get(app).getUserSession();
        app.mCookieSession = null;
        shadowOf(app).clearStartedServices();

        // Calling onCreate again on the running Application imitates a process start with the
        // saved data still in prefs.
        app.onCreate();

        assertEquals(app.getString(R.string.api_base_interface_test_url), app.mUrlHost);
        assertEquals(saved, app.mCookieSession);
        assertTrue(ImageLoader.getInstance().isInited());
        // mScreen is width and height joined with no separator, e.g. 1080 and 1920 give
        // "10801920".
        assertEquals(app.mScreenWidth + "" + app.mScreenHeight, app.mScreen);
        assertNotNull(VolleyRequestManager.getRequestQueue());
        assertNotNull(app.mLocationPositionManager);
        assertEquals(ZhiXiaoErNotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Auto-login with the stored phone and password brings a new session.
        TestBackend.waitFor(() -> !saved.equals(ImportDataPrefs.get(app).getUserSession()));
        // GetUserHomeRequest::new fits TestUsers.send because the constructor takes just the reply
        // callback; code 0 shows the new session is accepted.
        assertEquals(0, TestUsers.send(GetUserHomeRequest::new).getInt("code"));
    }

    /** Jobs 2, 3: register with an SMS code (120 s countdown on the button) and an invite code; the new account can log in. */
    @Test
    public void registerWithSmsCodeAndInviteCode() throws Exception {
        TestUsers.registerAndLogin(TestUsers.newTel(), PW);
        // The logged-in account's invite code is read first, so the new account below can be
        // registered as its invitee.
        String inviteCode = TestUsers.send(InviteFriendPageRequest::new).getJSONObject("data").getString("inviteCode");
        String tel = TestUsers.newTel();

        RegistAcountActivity regist = Robolectric.buildActivity(RegistAcountActivity.class).setup().get();
        TextView getCode = regist.findViewById(R.id.get_authentication_btn);
        type(regist, R.id.phone_number_edit, tel);
        getCode.performClick();
        // The button turns unclickable when the code request succeeds and the countdown starts.
        TestBackend.waitFor(() -> !getCode.isClickable());
        // Accepts 100s to 119s or 120s, e.g. "118s" matches, allowing for a few ticks having run
        // before the check.
        assertTrue(getCode.getText().toString().matches("1[01]\\ds|120s"));
        // Advances Robolectric's clock by the full 120 s so the countdown ends without real
        // waiting; the label and clickability then come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(regist.getString(R.string.my_center_regist_get_authentication_btn_name), getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(regist, R.id.secret_edit, PW);
        type(regist, R.id.repeart_secrect_edit, PW);
        // The SMS code is read from the backend's _stub/sms inbox for this number, so it is the
        // code the backend issued.
        type(regist, R.id.authentication_edit, TestUsers.smsCode(tel));
        type(regist, R.id.invert_number_edit, inviteCode);
        regist.findViewById(R.id.regist_button).performClick();
        TestBackend.waitFor(regist::isFinishing);

        assertEquals(regist.getString(R.string.global_help_message_register_finish_success_tip), ShadowToast.getTextOfLatestToast());
        // The inviter's count of direct invitees is expected to be "1" after the new account used
        // its code.
        assertEquals("1", TestUsers.send(InviteFriendPageRequest::new).getJSONObject("data").getString("directInviteFriends"));
        // A direct UserLoginRequest only checks the credentials; unlike TestUsers.login it does
        // not change the current user.
        assertEquals(0, TestUsers.send(cb -> new UserLoginRequest(tel, PW, cb)).getInt("code"));
    }

    /** Jobs 2, 3: register checks (empty fields, passwords differ, agreement), code checks (empty, bad format, already registered). */
    @Test
    public void registerChecks() throws Exception {
        RegistAcountActivity regist = Robolectric.buildActivity(RegistAcountActivity.class).setup().get();
        View registButton = regist.findViewById(R.id.regist_button);
        // Checks fire in order: empty fields, then differing passwords, then the agreement box;
        // each step fixes the previous problem so the next message is reached.
        registButton.performClick();
        assertToast(regist, R.string.global_help_message_improve_register_info_tip);
        type(regist, R.id.phone_number_edit, TestUsers.newTel());
        type(regist, R.id.secret_edit, PW);
        type(regist, R.id.repeart_secrect_edit, PW + "x");
        type(regist, R.id.authentication_edit, "123456");
        registButton.performClick();
        assertToast(regist, R.string.global_two_times_input_secrite_not_same);
        type(regist, R.id.repeart_secrect_edit, PW);
        // The test expects this click to leave the agreement box unchecked, so registering is
        // refused for the agreement alone.
        regist.findViewById(R.id.agreecheckbox).performClick();
        registButton.performClick();
        assertToast(regist, R.string.global_check_zhixiaoer_regist_protrol);

        TextView getCode = regist.findViewById(R.id.get_authentication_btn);
        type(regist, R.id.phone_number_edit, "");
        getCode.performClick();
        assertToast(regist, R.string.global_help_message_no_input_phonenumber_tip);
        // A seven-digit number is not empty but fails the phone format check, so no request is
        // sent.
        type(regist, R.id.phone_number_edit, "1234567");
        getCode.performClick();
        assertToast(regist, R.string.global_help_message_input_phonenumber_format_error_tip);

        String tel = TestUsers.newTel();
        // The number is registered first so the code request below is refused by the backend.
        TestUsers.register(tel, PW, null);
        type(regist, R.id.phone_number_edit, tel);
        getCode.performClick();
        TestBackend.waitFor(() -> "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the refusal the button keeps its clickable state and original label, meaning no
        // countdown was started.
        assertTrue(getCode.isClickable());
        assertEquals(regist.getString(R.string.my_center_regist_get_authentication_btn_name), getCode.getText().toString());
    }

    /** Job 4: the agreement link opens the web page screen on the agreement URL. */
    @Test
    public void agreementOpensWebPage() {
        RegistAcountActivity regist = Robolectric.buildActivity(RegistAcountActivity.class).setup().get();
        regist.findViewById(R.id.claimer_name).performClick();
        ProcessWebActionActivity web = Robolectric.buildActivity(ProcessWebActionActivity.class,
                shadowOf(regist).getNextStartedActivity()).setup().get();
        assertWebPage(web, regist.getString(R.string.my_center_regist_claim_protrol_title), APIConstant.AGREEMENT_PAGE);
    }

    /** Jobs 5, 6: verify the SMS code, set a new password; login then works with it and not with the old one. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        String tel = TestUsers.newTel();
        TestUsers.register(tel, PW, null);

        SeekSecrectActivity seek = Robolectric.buildActivity(SeekSecrectActivity.class).setup().get();
        TextView getCode = seek.findViewById(R.id.get_authentication_btn);
        type(seek, R.id.phone_number_edit, tel);
        getCode.performClick();
        // Waiting until the button turns unclickable ensures the backend has issued a code before
        // the inbox is read.
        TestBackend.waitFor(() -> !getCode.isClickable());
        type(seek, R.id.authentication_edit, TestUsers.smsCode(tel));
        seek.findViewById(R.id.reset_button).performClick();
        TestBackend.waitFor(seek::isFinishing);
        // The verify screen finishes and passes the phone number on in the "phone_number" extra,
        // which ResetSecrectActivity is built from.
        Intent next = shadowOf(seek).getNextStartedActivity();
        assertEquals(tel, next.getStringExtra("phone_number"));

        ResetSecrectActivity reset = Robolectric.buildActivity(ResetSecrectActivity.class, next).setup().get();
        type(reset, R.id.secrect_edit, "newsecret");
        type(reset, R.id.repect_secrect_eidt, "newsecret");
        reset.findViewById(R.id.reset_secrect_button).performClick();
        TestBackend.waitFor(reset::isFinishing);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.acount_edit, tel);
        type(login, R.id.secret_edit, "newsecret");
        // Login goes through LoginActivity with the new password, so the current user below comes
        // from that screen.
        login.findViewById(R.id.login_button).performClick();
        TestBackend.waitFor(login::isFinishing);
        assertEquals(tel, UserBaseInfo.currentUser().mUsername);
        // The old password must now be refused, so any non-zero code passes.
        assertNotEquals(0, TestUsers.send(cb -> new UserLoginRequest(tel, PW, cb)).getInt("code"));
    }

    /** Jobs 5, 6: the verify screen's checks and server replies, then the new-password checks. */
    @Test
    public void forgottenPasswordChecks() throws Exception {
        SeekSecrectActivity seek = Robolectric.buildActivity(SeekSecrectActivity.class).setup().get();
        View verify = seek.findViewById(R.id.reset_button);
        // Checks come in order: phone number, then SMS code, before anything is sent.
        verify.performClick();
        assertToast(seek, R.string.global_help_message_no_input_phonenumber_tip);
        String tel = TestUsers.newTel();
        type(seek, R.id.phone_number_edit, tel);
        verify.performClick();
        assertToast(seek, R.string.global_help_message_no_input_sms_code_tip);
        // The number is not registered yet, so the backend refuses to send a code and its own
        // message is shown as a toast.
        seek.findViewById(R.id.get_authentication_btn).performClick();
        TestBackend.waitFor(() -> "该手机号尚未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        TestUsers.register(tel, PW, null);
        // No code was ever issued for this number here, so verifying any code is refused and the
        // screen stays open.
        type(seek, R.id.authentication_edit, "000000");
        verify.performClick();
        TestBackend.waitFor(() -> "请先获取验证码".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(seek.isFinishing());

        ResetSecrectActivity reset = Robolectric.buildActivity(ResetSecrectActivity.class,
                new Intent().putExtra("phone_number", tel)).setup().get();
        View submit = reset.findViewById(R.id.reset_secrect_button);
        // Checks in order: empty password, empty repeat, differing passwords; only then is the
        // request sent.
        submit.performClick();
        assertToast(reset, R.string.global_help_message_login_no_input_secrect_tip);
        type(reset, R.id.secrect_edit, "newsecret");
        submit.performClick();
        assertToast(reset, R.string.global_help_message_login_no_input_repeat_secrect_tip);
        type(reset, R.id.repect_secrect_eidt, "other1");
        submit.performClick();
        assertToast(reset, R.string.global_two_times_input_secrite_not_same);
        // Without a verified code the stand-in refuses the reset and the screen stays.
        type(reset, R.id.repect_secrect_eidt, "newsecret");
        submit.performClick();
        TestBackend.waitFor(() -> "请先验证手机号".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(reset.isFinishing());
    }

    /** Job 7: logout clears session and user, opens login, and the main screen is back on home. */
    @Test
    public void logoutClearsSessionAndReturnsHome() throws Exception {
        String tel = TestUsers.newTel();
        TestUsers.registerAndLogin(tel, PW);
        finishBaseInfo(tel);
        // The controller is kept so MainActivity can be paused, stopped and brought back after
        // logout as if Settings had covered it.
        ActivityController<MainActivity> mainController = startMain();
        MainActivity main = mainController.get();
        main.findViewById(R.id.layout3).performClick();
        idle();
        assertTrue(main.findViewById(R.id.image3).isSelected());
        mainController.pause().stop();
        // The session is saved before logout so the backend's answer to it can be checked
        // afterwards.
        String session = ImportDataPrefs.get(main).getUserSession();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.log_out_btn).performClick();
        // SettingActivity finishes after the logout reply is handled, so waiting on it covers the
        // round trip.
        TestBackend.waitFor(setting::isFinishing);

        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserBaseInfo.currentUser().isLoggedIn());
        assertNull(ImportDataPrefs.get(main).getUserSession());
        assertTrue(ImportDataPrefs.get(main).getUserIsLogOut());
        // Returning to MainActivity after logout should reset it to the home tab.
        mainController.restart().resume();
        assertTrue(main.findViewById(R.id.image0).isSelected());
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("frist_page").isVisible());
        // The stand-in forgot the old session.
        ZhiXiaoErApp.getInstance().mCookieSession = null;
        ImportDataPrefs.get(main).setUserSession(session);
        assertEquals(1001, TestUsers.send(GetUserHomeRequest::new).getInt("code"));
    }

    /** Job 8: at start the stand-in names a newer version; the dialog shows and the reply is cached, and not again the same day. */
    @Test
    public void startUpdateCheckShowsDialogOncePerDay() throws Exception {
        MainActivity main = startMain().get();
        // MainActivity checks for updates on start; the backend names version 1.1, so the dialog
        // appears once the reply arrives.
        UpdateDialog dialog = waitForUpdateDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.version_title)).getText().toString().endsWith("1.1"));
        assertTrue(AppPrefs.get(main).getAppVersionInfo().contains("\"versionNO\":\"1.1\""));
        // A recorded show time is what later starts on the same day compare against.
        assertNotNull(AppPrefs.get(main).getShowUpdateDialogTime());
        dialog.findViewById(R.id.update_close).performClick();

        // A second start on the same day must not show the dialog; sending a check of this test's
        // own and waiting for its reply leaves the second start's check time to come back before
        // the assertion.
        startMain();
        TestUsers.send(SettingUpdateVersionCheckRequest::new);
        assertNull(shownUpdateDialog());
    }

    /** Job 9: the manual check from Settings shows the dialog and marks the version row, a later visit reads it from the cache; at the latest version it says so. */
    @Test
    public void settingsUpdateCheck() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_update_version).performClick();
        waitForUpdateDialog();
        String needUpdate = setting.getString(R.string.my_center_setting_version_need_update_item);
        assertEquals(needUpdate, ((TextView) setting.findViewById(R.id.version_resulte)).getText().toString());

        // A new SettingActivity shows the need-update label without a click, read from the reply
        // cached by the check above.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(needUpdate, ((TextView) again.findViewById(R.id.version_resulte)).getText().toString());

        // Sets the backend's latest version to the app's own, so the manual check should answer
        // with the already-latest toast.
        TestBackend.call("POST", "_stub/release?versionNO=1.0");
        try {
            again.findViewById(R.id.setting_update_version).performClick();
            String latest = again.getString(R.string.global_help_message_latest_version_tip);
            TestBackend.waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores 1.1 even if the assertion fails, since other tests expect the backend to
            // offer an update.
            TestBackend.call("POST", "_stub/release?versionNO=1.1");
        }
    }

    /** Job 10: the update button closes the dialog and starts the download service with the stand-in's URL. */
    @Test
    public void updateButtonStartsDownload() throws Exception {
        startMain();
        UpdateDialog dialog = waitForUpdateDialog();
        dialog.findViewById(R.id.update_version_btn).performClick();
        assertFalse(dialog.isShowing());
        Intent service;
        // Started services are taken one by one in start order, skipping others such as the
        // notification service until the download service turns up.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DownloadIntentService.class.getName().equals(service.getComponent().getClassName()));
        // The download URL comes from the backend's version reply, under its download/ path.
        assertEquals(TestBackend.HOST + "download/zhixiaoer-1.1.apk", service.getStringExtra("url"));
    }

    /** Job 10: a forced update (cached from the check) shows even when already shown today, cannot be cancelled, has no close. */
    @Test
    public void forcedUpdateCannotBeClosed() throws Exception {
        JSONObject reply = TestUsers.send(SettingUpdateVersionCheckRequest::new);
        // A real check reply is edited to force the update and stored as the cached version info,
        // so the dialog is built from it.
        reply.getJSONObject("data").put("forceUpdate", "1");
        AppPrefs.get(RuntimeEnvironment.getApplication()).setAppVersionInfo(reply.toString());
        startMain();
        // The first start shows and dismisses the dialog, which counts as shown today; the second
        // start must still show it because the update is forced.
        waitForUpdateDialog().dismiss();

        startMain();
        UpdateDialog dialog = waitForUpdateDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_close).getVisibility());
    }

    /** Job 11: change the avatar from Settings: pick from the gallery, crop, upload; the new face is shown and stored. */
    @Test
    public void changeAvatarFromSettings() throws Exception {
        TestUsers.registerAndLogin(TestUsers.newTel(), PW);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.resume_head_item).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the picker is expected to be the gallery choice, which starts an
        // ACTION_GET_CONTENT intent.
        shadowOf(picker).clickOnItem(1);
        Intent gallery = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        File picked = new File(setting.getCacheDir(), "picked.png");
        // A 300 by 200 filled bitmap is written as PNG into the cache dir and returned as the
        // gallery result, standing for the picked photo.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(setting).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(setting).getNextStartedActivity();
        // The crop screen is started with the picked file's absolute path in the "cut_img_path"
        // extra.
        assertEquals(picked.getAbsolutePath(), crop.getStringExtra("cut_img_path"));

        CutPicActivity cut = Robolectric.buildActivity(CutPicActivity.class, crop).setup().get();
        cut.findViewById(R.id.btn_done).performClick();
        assertTrue(cut.isFinishing());
        // Robolectric does not route results between separately built activities, so the crop
        // result is handed to SettingActivity by hand.
        shadowOf(setting).receiveResult(crop, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());

        assertNotNull(((ImageView) setting.findViewById(R.id.resume_head)).getDrawable());
        // The upload reply sets the face URL; the backend names stored faces with a files/face_
        // prefix, and the user home must then report the same URL.
        TestBackend.waitFor(() -> UserBaseInfo.currentUser().mFaceUrl != null
                && UserBaseInfo.currentUser().mFaceUrl.contains("files/face_"));
        assertEquals(UserBaseInfo.currentUser().mFaceUrl,
                TestUsers.send(GetUserHomeRequest::new).getJSONObject("data").getString("faceUrl"));
    }

    /** Job 12: the novice guide row opens the guide page. */
    @Test
    public void noviceGuideOpensWebPage() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_novice_guide).performClick();
        ProcessWebActionActivity web = Robolectric.buildActivity(ProcessWebActionActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        assertWebPage(web, setting.getString(R.string.my_center_setting_novice_guide_item), APIConstant.NOVICE_GUIDE);
    }

    /** Job 13: message-tip switches start on and are saved locally. */
    @Test
    public void messageTipSwitchesAreSaved() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_msg_tip_item).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        SettingMessageTipActivity tip = Robolectric.buildActivity(SettingMessageTipActivity.class, open).setup().get();
        // Both switches start checked when nothing has been saved.
        CheckBox voice = tip.findViewById(R.id.message_voice_switch);
        assertTrue(voice.isChecked());
        assertTrue(((CheckBox) tip.findViewById(R.id.message_vibration_switch)).isChecked());
        voice.performClick();
        // Unchecking voice stores 0 at once, and a new screen built from the same intent reads it
        // back while vibration stays on.
        assertEquals(0, AppPrefs.get(tip).getMessageVoidTipSwitch());

        SettingMessageTipActivity again = Robolectric.buildActivity(SettingMessageTipActivity.class, open).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.message_voice_switch)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.message_vibration_switch)).isChecked());
    }

    /** Job 14: a privacy switch is sent to the stand-in and kept once it agrees. */
    @Test
    public void privacySwitchIsSaved() throws Exception {
        TestUsers.registerAndLogin(TestUsers.newTel(), PW);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_close_dynamic).performClick();
        SettingDynamicSwitchActivity privacy = Robolectric.buildActivity(SettingDynamicSwitchActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        CheckBox dynamic = privacy.findViewById(R.id.private_dynamic_switch);
        boolean before = dynamic.isChecked();
        dynamic.performClick();
        // The saved value must become the opposite of the starting state, e.g. a checked switch is
        // clicked and 0 is expected once the backend agrees.
        int wanted = before ? 0 : 1;
        TestBackend.waitFor(() -> AppPrefs.get(privacy).getPrivateDynamicSwitch() == wanted);
        assertEquals(!before, dynamic.isChecked());
    }

    /** Job 15: about us shows the version and loads the about page. */
    @Test
    public void aboutUsShowsVersionAndPage() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        // The version text is expected to read V1.0, the app version the update tests compare
        // against 1.1.
        assertEquals("当前版本：V1.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
        assertEquals(APIConstant.ABOUT_US_HTML_PAGE, shadowOf((WebView) about.findViewById(R.id.load_url)).getLastLoadedUrl());
    }

    /** Job 16: Back on the main screen asks; cancel stays, OK exits. */
    @Test
    public void backOnMainAsksThenExits() {
        MainActivity main = startMain().get();
        pressBack(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.global_help_message_exit_app_tip),
                ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        // Cancel keeps the main screen; a second Back then shows the dialog again and OK finishes
        // it.
        dialog.findViewById(R.id.custom_dialog_negative).performClick();
        assertFalse(main.isFinishing());
        pressBack(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        assertTrue(main.isFinishing());
    }

    /** BG7 (and issue 4): a 1001 reply makes LoginManager log in again with the stored phone and password; the next request carries the new session. */
    @Test
    public void expiredSessionLogsInAgain() throws Exception {
        String tel = TestUsers.newTel();
        TestUsers.registerAndLogin(tel, PW);
        ImportDataPrefs prefs = ImportDataPrefs.get(RuntimeEnvironment.getApplication());
        assertEquals(0, TestUsers.send(GetUserHomeRequest::new).getInt("code"));
        // Overwrites the stored session with one the backend does not know.
        prefs.setUserSession("ZXSESSION=expired");

        // The first request is refused with 1001, which triggers LoginManager to log in again in
        // the background with the stored phone and password.
        assertEquals(1001, TestUsers.send(GetUserHomeRequest::new).getInt("code"));
        // Waits until that background login has stored a new session before sending again.
        TestBackend.waitFor(() -> !"ZXSESSION=expired".equals(prefs.getUserSession()));
        JSONObject home = TestUsers.send(GetUserHomeRequest::new);
        assertEquals(0, home.getInt("code"));
        assertEquals(tel, home.getJSONObject("data").getString("tel"));
    }

    // ---------------------------------------------------------------------------------------

    private static ActivityController<MainActivity> startMain() {
        // Marks the guide as seen so MainActivity stays open instead of redirecting.
        FristEntryPrefs.get(RuntimeEnvironment.getApplication()).setAppIsFristEntry(1);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Saves school info as FinishBaseInfoActivity does, then logs in again so biState is "1". */
    private static void finishBaseInfo(String tel) throws Exception {
        TestUsers.finishBaseInfo("小职", "2014");
        TestUsers.login(tel, PW);
        assertEquals("1", UserBaseInfo.currentUser().mIsFinishUserInfoState);
    }

    private static UpdateDialog waitForUpdateDialog() throws InterruptedException {
        // Polls the shown dialogs until an update dialog is on screen, then looks it up once more
        // to return it.
        TestBackend.waitFor(() -> shownUpdateDialog() != null);
        return shownUpdateDialog();
    }

    /**
     * Robolectric keeps every dialog that was shown, dismissed ones too, so only an UpdateDialog
     * still showing counts; null means none is on screen.
     */
    private static UpdateDialog shownUpdateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return (UpdateDialog) dialog;
            }
        }
        return null;
    }

    /**
     * The pager keeps neighbouring pages as children, so each child's start button is checked and
     * the first visible one is taken.
     */
    private static View visibleStartButton(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.startbutton);
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no start button on the shown pages");
    }

    private static void assertWebPage(ProcessWebActionActivity web, String title, String url) {
        // Both the title text and the URL last loaded into the WebView must match the expected
        // page.
        assertEquals(title, ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.load_url)).getLastLoadedUrl());
    }

    private static void pressBack(Activity activity) {
        // Only the key-down event is sent, which is enough for the screens here to react; idling
        // afterwards lets the dialog show.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void assertToast(Activity activity, int text) {
        // Compares with the latest toast only, so each call checks the message produced by the
        // click just before it.
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the main-looper tasks already due without moving the clock forward, unlike the idleFor
     * used for the countdown.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
