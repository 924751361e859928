/*
 * Robolectric tests that drive the app's notice polling service, the receiver that stores notices,
 * the Messages tab, the system notice screen, the feedback screen and the apk download service
 * against a live test backend. Each test starts with the backend up, the first-entry flag set and
 * an empty notice database. Helpers create users, publish posts, and build poll broadcasts either
 * from a real poll reply or from hand-written JSON. They deliver each broadcast by sending it and
 * idling the main looper so the manifest receiver runs. Notifications are read through the shadow
 * NotificationManager, where the last one listed counts as the newest. The polling test starts a
 * background loop that never ends, so it must be stopped in a finally block before later tests
 * run.
 */
package com.lorrobex.zhixiaoer.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.TestBackend;
import com.lorrobex.zhixiaoer.TestScreens;
import com.lorrobex.zhixiaoer.TestUsers;
import com.lorrobex.zhixiaoer.activity.MainActivity;
import com.lorrobex.zhixiaoer.activity.MessageServiceActivity;
import com.lorrobex.zhixiaoer.activity.PersonInfoActivity;
import com.lorrobex.zhixiaoer.activity.ProcessWebActionActivity;
import com.lorrobex.zhixiaoer.activity.ProductFeedbackActivity;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.FristEntryPrefs;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.db.NotificationDatabaseUtils;
import com.lorrobex.zhixiaoer.db.dataclass.NotificatioinDbItemInfo;
import com.lorrobex.zhixiaoer.manager.FileUploadManger;
import com.lorrobex.zhixiaoer.server.DownloadIntentService;
import com.lorrobex.zhixiaoer.server.NotificationRequestManager;
import com.lorrobex.zhixiaoer.server.ZhiXiaoErNotificationService;
import com.lorrobex.zhixiaoer.utils.DateUtil;
import com.lorrobex.zhixiaoer.volleyinterface.message.GetNotificationRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageCommentRequest;
import com.lorrobex.zhixiaoer.weight.UpdateDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Robolectric runner supplies shadowed Android framework classes, so activities, services,
 * broadcasts and notifications run in the JVM and can be inspected through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * The intent action the polling service broadcasts its reply under. pollIntent and crafted
     * reuse it so their intents reach the same receiver, and broadcasts() filters on it.
     */
    private static final String ACTION = "request.service.notification";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Every test talks to the backend, directly or through app requests, so it must be
        // reachable before anything else runs.
        TestBackend.ensureUp();
        app = RuntimeEnvironment.getApplication();
        // Set before any activity is built, so every screen starts from the same first-entry
        // state.
        FristEntryPrefs.get(app).setAppIsFristEntry(1);
        // the notice store outlives a test in this JVM; start each test with a fresh one
        NotificationDatabaseUtils.clearAllData(app);
    }

    /** BG2: the service's loop re-logs in after an hour and polls; the manager broadcasts what is new and polls on from pullTime. */
    @Test
    public void servicePollsAndBroadcastsNewNotices() throws Exception {
        // Registers a poster whose tel is kept so the test can log back in as them after another
        // user comments.
        String tel = userWithBaseInfo("小轮询");
        String msgId = publish("轮询用的动态");
        // A login time long past makes isOneHourInner false. The wait below expecting it true
        // shows the service loop logged in again and refreshed the time.
        app.getSharedPreferences("UserBaseInfos", Context.MODE_PRIVATE).edit()
                .putString("user_login_time", "2015-06-01 10:00:00").commit();
        Robolectric.buildService(ZhiXiaoErNotificationService.class).create().startCommand(0, 1);
        try {
            // Gives the loop time for its first pass before the condition is polled. The check
            // then requires exactly one broadcast, so a second poll in that window would fail the
            // test.
            Thread.sleep(9000);
            TestBackend.waitFor(() -> broadcasts().size() == 1 && UserBaseInfo.currentUser().isOneHourInner());
        } finally {
            // Stopping in finally keeps the thread from polling on into later tests even when the
            // wait times out.
            stopPollingLoop();
        }
        // The extra carries the whole reply JSON. Its data object holds the sysMsg array, pullTime
        // and the publish and comment counters as strings.
        JSONObject first = new JSONObject(broadcasts().get(0).getStringExtra("notification_info")).getJSONObject("data");
        assertEquals("欢迎来到职小二", first.getJSONArray("sysMsg").getJSONObject(0).getString("msgTitle"));
        // The reply's pullTime is saved, so the next poll starts from it.
        assertEquals(first.getString("pullTime"), ImportDataPrefs.get(app).getGetSystemNotificationTime());
        // sent to the app's own receiver only, which stores the notice
        assertEquals(app.getPackageName(), broadcasts().get(0).getPackage());
        // The broadcast is only queued until the main looper runs, so the notice is stored after
        // this idle and not before.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, NotificationDatabaseUtils.getNotificationList(app, null, 1, 10).size());
        // a login 59 minutes ago is within the hour even when the hour has turned since
        app.getSharedPreferences("UserBaseInfos", Context.MODE_PRIVATE).edit().putString("user_login_time",
                DateUtil.getMessageSMillonSecond(System.currentTimeMillis() - 59 * 60 * 1000)).commit();
        assertTrue(UserBaseInfo.currentUser().isOneHourInner());

        userWithBaseInfo("小评论");
        // A second user comments on the poster's post, which should make the poster's next poll
        // report publishMsg as "1".
        TestUsers.send(cb -> new CommunityMessageCommentRequest(cb, "schoolsq", msgId, null, "评论一下"));
        TestUsers.login(tel, "secret1");
        Thread.sleep(2000);
        // Polling again from the saved pullTime returns no system notices, because the welcome one
        // came before it. The comment shows up only as the publish counter.
        NotificationRequestManager.getInstance(app).startGetSystemNotification();
        TestBackend.waitFor(() -> broadcasts().size() == 2);
        JSONObject second = new JSONObject(broadcasts().get(1).getStringExtra("notification_info")).getJSONObject("data");
        assertEquals(0, second.getJSONArray("sysMsg").length());
        assertEquals("1", second.getString("publishMsg"));
        assertEquals(second.getString("pullTime"), ImportDataPrefs.get(app).getGetSystemNotificationTime());
    }

    /** BG3: a poll's broadcast stores the notice unread, sets the flags, shows the tab dot and a notification opening MainActivity. */
    @Test
    public void receiverStoresNoticeAndNotifies() throws Exception {
        // A freshly registered user whose tab dot starts hidden, so the VISIBLE check below can
        // only come from the delivered broadcast.
        TestUsers.registerAndLogin(TestUsers.newTel(), "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.image2_unread).getVisibility());

        // A real poll reply for this new user, carrying the welcome system notice.
        deliver(pollIntent());

        List<NotificatioinDbItemInfo> stored = NotificationDatabaseUtils.getNotificationList(app, null, 1, 10);
        assertEquals(1, stored.size());
        assertEquals("欢迎来到职小二", stored.get(0).mNotificationTitle);
        assertEquals("webpage", stored.get(0).mNotificationType);
        // Unread status is stored as the string "1", not as a number or boolean.
        assertEquals("1", stored.get(0).mNotificationUnreadStatus);
        assertEquals("1", AppPrefs.get(app).getHasSystemUnreadTime());
        assertTrue(AppPrefs.get(app).getMainTabUnreadStatus());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image2_unread).getVisibility());

        // The receiver has posted exactly one notification so far, so the last one listed is the
        // one for this broadcast.
        Notification n = latestNotification();
        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle());
        assertEquals("欢迎来到职小二", shadowOf(n).getContentText());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // With the sound and vibration switches left at their defaults, both flags are set.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
    }

    /** Job 58's rules: long titles cut to 20, comment/reply tips without a system notice, the sound, vibration and push switches. */
    @Test
    public void notificationTextFollowsMessagesAndSwitches() throws Exception {
        // The title is 24 characters long. The notification keeps the first 20 and appends "...",
        // as the expected text shows.
        deliver(crafted("[{\"msgId\":\"t1\",\"msgTitle\":\"一二三四五六七八九十一二三四五六七八九十多出来的\",\"type\":\"text\","
                + "\"summary\":\"s\",\"publishTime\":\"2015-07-01 10:00:00\"}]", "0", "0"));
        assertEquals("一二三四五六七八九十一二三四五六七八九十...", shadowOf(latestNotification()).getContentText());

        // No system notice, with both counters "1". The text becomes the comment tip, and both
        // unread flags are saved as "1".
        deliver(crafted("[]", "1", "1"));
        assertEquals(app.getString(R.string.global_unread_comment_message_tip), shadowOf(latestNotification()).getContentText());
        assertEquals("1", AppPrefs.get(app).getHasPublishUnreadTime());
        assertEquals("1", AppPrefs.get(app).getHasCommentUnreadTime());

        // With sound and vibration off, the next notification has no default flags at all.
        AppPrefs.get(app).setMessageVoidTipSwtich(0);
        AppPrefs.get(app).setMessageVibritionSwitch(0);
        // publishMsg "0" with commentMsg "1" selects the reply tip instead of the comment tip.
        deliver(crafted("[]", "0", "1"));
        assertEquals(app.getString(R.string.global_unread_replay_message_tip), shadowOf(latestNotification()).getContentText());
        assertEquals(0, latestNotification().defaults);

        // With the push switch off, nothing is posted. Cancelling first makes sure any
        // notification found afterwards would have to be new.
        AppPrefs.get(app).setPrivatePushMessageSwitch(0);
        notificationManager().cancelAll();
        deliver(crafted("[]", "1", "0"));
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    /** Job 54: opening the Messages tab clears its dot and lists my latest post and the new comment on it. */
    @Test
    public void messageTabClearsDotAndListsNews() throws Exception {
        // Poster, then commenter, then poster again, so the poll reply below reports a comment on
        // the poster's own post.
        String tel = userWithBaseInfo("小发帖");
        String msgId = publish("消息页的动态");
        userWithBaseInfo("小评论");
        TestUsers.send(cb -> new CommunityMessageCommentRequest(cb, "schoolsq", msgId, null, "说得好"));
        TestUsers.login(tel, "secret1");
        Thread.sleep(2000);
        // A real poll reply whose unread counters light the tab dot before MainActivity is built.
        deliver(pollIntent());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.image2_unread).getVisibility());

        // Opening the tab clears both the dot and the saved tab-unread status. The idle lets the
        // tab switch run.
        main.findViewById(R.id.layout2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.image2_unread).getVisibility());
        assertFalse(AppPrefs.get(app).getMainTabUnreadStatus());
        ListView comments = main.findViewById(R.id.message_comment_list);
        TextView latest = main.findViewById(R.id.message_publish_latest);
        // The comment list and the latest-post text load from the backend asynchronously, so the
        // test waits for both before inspecting the rows.
        TestBackend.waitFor(() -> comments.getAdapter().getCount() == 1 && "消息页的动态".contentEquals(latest.getText()));
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("小评论", ((TextView) row.findViewById(R.id.unread_user_alias)).getText().toString());
        assertEquals("说得好", ((TextView) row.findViewById(R.id.unread_content)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.message_no_comment_tip).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_publish_unread).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_service_unread).getVisibility());

        // Tapping the post row clears only its own dot and resets the publish flag to null, then
        // starts PersonInfoActivity.
        main.findViewById(R.id.message_publish_item).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.message_publish_unread).getVisibility());
        assertNull(AppPrefs.get(app).getHasPublishUnreadTime());
        assertEquals(PersonInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Jobs 55, BG4: stored notices page by time, ten at a time, newest first; a webpage notice opens in ProcessWebActionActivity. */
    @Test
    public void systemNoticesPageByTimeAndOpenWebpage() throws Exception {
        // Twelve notices dated on increasing days, so the newest is number 12. Only that one is a
        // webpage notice.
        for (int i = 1; i <= 12; i++) {
            store("n" + i, i == 12 ? "webpage" : "text", String.format("2015-07-%02d 10:00:00", i), "通知" + i);
        }
        MessageServiceActivity screen = Robolectric.buildActivity(MessageServiceActivity.class).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.message_services);
        // The pull-to-refresh list adds a header row and wraps the adapter. Unwrapping gives
        // counts and positions without the header.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        assertEquals(10, adapter.getCount());
        View newest = adapter.getView(0, null, list.getRefreshableView());
        assertEquals("通知12", ((TextView) newest.findViewById(R.id.frist_line_title)).getText().toString());
        // Ten notices newest first means positions 0 to 9 hold numbers 12 down to 3. The summary
        // text comes from store().
        assertEquals("summary 通知3", ((NotificatioinDbItemInfo) adapter.getItem(9)).mNotificationContent);

        // Pulling from the bottom loads the next page: the two remaining notices make the count
        // 12, with number 1 last. A second pull finds nothing, shows the toast and leaves the
        // count unchanged.
        TestScreens.pull(list, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(12, adapter.getCount());
        assertEquals("通知1", ((NotificatioinDbItemInfo) adapter.getItem(11)).mNotificationTitle);
        TestScreens.pull(list, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已经没有啦!", ShadowToast.getTextOfLatestToast());
        assertEquals(12, adapter.getCount());

        // Click positions count the header. Position 2 is notice 11, a plain text notice that
        // starts nothing, and position 1 is notice 12, the webpage.
        list.getRefreshableView().performItemClick(null, 2, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.getRefreshableView().performItemClick(null, 1, 0);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProcessWebActionActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("通知12", web.getStringExtra("activity_title"));
        assertEquals(TestBackend.HOST + "novice_guide.html", web.getStringExtra("action_url"));
    }

    /** Job 56: clearing asks first, then empties the store and the list; reopened, the screen shows the empty tip and the clear button is off. */
    @Test
    public void clearAllNoticesAfterConfirm() throws Exception {
        store("c1", "text", "2015-08-01 10:00:00", "要清除的通知");
        MessageServiceActivity screen = Robolectric.buildActivity(MessageServiceActivity.class).setup().get();
        TextView clear = screen.findViewById(R.id.right);
        // The clear button shows white while notices exist and grey once the store is empty.
        assertEquals(screen.getResources().getColor(R.color.white), clear.getCurrentTextColor());
        clear.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.global_help_message_clear_system_notification),
                ((TextView) confirm.findViewById(R.id.custom_dialog_message)).getText().toString());
        confirm.findViewById(R.id.custom_dialog_positive).performClick();
        // Clearing finishes asynchronously, so the test waits for the list to be hidden before
        // checking the database and the button colour.
        TestBackend.waitFor(() -> screen.findViewById(R.id.message_services).getVisibility() == View.GONE);
        assertTrue(NotificationDatabaseUtils.getNotificationList(app, null, 1, 10).isEmpty());
        assertEquals(screen.getResources().getColor(R.color.grey_949393), clear.getCurrentTextColor());

        MessageServiceActivity reopened = Robolectric.buildActivity(MessageServiceActivity.class).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.no_notification_tip).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.message_services).getVisibility());
        // The same dialog before and after the click proves that the clear button opens no
        // confirmation when there is nothing to clear.
        Dialog before = ShadowDialog.getLatestDialog();
        reopened.findViewById(R.id.right).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** Job 57: empty feedback is refused with a tip; typed feedback reaches the stand-in and the screen closes. */
    @Test
    public void productFeedbackIsSent() throws Exception {
        TestUsers.registerAndLogin(TestUsers.newTel(), "secret1");
        ProductFeedbackActivity screen = Robolectric.buildActivity(ProductFeedbackActivity.class).setup().get();
        // An empty submit shows the not-input tip and leaves the screen open.
        screen.findViewById(R.id.message_feedback_commit).performClick();
        assertEquals(screen.getString(R.string.global_help_message_feedback_not_input), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The nanoTime suffix makes the text unique among feedback the backend already holds from
        // earlier runs.
        String text = "希望多一些周末兼职 " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.message_feedback_edit)).setText(text);
        screen.findViewById(R.id.message_feedback_commit).performClick();
        TestBackend.waitFor(screen::isFinishing);
        // The backend lists every feedback it has received. If the same text appears more than
        // once, the loop keeps the last match.
        JSONArray all = new JSONObject(TestBackend.call("GET", "_stub/feedback")).getJSONArray("feedback");
        JSONObject mine = null;
        for (int i = 0; i < all.length(); i++) {
            if (text.equals(all.getJSONObject(i).getString("content"))) {
                mine = all.getJSONObject(i);
            }
        }
        assertNotNull(mine);
        // The feedback is recorded under the logged-in user's id.
        assertEquals(UserBaseInfo.currentUser().mUserId, mine.getString("uid"));
    }

    /** Jobs 10, BG5: the update dialog's button downloads the apk to storage, notifies "下载完成" and opens the installer. */
    @Test
    public void updateDownloadsApkAndOpensInstaller() throws Exception {
        // Mounted storage is required before the download service will write the apk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity checks for an update on start and shows UpdateDialog once the backend
        // answers.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_version_btn).performClick();
        Intent start;
        // Other services may be started before the download one, so started services are drained
        // until DownloadIntentService's intent turns up.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!DownloadIntentService.class.getName().equals(start.getComponent().getClassName()));
        assertEquals(TestBackend.HOST + "download/zhixiaoer-1.1.apk", start.getStringExtra("url"));

        // Runs the service with the captured intent, so it downloads the URL that the dialog
        // passed.
        Robolectric.buildService(DownloadIntentService.class, start).create().startCommand(0, 1);
        TestBackend.waitFor(() -> !shadowOf(notificationManager()).getAllNotifications().isEmpty());
        Notification done = shadowOf(notificationManager()).getNotification(0);
        assertEquals("下载完成", shadowOf(done).getContentText());
        File apk = new File(Environment.getExternalStorageDirectory(), "ZHIXER.apk");
        // The backend's response text, encoded as UTF-8, should match the saved file byte for
        // byte.
        byte[] expected = TestBackend.call("GET", "download/zhixiaoer-1.1.apk").getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
        // The finished notification opens the installer for the saved file. The service also
        // starts the same view intent directly, as checked below.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(apk), opened.getData());
    }

    /** BG5's failures: a URL the stand-in does not serve ends in "下载失败"; with no storage card only a toast shows. */
    @Test
    public void downloadFailures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A version the backend does not serve, so the request fails.
        Intent bad = new Intent(app, DownloadIntentService.class).putExtra("url", TestBackend.HOST + "download/zhixiaoer-0.9.apk");
        Robolectric.buildService(DownloadIntentService.class, bad).create().startCommand(0, 1);
        TestBackend.waitFor(() -> !shadowOf(notificationManager()).getAllNotifications().isEmpty());
        // A failed download posts the failure text and leaves no apk file behind.
        assertEquals("下载失败", shadowOf(shadowOf(notificationManager()).getNotification(0)).getContentText());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ZHIXER.apk").exists());

        // With storage removed, the service only shows a toast and posts no notification.
        // Cancelling first makes that check meaningful.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        notificationManager().cancelAll();
        Robolectric.buildService(DownloadIntentService.class, bad).create().startCommand(0, 1);
        TestBackend.waitFor(() -> "请检查存储卡是否存在!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    /** Registers and logs in a new user, completes base info with the stand-in's seed college, and logs in again. */
    private String userWithBaseInfo(String alias) throws Exception {
        // Returns the tel so callers can log back in as this user after acting as someone else.
        String tel = TestUsers.newTel();
        TestUsers.registerAndLogin(tel, "secret1");
        TestUsers.finishBaseInfo(alias, "2014");
        TestUsers.login(tel, "secret1");
        return tel;
    }

    /** Publishes a campus post as the logged-in user, the way PublishBookActivity does; returns its msgId. */
    private String publish(String content) throws Exception {
        Map<String, String> params = new HashMap<>();
        // The app's version string is sent with the post.
        params.put("ver", app.getString(R.string.app_version));
        params.put("catId", "schoolsq");
        params.put("content", content);
        AtomicReference<String> reply = new AtomicReference<>();
        // The callbacks store either the response text or the error's text. Error text will not
        // parse as JSON, so a failed publish stops the test at the parse below.
        FileUploadManger.getInstance().addPutUploadFileRequest(APIConstant.API_COMMUNITY_PUBLISH, new HashMap<>(), params,
                reply::set, error -> reply.set(error.toString()), null);
        TestBackend.waitFor(() -> reply.get() != null);
        return new JSONObject(reply.get()).getJSONObject("data").getString("msgId");
    }

    /** Polls the stand-in with the app's request, as NotificationRequestManager does, and wraps the reply as its broadcast. */
    private Intent pollIntent() throws Exception {
        // The poll is sent as whoever is logged in, so the reply holds that user's notices and
        // counters.
        JSONObject reply = TestUsers.send(cb -> new GetNotificationRequest(cb, null));
        return new Intent(ACTION).putExtra("notification_info", reply.toString());
    }

    /**
     * Builds a reply in the same shape as a real poll, with a fixed pullTime and likeMsg "0".
     * sysMsg is inserted as raw JSON array text, and the counters as strings. For example,
     * crafted("[]", "1", "0") yields an empty sysMsg, publishMsg "1" and commentMsg "0".
     */
    private Intent crafted(String sysMsg, String publishMsg, String commentMsg) {
        return new Intent(ACTION).putExtra("notification_info", "{\"code\":0,\"msg\":\"\",\"data\":{\"pullTime\":\"2015-07-02 10:00:00\","
                + "\"sysMsg\":" + sysMsg + ",\"publishMsg\":\"" + publishMsg + "\",\"commentMsg\":\"" + commentMsg + "\",\"likeMsg\":\"0\"}}");
    }

    /** Sends the broadcast to the manifest's receiver and runs it. */
    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the receiver's handling synchronously, so callers can assert
        // on its effects right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void store(String id, String type, String time, String title) {
        NotificatioinDbItemInfo item = new NotificatioinDbItemInfo();
        item.mNotificationId = id;
        item.mNotificationType = type;
        item.mNotificationTime = time;
        item.mNotificationTitle = title;
        item.mNotificationContent = "summary " + title;
        // Only webpage notices get an action URL, the page the click test expects to open. Others
        // get an empty string.
        item.mNotificationActionUrl = "webpage".equals(type) ? TestBackend.HOST + "novice_guide.html" : "";
        // Stored as unread, matching what the receiver saves for a new notice.
        item.mNotificationUnreadStatus = "1";
        NotificationDatabaseUtils.insert(app, item);
    }

    private List<Intent> broadcasts() {
        // Every broadcast the app has sent with this action, including those sent by deliver().
        // The polling test relies on sending none of its own.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> ACTION.equals(i.getAction())).toList();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The last notification posted. It throws if none has been posted yet.
     */
    private Notification latestNotification() {
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        return all.get(all.size() - 1);
    }

    /** The service's loop never ends on its own; stop it so it does not poll into later tests. */
    @SuppressWarnings("removal")
    private static void stopPollingLoop() {
        // Finds the service's loop thread by its name. Where Thread.stop is unsupported it throws
        // UnsupportedOperationException, and the thread is interrupted instead.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("Request Notification info".equals(thread.getName())) {
                try {
                    thread.stop();
                } catch (UnsupportedOperationException e) {
                    thread.interrupt();
                }
            }
        }
    }
}
