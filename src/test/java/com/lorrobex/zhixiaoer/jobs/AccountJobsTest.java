package com.lorrobex.zhixiaoer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.TestBackend;
import com.lorrobex.zhixiaoer.TestUsers;
import com.lorrobex.zhixiaoer.activity.LoginActivity;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.ensureUp();
    }

    /** Job 1: log in with phone and password; the user and the session are kept. */
    @Test
    public void loginStoresUserAndSession() throws Exception {
        String tel = TestUsers.newTel();
        TestUsers.register(tel, "secret1", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.acount_edit)).setText(tel);
        ((EditText) login.findViewById(R.id.secret_edit)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        TestBackend.waitFor(login::isFinishing);

        assertTrue(UserBaseInfo.currentUser().isLoggedIn());
        assertEquals(tel, UserBaseInfo.currentUser().mUsername);
        assertNotNull(ImportDataPrefs.get(RuntimeEnvironment.getApplication()).getUserSession());
    }

    /** Job 1's checks: empty phone, then empty password. */
    @Test
    public void loginChecksEmptyFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.global_help_message_login_no_input_acount_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.acount_edit)).setText("13800000001");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.global_help_message_login_no_input_secrect_tip), ShadowToast.getTextOfLatestToast());
    }
}
