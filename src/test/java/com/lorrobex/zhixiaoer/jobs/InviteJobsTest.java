/*
 * Robolectric tests that drive the invitation, withdrawal, withdrawal-record and web-page screens
 * against a live test backend. Users are created and logged in through TestUsers, and each user
 * links to an inviter through that inviter's code. Screens are then built from the intents that
 * earlier screens start, and waitFor polls until the asynchronous network results show up in the
 * views. Server state is read back through the same request classes the app uses, so each test can
 * compare what a screen shows with what the backend holds. At most one invitation page is alive at
 * a time, and it is destroyed before a new one is built and after every test.
 */
package com.lorrobex.zhixiaoer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.TestBackend;
import com.lorrobex.zhixiaoer.TestScreens;
import com.lorrobex.zhixiaoer.TestUsers;
import com.lorrobex.zhixiaoer.activity.InvertFriendActivity;
import com.lorrobex.zhixiaoer.activity.InvertFriendListActivity;
import com.lorrobex.zhixiaoer.activity.InviteApplyWithDrawActivity;
import com.lorrobex.zhixiaoer.activity.InviteDrawCasheRecordActivity;
import com.lorrobex.zhixiaoer.activity.PersonInfoActivity;
import com.lorrobex.zhixiaoer.activity.ProcessWebActionActivity;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.GetCacheRefreshEvent;
import com.lorrobex.zhixiaoer.utils.EventBusManager;
import com.lorrobex.zhixiaoer.httpresponse.invite.WithDrawRecordResponse.WithDrawRecordDetail;
import com.lorrobex.zhixiaoer.volleyinterface.invite.InviteFriendPageRequest;
import com.lorrobex.zhixiaoer.volleyinterface.invite.WithDrawRecordRequest;
import com.lorrobex.zhixiaoer.volleyinterface.invite.WithDrawRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Every test depends on backend state built up by its own registrations, so each one starts from
 * fresh phone numbers and never reuses another test's users.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {

    /**
     * Password given to every user the tests register and log in.
     */
    private static final String PW = "secret1";
    /**
     * Toast the withdraw screen shows once the server accepts a withdrawal; tests wait on it to
     * know the request finished.
     */
    private static final String SUBMITTED = "提交成功,请加QQ群了解提交流程!";

    /** The invitation page subscribes to the app-wide event bus, so it is destroyed after each test. */
    private ActivityController<InvertFriendActivity> mInvitePage;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, because every test sends real requests.
        TestBackend.ensureUp();
    }

    @After
    public void tearDown() {
        // Null when the test never opened an invitation page.
        if (mInvitePage != null) {
            mInvitePage.pause().stop().destroy();
        }
    }

    /** Job 59: the invitation page shows my code and direct/indirect counts, and reloads after a withdrawal. */
    @Test
    public void invitePageShowsCodeAndCountsAndReloadsAfterWithdrawal() throws Exception {
        String me = TestUsers.newTel();
        String friend = TestUsers.newTel();
        TestUsers.registerAndLogin(me, PW);
        String myCode = myInviteData().getString("inviteCode");
        TestUsers.register(friend, PW, myCode);
        TestUsers.login(friend, PW);
        // The friend is logged in at this point, so myInviteData returns the friend's code and
        // this new user becomes my indirect friend; the next line switches back to me.
        TestUsers.register(TestUsers.newTel(), PW, myInviteData().getString("inviteCode"));
        TestUsers.login(me, PW);

        InvertFriendActivity page = openInvitePage();
        assertEquals(myCode, text(page, R.id.invite_code));
        assertEquals("1", text(page, R.id.invite_friend));
        assertEquals("1", text(page, R.id.invite_inderiect_friend));

        // This third direct friend registers after the page has loaded, so the count only moves
        // from 1 to 2 if the page reloads after the withdrawal below.
        TestUsers.register(TestUsers.newTel(), PW, myCode);
        withdraw(openWithdraw(page), me, "5");
        TestBackend.waitFor(() -> "2".equals(text(page, R.id.invite_friend)));
        // The right button starts the withdraw screen and passes the amounts the page currently
        // holds as extras, which is how the reloaded figures are read.
        page.findViewById(R.id.right).performClick();
        Intent again = shadowOf(page).getNextStartedActivity();
        assertEquals("17.00", again.getStringExtra("can_get_cache")); // 10 + 2 + 10 - 5
        assertEquals("5.00", again.getStringExtra("checking_cache"));

        // A reload the server refuses (session gone) leaves no data; a later event with amounts still reloads.
        String session = ImportDataPrefs.get(page).getUserSession();
        // The stored session is kept so it can be put back once the refused reload has been seen.
        ImportDataPrefs.get(page).setUserSession("expired");
        // Empty amounts in the event still trigger a reload, which the server refuses because the
        // session is invalid.
        EventBusManager.getInstance().post(new GetCacheRefreshEvent("", ""));
        TestBackend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        ImportDataPrefs.get(page).setUserSession(session);
        EventBusManager.getInstance().post(new GetCacheRefreshEvent("5.00", "17.00"));
        // After the refused reload the button starts nothing, so this loop keeps clicking until a
        // started activity shows that the second reload brought data back.
        TestBackend.waitFor(() -> {
            page.findViewById(R.id.right).performClick();
            return shadowOf(page).getNextStartedActivity() != null;
        });
    }

    /** Job 60: the direct friends list loads 10 a page, pulls up the next page, and a row opens the friend's page. */
    @Test
    public void friendListPagesAndOpensFriendPage() throws Exception {
        TestUsers.registerAndLogin(TestUsers.newTel(), PW);
        String myCode = myInviteData().getString("inviteCode");
        List<String> friends = new ArrayList<>();
        // Eleven direct friends is one more than a page of ten, so pulling up has to fetch exactly
        // one more row.
        for (int i = 0; i < 11; i++) {
            friends.add(TestUsers.newTel());
            TestUsers.register(friends.get(i), PW, myCode);
        }
        InvertFriendActivity page = openInvitePage();
        page.findViewById(R.id.invite_driect_friend_item).performClick();
        InvertFriendListActivity list = Robolectric.buildActivity(InvertFriendListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.invite_friend_list);
        ListView rows = ptr.getRefreshableView();
        TestBackend.waitFor(() -> rowAdapter(rows).getCount() == 10);
        // Row 0 holds the last friend to register, so the list is newest first.
        assertEquals(alias(friends.get(10)), rowText(rows, 0, R.id.friend_nike_name));

        TestScreens.pull(ptr, false);
        TestBackend.waitFor(() -> rowAdapter(rows).getCount() == 11);
        // The single row on page two is the first friend to register, at adapter index 10.
        assertEquals(alias(friends.get(0)), rowText(rows, 10, R.id.friend_nike_name));

        // List position 1 is adapter row 0, because the pull-to-refresh list puts a header view at
        // position 0.
        rows.performItemClick(rowAdapter(rows).getView(0, null, rows), 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PersonInfoActivity.class.getName(), intent.getComponent().getClassName());
        PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> alias(friends.get(10)).equals(text(person, R.id.person_nike_name)));
    }

    /** Job 61: a withdrawal from the invitation page moves the money and adds a record. */
    @Test
    public void withdrawMovesMoneyAndAddsRecord() throws Exception {
        String me = TestUsers.newTel();
        TestUsers.registerAndLogin(me, PW);
        TestUsers.register(TestUsers.newTel(), PW, myInviteData().getString("inviteCode"));
        InviteApplyWithDrawActivity withdraw = openWithdraw(openInvitePage());
        // One direct friend has put 10.00 into my balance.
        assertEquals("￥ 10.00", text(withdraw, R.id.cache_number));
        assertEquals(withdraw.getString(R.string.my_center_invert_friend_geting_cashe_tip, "10.00", "0.00"),
                text(withdraw, R.id.already_apply_cashe));

        withdraw(withdraw, me, "6");
        TestBackend.waitFor(() -> SUBMITTED.equals(ShadowToast.getTextOfLatestToast()));
        // The screen computes 10 - 6 itself and shows "4.0" with one decimal, not the server's
        // "4.00".
        assertEquals("￥ 4.0", text(withdraw, R.id.cache_number));
        assertEquals(withdraw.getString(R.string.my_center_invert_friend_geting_cashe_tip, "10.00", "6.0"),
                text(withdraw, R.id.already_apply_cashe));
        // The amount field is disabled once the remaining 4.0 is below the minimum of 5.
        assertFalse(withdraw.findViewById(R.id.with_draw_cache_number).isEnabled());

        JSONObject info = myInviteData();
        // The server has moved the 6 from balance to withdrawing: 10.00 becomes 4.00 and 6.00.
        assertEquals("4.00", info.getString("balance"));
        assertEquals("6.00", info.getString("withdrawing"));
        JSONArray records = TestUsers.send(cb -> new WithDrawRecordRequest(cb, "1", "10")).getJSONArray("data");
        assertEquals(1, records.length());
        assertEquals("6.00", records.getJSONObject(0).getString("money"));
    }

    /** Job 61's checks: phone, amount empty/over balance/under 5, input rules, the stand-in's refusal, a balance below the minimum. */
    @Test
    public void withdrawChecksAndAmountInputRules() throws Exception {
        String rich = TestUsers.newTel();
        String poor = TestUsers.newTel();
        TestUsers.registerAndLogin(rich, PW);
        TestUsers.register(poor, PW, myInviteData().getString("inviteCode"));
        InvertFriendActivity page = openInvitePage();
        InviteApplyWithDrawActivity withdraw = openWithdraw(page);
        // Opened before any withdrawal, so this second screen keeps showing the first balance of
        // 10.00 even after the other screen spends some of it.
        InviteApplyWithDrawActivity stale = openWithdraw(page);
        // These checks read the toast right after the click, so each one has to fail on the device
        // before any request is sent.
        assertWithdrawToast(withdraw, "", "", R.string.global_help_message_no_input_phonenumber_tip);
        assertWithdrawToast(withdraw, "12345", "", R.string.global_help_message_input_phonenumber_format_error_tip);
        assertWithdrawToast(withdraw, rich, "", R.string.global_help_message_no_input_get_cache_tip);
        // 10.5 is above the 10.00 balance, and 4.9 on the next line is below the minimum of 5.
        assertWithdrawToast(withdraw, rich, "10.5", R.string.global_help_message_input_get_cache_more_tip);
        assertWithdrawToast(withdraw, rich, "4.9", R.string.global_help_message_input_get_cache_small_tip);
        // None of the refused inputs reached the server, so the balance is still 10.00.
        assertEquals("10.00", myInviteData().getString("balance"));

        EditText amount = (EditText) withdraw.findViewById(R.id.with_draw_cache_number);
        // The amount field keeps at most one decimal digit, so "12.34" is cut to "12.3".
        amount.setText("12.34");
        assertEquals("12.3", amount.getText().toString());
        // A lone point gets a leading zero, and a leading zero cannot be followed by another
        // digit, so "05" stays "0".
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        amount.setText("05");
        assertEquals("0", amount.getText().toString());

        withdraw(withdraw, rich, "6");
        TestBackend.waitFor(() -> SUBMITTED.equals(ShadowToast.getTextOfLatestToast()));
        withdraw(stale, rich, "6"); // this screen still shows 10.00; the stand-in refuses
        TestBackend.waitFor(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // Only the first withdrawal went through: 10.00 - 6 = 4.00.
        assertEquals("4.00", myInviteData().getString("balance"));

        // This user has no invitees of their own, so their balance is below the minimum: the
        // amount field is disabled and the button only shows the rules toast.
        TestUsers.login(poor, PW);
        withdraw = openWithdraw(openInvitePage());
        assertFalse(withdraw.findViewById(R.id.with_draw_cache_number).isEnabled());
        withdraw.findViewById(R.id.apply_cache_btn).performClick();
        assertEquals("未达到最低提现标准,请查看提现规则!", ShadowToast.getTextOfLatestToast());
    }

    /** Job 62: the withdraw screen lists the QQ groups and links to the withdrawal rules page. */
    @Test
    public void withdrawScreenLinksToRulesPage() throws Exception {
        TestUsers.registerAndLogin(TestUsers.newTel(), PW);
        InviteApplyWithDrawActivity withdraw = openWithdraw(openInvitePage());
        TextView tip = (TextView) withdraw.findViewById(R.id.apply_cache_role_tip);
        // The tip text lists the group numbers the backend returns.
        assertTrue(tip.getText().toString().contains("301234567群满 301234568")); // seed.json's groups

        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        // Exactly one clickable span, the link to the rules page.
        assertEquals(1, links.length);
        links[0].onClick(tip);
        ProcessWebActionActivity rules = Robolectric.buildActivity(ProcessWebActionActivity.class,
                shadowOf(withdraw).getNextStartedActivity()).setup().get();
        assertEquals(withdraw.getString(R.string.my_center_invert_record_rule_title), text(rules, R.id.title));
        // The rules page opens under the rules title and loads the cash-out rule address.
        assertEquals(APIConstant.GET_CASHE_RULE, loadedUrl(rules));
    }

    /** Job 63: the withdrawal records show each record's amount and status word, newest first. */
    @Test
    public void withdrawRecordsShowStatusWords() throws Exception {
        String me = TestUsers.newTel();
        TestUsers.registerAndLogin(me, PW);
        String myCode = myInviteData().getString("inviteCode");
        TestUsers.register(TestUsers.newTel(), PW, myCode);
        TestUsers.register(TestUsers.newTel(), PW, myCode);
        for (String money : new String[] {"5", "6", "7"}) {
            // Two direct friends give a balance of 20.00, which covers 5 + 6 + 7 = 18; code 0
            // means each request was accepted.
            assertEquals(0, TestUsers.send(cb -> new WithDrawRequest(cb, money, me)).getInt("code"));
        }
        // Going by the expected rows below, the first call settles the 5.00 record with status 2
        // (finished) and the second gives the 6.00 record status 3 (failed), leaving 7.00 pending.
        TestBackend.call("GET", "_stub/payout?tel=" + me + "&status=2");
        TestBackend.call("GET", "_stub/payout?tel=" + me + "&status=3");

        InviteApplyWithDrawActivity withdraw = openWithdraw(openInvitePage());
        withdraw.findViewById(R.id.right).performClick();
        InviteDrawCasheRecordActivity records = Robolectric.buildActivity(InviteDrawCasheRecordActivity.class,
                shadowOf(withdraw).getNextStartedActivity()).setup().get();
        ListView rows = ((PullToRefreshListView) records.findViewById(R.id.draw_cache_record)).getRefreshableView();
        TestBackend.waitFor(() -> rowAdapter(rows).getCount() == 3);
        // Newest first: 7.00 was requested last, so it is at row 0.
        String[][] expected = {{"7.00 元", records.getString(R.string.my_center_invert_order_state_check)},
                {"6.00 元", records.getString(R.string.my_center_invert_order_state_fail)},
                {"5.00 元", records.getString(R.string.my_center_invert_order_state_finish)}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], rowText(rows, i, R.id.cache_number));
            assertEquals(expected[i][1], rowText(rows, i, R.id.apply_state));
            // The third text view starts with the order-id title rather than being checked in
            // full.
            assertTrue(rowText(rows, i, R.id.draw_cache_number).startsWith(records.getString(R.string.my_center_invert_order_id_title)));
        }
        // the first row reused for a record without an amount shows no amount
        View first = rowAdapter(rows).getView(0, null, rows);
        ((WithDrawRecordDetail) rowAdapter(rows).getItem(1)).money = "";
        // Binding record 1 into the view already filled for record 0 must clear the old amount
        // instead of leaving "7.00 元" in place.
        assertEquals("", ((TextView) rowAdapter(rows).getView(1, first, rows).findViewById(R.id.cache_number)).getText().toString());
    }

    /** Job 63: a pull-up that fails on the network gives its page back, so the next pull-up shows it. */
    @Test
    public void withdrawRecordsPullUpRetriesAFailedPage() throws Exception {
        String me = TestUsers.newTel();
        TestUsers.registerAndLogin(me, PW);
        String myCode = myInviteData().getString("inviteCode");
        // Six direct friends give 60.00, enough for eleven withdrawals of 5 (55.00).
        for (int i = 0; i < 6; i++) {
            TestUsers.register(TestUsers.newTel(), PW, myCode);
        }
        for (int i = 0; i < 11; i++) {
            assertEquals(0, TestUsers.send(cb -> new WithDrawRequest(cb, "5", me)).getInt("code"));
        }
        InviteDrawCasheRecordActivity records = Robolectric.buildActivity(InviteDrawCasheRecordActivity.class).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) records.findViewById(R.id.draw_cache_record);
        ListView rows = ptr.getRefreshableView();
        // Eleven records fill the first page of ten and leave one for the pull-up.
        TestBackend.waitFor(() -> rowAdapter(rows).getCount() == 10);
        // swapQueue returns the queue it replaces, so the real queue is kept here and put back in
        // finally.
        RequestQueue online = TestBackend.swapQueue(TestBackend.offlineQueue(new ArrayList<>()));
        try {
            TestScreens.pull(ptr, false);
            String error = records.getString(R.string.global_help_message_server_error_tip);
            TestBackend.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Putting the real queue back returns the offline one, which is then stopped.
            TestBackend.swapQueue(online).stop();
        }
        // The page whose request failed is asked for again, so the eleventh row now arrives.
        TestScreens.pull(ptr, false);
        TestBackend.waitFor(() -> rowAdapter(rows).getCount() == 11);
    }

    /** Job 66: each static page opens in ProcessWebActionActivity under its caller's title, answered by the stand-in. */
    @Test
    public void webPagesOpenUnderTheirTitles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each pair is a title string resource and the address the web screen should load under
        // that title.
        Object[][] pages = {
                {R.string.my_center_setting_about_us_item, APIConstant.ABOUT_US_HTML_PAGE},
                {R.string.my_center_real_name_authentication_premission, APIConstant.JURISDICTION_PAGE},
                {R.string.my_center_regist_claim_protrol_title, APIConstant.AGREEMENT_PAGE},
                {R.string.job_detail_recruitment_and_cooperation, APIConstant.COOPERATE_PAGE},
                {R.string.my_center_invert_record_rule_title, APIConstant.GET_CASHE_RULE},
                {R.string.my_center_setting_novice_guide_item, APIConstant.NOVICE_GUIDE}};
        for (Object[] page : pages) {
            String title = context.getString((Integer) page[0]);
            String url = (String) page[1];
            Intent intent = new Intent(context, ProcessWebActionActivity.class)
                    .putExtra("activity_title", title).putExtra("action_url", url);
            ProcessWebActionActivity web = Robolectric.buildActivity(ProcessWebActionActivity.class, intent).setup().get();
            assertEquals(title, text(web, R.id.title));
            assertEquals(url, loadedUrl(web));
            // The host prefix is stripped so the backend is asked for the same path directly, and
            // its answer must be a full HTML page.
            assertTrue(url, TestBackend.call("GET", url.substring(TestBackend.HOST.length())).contains("</html>"));
        }
    }

    /**
     * Reads the logged-in user's invitation data (code, balance, withdrawing amount) straight from
     * the server.
     */
    private static JSONObject myInviteData() throws Exception {
        return TestUsers.send(cb -> new InviteFriendPageRequest(cb)).getJSONObject("data");
    }

    /**
     * Destroys any earlier invitation page first, so only one page listens to the event bus and
     * reacts to refresh events.
     */
    private InvertFriendActivity openInvitePage() throws InterruptedException {
        if (mInvitePage != null) {
            mInvitePage.pause().stop().destroy();
        }
        mInvitePage = Robolectric.buildActivity(InvertFriendActivity.class).setup();
        InvertFriendActivity page = mInvitePage.get();
        // The code field is empty until the first load finishes, so a non-empty code shows the
        // page has its data.
        TestBackend.waitFor(() -> text(page, R.id.invite_code).length() > 0);
        return page;
    }

    /**
     * Builds the withdraw screen from the intent the invitation page starts, so the screen
     * receives the amounts passed as extras.
     */
    private static InviteApplyWithDrawActivity openWithdraw(InvertFriendActivity page) {
        page.findViewById(R.id.right).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(InviteApplyWithDrawActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InviteApplyWithDrawActivity.class, intent).setup().get();
    }

    /**
     * Fills in the phone number and amount and then submits; nothing here waits, so callers poll
     * for any toast that follows a server reply.
     */
    private static void withdraw(InviteApplyWithDrawActivity withdraw, String tel, String amount) {
        ((EditText) withdraw.findViewById(R.id.input_invite_phone_number)).setText(tel);
        ((EditText) withdraw.findViewById(R.id.with_draw_cache_number)).setText(amount);
        withdraw.findViewById(R.id.apply_cache_btn).performClick();
    }

    private static void assertWithdrawToast(InviteApplyWithDrawActivity withdraw, String tel, String amount, int tip) {
        withdraw(withdraw, tel, amount);
        assertEquals(withdraw.getString(tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The list wraps the app's adapter in a HeaderViewListAdapter because of its header and footer
     * views; the wrapped adapter gives counts and indexes without those rows.
     */
    private static Adapter rowAdapter(ListView rows) {
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
    }

    /**
     * Passing a null convertView makes the adapter build a new row for the item at index, whatever
     * the list is showing on screen.
     */
    private static String rowText(ListView rows, int index, int id) {
        View row = rowAdapter(rows).getView(index, null, rows);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Expected nickname for a friend with no name set: a fixed prefix plus the phone number from
     * index 7 on.
     */
    private static String alias(String tel) {
        return "职友" + tel.substring(7);
    }

    /**
     * Robolectric's WebView shadow records the last URL loaded, so no page is actually rendered.
     */
    private static String loadedUrl(ProcessWebActionActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.load_url)).getLastLoadedUrl();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
