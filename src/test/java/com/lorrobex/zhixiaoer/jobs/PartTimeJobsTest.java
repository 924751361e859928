/*
 * Drives the app's job screens end to end under Robolectric, with requests going to the backend
 * reached through TestBackend. The screens covered are the home list, choosing a city and locating
 * the device, the quick entries and filters, job and company detail, applying and collecting, and
 * the my-jobs and collection lists. Each test builds real activities and fragments and waits
 * through TestBackend.waitFor for results to reach the views. It then checks views, toasts,
 * started intents and saved preferences. State passes through AppPrefs (selected city, kept filter
 * lists), the user TestUsers logs in, and a shared-preferences file that setFix writes for the
 * location code. The helpers at the end read list titles, simulate finger drags, open drop-downs
 * and prepare a user who is allowed to apply.
 */
package com.lorrobex.zhixiaoer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.TestBackend;
import com.lorrobex.zhixiaoer.TestScreens;
import com.lorrobex.zhixiaoer.TestUsers;
import com.lorrobex.zhixiaoer.activity.CompanyDetaiActivity;
import com.lorrobex.zhixiaoer.activity.FinishBaseInfoActivity;
import com.lorrobex.zhixiaoer.activity.JobDetailActivity;
import com.lorrobex.zhixiaoer.activity.JobListNoSelectActivity;
import com.lorrobex.zhixiaoer.activity.JobListSelectActivity;
import com.lorrobex.zhixiaoer.activity.JobSubscribeActivity;
import com.lorrobex.zhixiaoer.activity.MainActivity;
import com.lorrobex.zhixiaoer.activity.MyCollectionActivity;
import com.lorrobex.zhixiaoer.activity.MyJobActivity;
import com.lorrobex.zhixiaoer.activity.ProcessWebActionActivity;
import com.lorrobex.zhixiaoer.activity.RealAuthenticationActivity;
import com.lorrobex.zhixiaoer.activity.SelectCityActivity;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.FristEntryPrefs;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.fragment.FristPageFragment;
import com.lorrobex.zhixiaoer.httpresponse.JobListDetailHttpResponse.JobItemDetailInfo;
import com.lorrobex.zhixiaoer.fragment.MyApplyJobFragment;
import com.lorrobex.zhixiaoer.fragment.MyInterviewJobFragment;
import com.lorrobex.zhixiaoer.fragment.MyWaitEntryJobFragment;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.manager.FileUploadManger;
import com.lorrobex.zhixiaoer.utils.LocationPositionManager;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.ApplyJobRequest;
import com.lorrobex.zhixiaoer.volleyinterface.CancleApplyJobRequest;
import com.lorrobex.zhixiaoer.volleyinterface.CollectionJobRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetCollectionJobRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetJobDetailRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetUserPreferenceRequest;
import com.lorrobex.zhixiaoer.volleyinterface.IdentityAuthenticationRequest;
import com.lorrobex.zhixiaoer.volleyinterface.ModifyUserBaseInfoRequest;
import com.lorrobex.zhixiaoer.volleyinterface.MyJobListRequest;
import com.lorrobex.zhixiaoer.weight.CustomDialog;
import com.lorrobex.zhixiaoer.weight.selecttab.ExpandTabView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Robolectric simulates the activities, dialogs, toasts, popups and main looper, and the tests
 * inspect them through shadowOf instead of a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PartTimeJobsTest {

    /**
     * These are the six titles the backend holds for city 731. The home and filter tests compare
     * them as sets because those lists' order is not asserted, while the newest-first test checks
     * its own fixed order.
     */
    private static final List<String> CHANGSHA_JOBS = Arrays.asList("周末超市饮品促销", "商圈派发传单",
            "电话客服（可实习）", "校园推广经理", "App 测试员", "新品发布会礼仪模特");

    @Before
    public void setUp() throws Exception {
        // ensureUp runs before every test, ahead of the logout, so that each test starts from the
        // same backend and an empty user.
        TestBackend.ensureUp();
        // the user and the auto-login of an earlier test must not carry over
        UserBaseInfo.currentUser().logout();
    }

    /** Job 29: Home lists the city's jobs, pages up, reloads down, opens a row; the banner plays. */
    @Test
    public void homeListsCityJobsAndOpensDetail() throws Exception {
        // Both the name and the id of the city are written before MainActivity is built, so the
        // very first home request already asks for city 731.
        AppPrefs.get(app()).setSelectCityName("长沙");
        AppPrefs.get(app()).setSelectCityId("731");
        FristPageFragment home = openHome();
        PullToRefreshListView list = home.getView().findViewById(R.id.frist_page_job_list);
        // The list fills asynchronously after the fragment is built, so nothing is checked until
        // all six rows have arrived.
        TestBackend.waitFor(() -> titles(list).size() == 6);
        assertEquals(new HashSet<>(CHANGSHA_JOBS), new HashSet<>(titles(list)));

        // The banner pager is the first child of the indicator view, and its current item starts
        // at 0.
        ViewPager banner = (ViewPager) ((ViewGroup) home.getView().findViewById(R.id.indicate_view)).getChildAt(0);
        assertEquals(0, banner.getCurrentItem());
        // Moving the main looper's clock forward three seconds lets the banner's scheduled step
        // run without real waiting, which takes it from item 0 to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());

        // A pull-up at the end of six rows asks for the next page. The backend has no more, so the
        // no-more-jobs toast shows and the row count stays at 6.
        pull(list, true);
        TestBackend.waitFor(() -> "没有更多兼职了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, titles(list).size());
        // Toasts are cleared first so that the null check below proves the pull-down reload raised
        // no toast at all, instead of still seeing the earlier one.
        ShadowToast.reset();
        pull(list, false);
        TestBackend.waitFor(() -> !list.isRefreshing());
        assertEquals(6, titles(list).size());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The first title is read before the click so it can be matched later against the
        // backend's detail for the ids the intent carries.
        String first = titles(list).get(0);
        // Position 2 is the first job row, because position 1 holds the head view (see headView)
        // and position 0 a row before it. The click therefore opens titles(list).get(0).
        list.getRefreshableView().performItemClick(null, 2, 2);
        Intent detail = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("731", detail.getStringExtra("city_id_key"));
        // The detail is looked up with the intent's own city and job ids, and its title is
        // compared. This proves the ids point at the clicked row without the test knowing which id
        // that row has.
        assertEquals(first, jobDetail(detail.getStringExtra("city_id_key"), detail.getStringExtra("job_id_key"))
                .getJSONObject("data").getString("title"));
    }

    /** Job 29's tips: a city without jobs clears the list; a network error shows the retry view, a tap reloads. */
    @Test
    public void homeShowsEmptyAndNetworkErrorTips() throws Exception {
        // City 27 holds no jobs, so the first load ends with the empty toast and no title rows at
        // all.
        AppPrefs.get(app()).setSelectCityName("武汉");
        AppPrefs.get(app()).setSelectCityId("27");
        FristPageFragment home = openHome();
        PullToRefreshListView list = home.getView().findViewById(R.id.frist_page_job_list);
        TestBackend.waitFor(() -> "暂无相关兼职".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(titles(list).isEmpty());

        View tip = home.getView().findViewById(R.id.network_error_tip);
        // The default selector is saved so the finally block can put it back, because the later
        // tap and the tests after this one need real connections.
        ProxySelector normal = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // nothing listens there: the phone is offline
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // A pull-down reload made under the unreachable proxy fails, and the test waits for the
        // retry tip to become visible.
        try {
            pull(list, false);
            TestBackend.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        } finally {
            // The selector is restored before the tap below, so the retry reload reaches the
            // backend again.
            ProxySelector.setDefault(normal);
        }
        // The server-error toast is checked after the restore. It is still the latest toast, the
        // one raised by the failed reload.
        assertEquals(home.getString(R.string.global_help_message_server_error_tip), ShadowToast.getTextOfLatestToast());
        // Tapping the tip reloads the list and hides the tip again. With city 27 still empty, the
        // empty toast becomes the latest toast once more.
        tip.performClick();
        TestBackend.waitFor(() -> tip.getVisibility() == View.GONE);
        assertEquals("暂无相关兼职", ShadowToast.getTextOfLatestToast());
    }

    /** Job 30: the city index is sorted by first letter; a choice is saved, returned and Home reloads. */
    @Test
    public void selectCitySavesChoiceAndReloadsHome() throws Exception {
        // No city is set here, so home starts from its default, which the pick intent shows to be
        // 731.
        FristPageFragment home = openHome();
        FragmentActivity main = home.getActivity();
        // The left title button starts SelectCityActivity for a result and passes it the current
        // city id.
        home.getView().findViewById(R.id.left).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("731", pick.getStringExtra("city_id_key"));

        // The page is built from that same intent, so it knows which city is current, which the
        // same-city case further down relies on.
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        ListView cities = select.findViewById(R.id.city_list);
        // The city list stays hidden until the city data arrive, so visibility is the signal that
        // the list can be read.
        TestBackend.waitFor(() -> cities.getVisibility() == View.VISIBLE);
        ListAdapter adapter = cities.getAdapter();
        List<String> names = new ArrayList<>();
        // Each row is built with a null convertView and its name is read, which gives the
        // adapter's order of cities.
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, cities).findViewById(R.id.city_name)).getText().toString());
        }
        assertEquals(Arrays.asList("北京", "长沙", "上海", "武汉"), names);
        // The adapter's section letters line up with the names: one letter per city, in the same
        // sorted order as the names above.
        assertEquals(Arrays.asList("b", "c", "s", "w"), Arrays.asList(((SectionIndexer) adapter).getSections()));

        // Position 2 is the third name, so city id 21 is chosen. The page finishes and saves the
        // city's id, its name and a county list that includes one of its districts.
        cities.performItemClick(null, 2, 2);
        TestBackend.waitFor(select::isFinishing);
        assertEquals("21", AppPrefs.get(app()).getSelectCityId());
        assertEquals("上海", AppPrefs.get(app()).getSelectCityName());
        assertTrue(AppPrefs.get(app()).getCountryJsonString().contains("浦东新区"));

        // receiveResult hands MainActivity the result intent the finished page set, as
        // onActivityResult would get it. Home then reloads for city 21, whose only job is shown,
        // and the left button shows the new name.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        PullToRefreshListView list = home.getView().findViewById(R.id.frist_page_job_list);
        TestBackend.waitFor(() -> titles(list).equals(Collections.singletonList("前端开发实习生")));
        assertEquals("上海", ((TextView) home.getView().findViewById(R.id.left)).getText().toString());

        // the saved city picked again only closes the page
        Intent again = new Intent(app(), SelectCityActivity.class).putExtra("city_id_key", "21");
        // The page is opened with 21 already saved as the current city, this time from a
        // hand-built intent rather than from home.
        SelectCityActivity same = Robolectric.buildActivity(SelectCityActivity.class, again).setup().get();
        ListView sameCities = same.findViewById(R.id.city_list);
        TestBackend.waitFor(() -> sameCities.getVisibility() == View.VISIBLE);
        // Row 2 is city 21 again, the saved one, so the page closes at once and leaves its result
        // at RESULT_CANCELED.
        sameCities.performItemClick(null, 2, 2);
        assertTrue(same.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
    }

    /** Job 31 and BG6: a located city other than the saved one is offered; OK switches, saves and reloads. */
    @Test
    public void locatedCityIsOfferedAndSwitchedTo() throws Exception {
        AppPrefs.get(app()).setSelectCityName("长沙");
        AppPrefs.get(app()).setSelectCityId("731");
        // The location values are written before MainActivity is built, so its start-up location
        // request already reads a city that differs from the saved 731.
        setFix("39.99", "116.48", "北京市", "010");
        FristPageFragment home = openHome();

        // The offer to switch cities is a CustomDialog, and the test waits until one is showing.
        TestBackend.waitFor(() -> shownDialog() != null);
        // the fix is kept with its area code minus the leading zero, and read back by the app
        assertEquals("10", ToolsCommonUtils.getLocationInfo().citycode);
        assertEquals("北京市", ToolsCommonUtils.getLocationInfo().city);
        // A successful location also stores the time it succeeded.
        assertNotNull(ImportDataPrefs.get(app()).getLocationSuccessTime());
        Dialog dialog = shownDialog();
        // The expected message is the resource format filled with the located city's name, so a
        // change to the wording keeps this check in step.
        assertEquals(home.getString(R.string.global_help_message_curr_city_setting_tip, "北京市"),
                ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());

        // The positive button switches city. The saved id becomes the area code without its zero,
        // which is 10, and home reloads with city 10's two jobs.
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        PullToRefreshListView list = home.getView().findViewById(R.id.frist_page_job_list);
        TestBackend.waitFor(() -> titles(list).contains("车展礼仪模特"));
        assertEquals("10", AppPrefs.get(app()).getSelectCityId());
        assertEquals("北京市", ((TextView) home.getView().findViewById(R.id.left)).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("车展礼仪模特", "展会咨询台客服")), new HashSet<>(titles(list)));

        // a one-shot listener that leaves inside its callback
        LocationPositionManager manager = ZhiXiaoErApp.getInstance().mLocationPositionManager;
        // A null value means the callback has not run yet; a plain boolean could not tell that
        // apart from a false report.
        AtomicReference<Boolean> told = new AtomicReference<>();
        manager.registGetLocationSucessListener(new LocationPositionManager.GetLocationSucessListener() {
            @Override
            public void getLocationSucessRefresh(boolean isSuccess) {
                manager.unregistGetLocationSucessListener(this);
                told.set(isSuccess);
            }
        });
        // The request is forced. The listener removes itself during its own callback, and it must
        // still be called and told true.
        manager.requestLocationPosition(true);
        TestBackend.waitFor(() -> told.get() != null);
        assertTrue(told.get());
    }

    /** Job 31's failures: no fix shows the failure title over city 731; a fix without a city also shows the tip. */
    @Test
    public void locationFailureShowsTitleAndTip() throws Exception {
        // No location values were written, so locating fails. Home still loads city 731's six
        // jobs, while the title shows the failure text.
        FristPageFragment home = openHome();
        TextView city = home.getView().findViewById(R.id.left);
        PullToRefreshListView list = home.getView().findViewById(R.id.frist_page_job_list);
        TestBackend.waitFor(() -> titles(list).size() == 6);
        assertEquals(home.getString(R.string.global_help_message_logcation_position_fail), city.getText().toString());
        // A failed location leaves no location info for the app to read back.
        assertNull(ToolsCommonUtils.getLocationInfo());

        // This location has coordinates and an area code but no city name.
        setFix("28.19", "112.98", null, "0731");
        // A second MainActivity is built so that its start-up location request reads the new
        // values.
        FristPageFragment again = openHome();
        // showedToast matches any toast raised so far, not only the latest one, so it finds the
        // tip even if another toast came after it.
        TestBackend.waitFor(() -> ShadowToast.showedToast(home.getString(R.string.global_help_message_logcation_position_fail_tip)));
        assertEquals(home.getString(R.string.global_help_message_logcation_position_fail),
                ((TextView) again.getView().findViewById(R.id.left)).getText().toString());
    }

    /** Job 31 without a saved city: a fix after the first request shows its city and reloads Home; a reused row (job 29) drops the old distance. */
    @Test
    public void laterFixReloadsHomeForItsCity() throws Exception {
        // With no saved city and no location yet, the first load falls back to city 731's six
        // jobs.
        FristPageFragment home = openHome();
        PullToRefreshListView list = home.getView().findViewById(R.id.frist_page_job_list);
        TestBackend.waitFor(() -> titles(list).size() == 6);
        // the stand-in answers a location request at once, so the later fix is asked for here
        setFix("31.23", "121.47", "上海市", "021");
        // A forced request reads the new location. Home follows it to the single job of that city
        // and shows the located city's name.
        ZhiXiaoErApp.getInstance().mLocationPositionManager.requestLocationPosition(true);
        TestBackend.waitFor(() -> titles(list).equals(Collections.singletonList("前端开发实习生")));
        assertEquals("上海市", ((TextView) home.getView().findViewById(R.id.left)).getText().toString());

        // a fix without a city drops the coordinates, so the reloaded job has no distance
        ListView lv = list.getRefreshableView();
        // Position 2 is the single job's row. Built now, its distance ends in km because the
        // location carries coordinates.
        View row = lv.getAdapter().getView(2, null, lv);
        assertTrue(distance(row).endsWith("km"));
        setFix("31.23", "121.47", null, "021");
        ZhiXiaoErApp.getInstance().mLocationPositionManager.requestLocationPosition(true);
        // Idling the looper lets the main thread handle the location result before the reload is
        // pulled.
        shadowOf(Looper.getMainLooper()).idle();
        pull(list, false);
        // Every check builds a fresh row so it sees the reloaded data, and the wait ends once the
        // distance reads empty.
        TestBackend.waitFor(() -> distance(lv.getAdapter().getView(2, null, lv)).isEmpty());
        // The old row is passed back as convertView and must also come back with an empty
        // distance, so a reused view does not keep the earlier value.
        assertEquals("", distance(lv.getAdapter().getView(2, row, lv)));
    }

    /** Job 32: each quick entry opens its list with its filter; internship only shows a tip. */
    @Test
    public void quickEntriesOpenTheirLists() throws Exception {
        AppPrefs.get(app()).setSelectCityName("长沙");
        AppPrefs.get(app()).setSelectCityId("731");
        FristPageFragment home = openHome();
        // The quick-entry grid lives in the list's head view, which headView builds.
        AdapterView<?> grid = headView(home).findViewById(R.id.job_fast_entry);
        // Each entry is the filter that grid position passes on. For example, position 0 passes 1
        // to JobListNoSelectActivity and position 2 passes 4 to JobListSelectActivity. Null marks
        // position 3, which starts no activity and only shows a tip.
        String[] filters = {"1", "2", "4", null, "5", "3"};
        for (int i = 0; i < filters.length; i++) {
            grid.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each turn of the loop sees
            // only the intent its own click started.
            Intent next = shadowOf(home.getActivity()).getNextStartedActivity();
            if (filters[i] == null) {
                assertNull(next);
                assertEquals(home.getString(R.string.global_help_message_pratical_job_wait), ShadowToast.getTextOfLatestToast());
                continue;
            }
            assertEquals(filters[i], next.getStringExtra("default_job_smart_fillter_key"));
            assertEquals(i == 0 ? JobListNoSelectActivity.class.getName() : JobListSelectActivity.class.getName(),
                    next.getComponent().getClassName());
        }
        // Position 2 is opened again and its intent is built into a real screen. Filter 4 sets tab
        // 2's title and narrows the list to three of the city's jobs.
        grid.performItemClick(null, 2, 2);
        JobListSelectActivity weekend = Robolectric.buildActivity(JobListSelectActivity.class,
                shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        PullToRefreshListView list = weekend.findViewById(R.id.select_job_list);
        TestBackend.waitFor(() -> !titles(list).isEmpty());
        assertEquals("周末兼职", ((ExpandTabView) weekend.findViewById(R.id.expandtab_view)).getTitle(2));
        assertEquals(new HashSet<>(Arrays.asList("周末超市饮品促销", "校园推广经理", "新品发布会礼仪模特")),
                new HashSet<>(titles(list)));
    }

    /** Job 33: area, type and smart drop-downs fetch their lists, keep them, reload on each choice; back closes first. */
    @Test
    public void filterDropDownsReloadTheList() throws Exception {
        // Only the id is set, and the page is built without an intent, so it starts with no preset
        // filter.
        AppPrefs.get(app()).setSelectCityId("731");
        JobListSelectActivity page = Robolectric.buildActivity(JobListSelectActivity.class).setup().get();
        PullToRefreshListView list = page.findViewById(R.id.select_job_list);
        ExpandTabView tabs = page.findViewById(R.id.expandtab_view);
        TestBackend.waitFor(() -> titles(list).size() == 6);
        // a pull-up that failed asks for the same page when pulled again
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        // swapQueue returns the queue it replaced, so that queue is kept for restoring in finally.
        // The offline queue records each request body into sent instead of sending it.
        RequestQueue online = TestBackend.swapQueue(TestBackend.offlineQueue(sent));
        try {
            TestScreens.pull(list, false);
            // The first failed pull-up has to record one body and raise a toast before the second
            // pull, so the retry is a separate request.
            TestBackend.waitFor(() -> sent.size() == 1 && ShadowToast.getTextOfLatestToast() != null);
            TestScreens.pull(list, false);
            TestBackend.waitFor(() -> sent.size() == 2);
        } finally {
            // Swapping back returns the offline queue, and that queue is then stopped.
            TestBackend.swapQueue(online).stop();
        }
        // Page 1 came from the first load, so both the failed pull-up and its retry ask for page
        // 2. Only the retry's body is checked here.
        assertEquals("2", new JSONObject(sent.get(1)).getString("page"));

        // Each choice narrows the list and sets its tab's title. The area gives two jobs, the type
        // then gives one, and the smart filter gives none, which ends in the empty toast.
        choose(tabs, 0, "岳麓区");
        TestBackend.waitFor(() -> titles(list).size() == 2);
        assertEquals("岳麓区", tabs.getTitle(0));
        choose(tabs, 1, "校园经理");
        TestBackend.waitFor(() -> titles(list).equals(Collections.singletonList("校园推广经理")));
        choose(tabs, 2, "实习");
        TestBackend.waitFor(() -> "暂无相关兼职".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(titles(list).isEmpty());
        assertEquals("实习", tabs.getTitle(2));
        // Each of the three drop-down lists that were fetched is kept in AppPrefs as JSON,
        // together with the update time the backend sent.
        assertTrue(AppPrefs.get(app()).getCountryJsonString().contains("\"updateTime\":\"20150601\""));
        assertTrue(AppPrefs.get(app()).getJobTypeJsonString().contains("\"updateTime\":\"20150601\""));
        assertTrue(AppPrefs.get(app()).getJobFillterJsonString().contains("\"updateTime\":\"20150601\""));

        // a new screen opens the kept lists at once, and back closes the open one before leaving
        JobListSelectActivity next = Robolectric.buildActivity(JobListSelectActivity.class).setup().get();
        ExpandTabView nextTabs = next.findViewById(R.id.expandtab_view);
        ((ViewGroup) nextTabs).getChildAt(1).performClick();
        // On the new screen the type tab's popup shows at once, without the wait that choose
        // needs.
        assertTrue(latestPopup().isShowing());
        // The first back press only closes the open popup and the screen stays; the second back
        // press finishes it.
        next.onBackPressed();
        assertFalse(latestPopup().isShowing());
        assertFalse(next.isFinishing());
        next.onBackPressed();
        assertTrue(next.isFinishing());
    }

    /** Job 34: Home's "new" entry lists the city's jobs newest first and opens a row. */
    @Test
    public void newJobsListedNewestFirst() throws Exception {
        AppPrefs.get(app()).setSelectCityName("长沙");
        AppPrefs.get(app()).setSelectCityId("731");
        FristPageFragment home = openHome();
        ((AdapterView<?>) headView(home).findViewById(R.id.job_fast_entry)).performItemClick(null, 0, 0);
        // Grid position 0, the new-jobs entry, is clicked just above, and its intent opens
        // JobListNoSelectActivity.
        JobListNoSelectActivity page = Robolectric.buildActivity(JobListNoSelectActivity.class,
                shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        PullToRefreshListView list = page.findViewById(R.id.no_select_job_list);
        TestBackend.waitFor(() -> titles(list).size() == 6);
        // The page title is checked first, then the six jobs in the backend's newest-first order.
        assertEquals("最新兼职", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("周末超市饮品促销", "电话客服（可实习）", "新品发布会礼仪模特", "商圈派发传单",
                "校园推广经理", "App 测试员"), titles(list));

        // Position 1 is the first job row in this list, and its intent carries job id 101, which
        // is the first title.
        list.getRefreshableView().performItemClick(null, 1, 1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("job_id_key"));

        // a pull-up that failed asks for the same page when pulled again
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        RequestQueue online = TestBackend.swapQueue(TestBackend.offlineQueue(sent));
        try {
            TestScreens.pull(list, false);
            // On this page the first failed pull-up is recognised by its server-error toast.
            TestBackend.waitFor(() -> page.getString(R.string.global_help_message_server_error_tip)
                    .equals(ShadowToast.getTextOfLatestToast()));
            TestScreens.pull(list, false);
            TestBackend.waitFor(() -> sent.size() == 2);
        } finally {
            TestBackend.swapQueue(online).stop();
        }
        // Both recorded bodies ask for page 2: the one that failed and its retry.
        assertEquals("2", new JSONObject(sent.get(0)).getString("page"));
        assertEquals("2", new JSONObject(sent.get(1)).getString("page"));

        // the first row reused for a job without title, address, distance, salary or work time keeps none of them
        ListAdapter jobs = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The wrapped adapter holds only the jobs, so index 0 is the first job here, unlike the
        // list positions used above.
        View first = jobs.getView(0, null, list.getRefreshableView());
        JobItemDetailInfo bare = (JobItemDetailInfo) jobs.getItem(1);
        // The second job's fields are emptied in place and bound into the first job's view. This
        // checks that every text field is overwritten, even with an empty value.
        bare.title = bare.workAddr = bare.distance = bare.salary = bare.workTime = "";
        View reused = jobs.getView(1, first, list.getRefreshableView());
        for (int id : new int[] {R.id.job_name, R.id.job_detail_address, R.id.job_detail_distance,
                R.id.job_detail_salary, R.id.job_detail_work_time}) {
            assertEquals("", ((TextView) reused.findViewById(id)).getText().toString());
        }
    }

    /** Job 35: the subscription loads, its three checks stop an incomplete save, a save is kept and Home follows it. */
    @Test
    public void subscriptionIsSavedAndHomeFollowsIt() throws Exception {
        // A fresh phone number gives a logged-in user with no saved subscription.
        TestUsers.registerAndLogin(TestUsers.newTel(), "secret1");
        AppPrefs.get(app()).setSelectCityName("长沙");
        AppPrefs.get(app()).setSelectCityId("731");
        FristPageFragment home = openHome();
        PullToRefreshListView list = home.getView().findViewById(R.id.frist_page_job_list);
        TestBackend.waitFor(() -> titles(list).size() == 6);
        // The right title button opens JobSubscribeActivity.
        home.getView().findViewById(R.id.right).performClick();
        JobSubscribeActivity subscribe = Robolectric.buildActivity(JobSubscribeActivity.class,
                shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        AdapterView<?> areas = subscribe.findViewById(R.id.area_selector);
        AdapterView<?> types = subscribe.findViewById(R.id.type_selector);
        AdapterView<?> days = subscribe.findViewById(R.id.week_day_selector);
        // The day selector is the last to fill, with 21 choices; by then areas and types already
        // hold 5 and 6 rows.
        TestBackend.waitFor(() -> days.getAdapter().getCount() == 21);
        assertEquals(5, areas.getAdapter().getCount());
        assertEquals(6, types.getAdapter().getCount());

        View save = subscribe.findViewById(R.id.right);
        // Save is pressed with nothing chosen and then again after each choice. Each of the three
        // checks raises its own toast in turn: area first, then type, then free time.
        save.performClick();
        assertEquals(subscribe.getString(R.string.global_help_message_set_user_prefrence_no_select_area_tip),
                ShadowToast.getTextOfLatestToast());
        areas.performItemClick(null, 2, 2);
        save.performClick();
        assertEquals(subscribe.getString(R.string.global_help_message_set_user_prefrence_no_select_type_tip),
                ShadowToast.getTextOfLatestToast());
        types.performItemClick(null, 2, 2);
        save.performClick();
        assertEquals(subscribe.getString(R.string.global_help_message_set_user_prefrence_no_select_free_time_tip),
                ShadowToast.getTextOfLatestToast());
        days.performItemClick(null, 0, 0);
        save.performClick();
        // A complete save finishes the page and shows the success toast.
        TestBackend.waitFor(subscribe::isFinishing);
        assertEquals(subscribe.getString(R.string.global_help_message_set_user_prefrence_success_tip),
                ShadowToast.getTextOfLatestToast());

        // The saved subscription is read back from the backend for city 731. Day choice 0 is
        // stored as 100 in the mon field, and the area and type rows at index 2 are marked 1.
        JSONObject pref = TestUsers.send(cb -> new GetUserPreferenceRequest(cb, "731")).getJSONObject("data");
        assertEquals("100", pref.getJSONObject("date").getString("mon"));
        assertEquals("1", pref.getJSONArray("countyList").getJSONObject(2).getString("value"));
        assertEquals("1", pref.getJSONArray("typeList").getJSONObject(2).getString("value"));
        // Home reloads to follow the subscription and lists only the one matching job.
        TestBackend.waitFor(() -> titles(list).equals(Collections.singletonList("电话客服（可实习）")));
    }

    /** Job 36: a job's detail shows every field, its tags, countdown and state badge. */
    @Test
    public void jobDetailShowsEveryField() throws Exception {
        JobDetailActivity detail = openDetail("731", "101");
        assertEquals("周末超市饮品促销", text(detail, R.id.job_detail_title_name));
        assertEquals("120元/天", text(detail, R.id.job_detail_salary));
        assertEquals("日结", text(detail, R.id.job_detail_salary_end_way));
        // The backend gives the deadline in hours, and the screen shows it as days and hours. For
        // example, 50 hours shows as 2 days and 2 hours.
        int hours = Integer.parseInt(jobDetail("731", "101").getJSONObject("data").getString("applyDeadline"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dead_time_content).getVisibility());
        assertEquals(String.valueOf(hours / 24), text(detail, R.id.job_dead_day));
        assertEquals(String.valueOf(hours % 24), text(detail, R.id.job_dead_hour));
        // A job that is still running shows no state badge.
        assertEquals(View.GONE, detail.findViewById(R.id.job_detail_state).getVisibility());
        // The tags are compared by the resource id their backgrounds were created from (see
        // resOf).
        assertEquals(R.drawable.job_detail_tag_new, resOf(detail.findViewById(R.id.job_tag1)));
        assertEquals(R.drawable.job_detail_tag_recommont, resOf(detail.findViewById(R.id.job_tag2)));
        assertEquals("湘江饮品有限公司", text(detail, R.id.job_detail_company_name));
        assertEquals("10", text(detail, R.id.job_detail_recruitment_number));
        assertEquals("男女不限", text(detail, R.id.job_detail_sex_request_value));
        assertEquals("每周六、周日", text(detail, R.id.job_detail_work_day));
        assertEquals("09:00-17:00", text(detail, R.id.job_detail_work_time_hour));
        assertEquals("芙蓉区五一大道步步高超市", text(detail, R.id.job_detail_addr));
        assertEquals("在超市饮品区介绍新品、引导试饮。", text(detail, R.id.job_detail_work_content));
        assertEquals("形象好，口齿清楚", text(detail, R.id.job_detail_request_content));
        // Job 101 has no remarks, so the whole remarks row is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.job_detail_work_remarks_layout).getVisibility());
        assertEquals("0731-84001234 王经理", text(detail, R.id.job_detail_contact_way_content));
        // the parsed detail, its data included, can be saved or handed on like the response itself
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(
                CommonParserHttpResponse.getJobAllItemDetail(jobDetail("731", "101")));

        // writeObject above throws NotSerializableException if any object reachable from the
        // parsed detail is not Serializable, so passing proves the whole graph serializes. Job 106
        // is full: it has the full badge, no countdown, a women-only rule, visible remarks and
        // only one tag.
        JobDetailActivity full = openDetail("731", "106");
        assertEquals(R.drawable.job_detail_state_full, resOf(full.findViewById(R.id.job_detail_state)));
        assertEquals(View.GONE, full.findViewById(R.id.dead_time_content).getVisibility());
        assertEquals("仅限女生", text(full, R.id.job_detail_sex_request_value));
        assertEquals("需自备黑色高跟鞋", text(full, R.id.job_detail_remarks_content));
        assertEquals(View.GONE, full.findViewById(R.id.job_tag2).getVisibility());

        // Job 105 has ended: it shows the over badge, and the button shows the ended label.
        JobDetailActivity ended = openDetail("731", "105");
        assertEquals(R.drawable.job_detail_state_over, resOf(ended.findViewById(R.id.job_detail_state)));
        assertEquals(ended.getString(R.string.job_detail_end_apply_job), text(ended, R.id.job_detail_apply));

        // Job 202 in city 10 shows the unlimited label as its recruitment number.
        assertEquals("不限", text(openDetail("10", "202"), R.id.job_detail_recruitment_number));
    }

    /** Job 37: applying needs basic info, then real-name approval; then it succeeds and can be cancelled. */
    @Test
    public void applyNeedsBaseInfoAndRealNameThenCancels() throws Exception {
        // The phone number is kept because passRealName needs it to approve this user.
        String tel = TestUsers.newTel();
        TestUsers.registerAndLogin(tel, "secret1");
        JobDetailActivity detail = openDetail("10", "202");
        View apply = detail.findViewById(R.id.job_detail_apply_contenxt);

        // The first tap is refused until basic info is filled in, and it opens
        // FinishBaseInfoActivity.
        apply.performClick();
        TestBackend.waitFor(() -> "请先完善基本信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(FinishBaseInfoActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        finishBaseInfo();
        // Once basic info exists, the next refusal asks for real-name approval and opens
        // RealAuthenticationActivity.
        apply.performClick();
        TestBackend.waitFor(() -> "报名前请先通过实名认证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(RealAuthenticationActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        passRealName(tel);
        // After approval the tap applies. The button turns into cancel, and the applied list (type
        // 1) holds job 202.
        apply.performClick();
        TestBackend.waitFor(() -> detail.getString(R.string.global_help_message_apply_job_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(detail.getString(R.string.job_detail_cancel_apply_job), text(detail, R.id.job_detail_apply));
        assertEquals("202", myJobs("1").getJSONArray("data").getJSONObject(0).getString("jobId"));

        // A tap on an applied job cancels it. The applied list then answers with code 10060004,
        // the same code the collection test gets once its list is empty.
        apply.performClick();
        TestBackend.waitFor(() -> detail.getString(R.string.global_help_message_cancel_apply_job_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(detail.getString(R.string.job_detail_work_apply), text(detail, R.id.job_detail_apply));
        assertEquals(10060004, myJobs("1").getInt("code"));
    }

    /** Job 37's apply area: nothing is sent for an ended job; a cancel after a failed load and a reply without state or apply flag keep the screen. */
    @Test
    public void applyAreaOnEndedFailedOrPartialDetail() throws Exception {
        // Job 105 has ended, and no user is logged in yet.
        JobDetailActivity ended = openDetail("731", "105");
        ended.findViewById(R.id.job_detail_apply_contenxt).performClick();
        // The latest dialog is the one a request would show. It is not showing, so no request was
        // sent.
        assertFalse("no request for an ended job", ShadowDialog.getLatestDialog().isShowing());

        String tel = TestUsers.newTel();
        TestUsers.registerAndLogin(tel, "secret1");
        finishBaseInfo();
        passRealName(tel);
        // The application is made directly, so the backend knows job 202 is applied before the
        // screen loads.
        assertEquals(0, TestUsers.send(cb -> new ApplyJobRequest(cb, "10", "202")).getInt("code"));
        // The queue goes offline before the detail is built, so the detail's load fails with the
        // server-error toast.
        RequestQueue online = TestBackend.swapQueue(TestBackend.offlineQueue(new ArrayList<>()));
        Intent intent = new Intent(app(), JobDetailActivity.class).putExtra("job_id_key", "202").putExtra("city_id_key", "10");
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        try {
            TestBackend.waitFor(() -> detail.getString(R.string.global_help_message_server_error_tip)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestBackend.swapQueue(online).stop();
        }
        // Back online, a tap on the screen whose load failed still ends in cancelling the
        // application made above.
        detail.findViewById(R.id.job_detail_apply_contenxt).performClick();
        TestBackend.waitFor(() -> detail.getString(R.string.global_help_message_cancel_apply_job_success)
                .equals(ShadowToast.getTextOfLatestToast()));

        // The real detail reply, minus its state and applyFlag fields, is fed to the screen's
        // detail callback. TestScreens.callback finds that callback by the field name shown.
        JSONObject partial = jobDetail("10", "202");
        partial.getJSONObject("data").remove("state");
        partial.getJSONObject("data").remove("applyFlag");
        TestScreens.callback(detail, "mGetJobDetailCallback").sendRequestResult(partial);
        // The rest of the reply still renders. Since the earlier cancel went through, the next tap
        // applies again.
        assertEquals("展会咨询台客服", text(detail, R.id.job_detail_title_name));
        detail.findViewById(R.id.job_detail_apply_contenxt).performClick();
        TestBackend.waitFor(() -> detail.getString(R.string.global_help_message_apply_job_success)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 38: collect a job and cancel the collection. */
    @Test
    public void collectAndUncollectJob() throws Exception {
        TestUsers.registerAndLogin(TestUsers.newTel(), "secret1");
        // Collecting needs a logged-in user, so the detail for job 103 is opened after the login
        // above.
        JobDetailActivity detail = openDetail("731", "103");
        TextView label = detail.findViewById(R.id.job_detail_collection_text);

        // The first tap collects: the success toast shows, the label switches to collected, and
        // job 103 heads the backend's collection list.
        detail.findViewById(R.id.job_detail_collection).performClick();
        TestBackend.waitFor(() -> detail.getString(R.string.global_help_message_collection_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(detail.getString(R.string.job_detail_already_collection_job), label.getText().toString());
        assertEquals("103", TestUsers.send(cb -> new GetCollectionJobRequest(cb, 20, 1))
                .getJSONArray("data").getJSONObject(0).getString("jobId"));

        // A second tap cancels the collection, after which the collection list answers with code
        // 10060004.
        detail.findViewById(R.id.job_detail_collection).performClick();
        TestBackend.waitFor(() -> detail.getString(R.string.global_help_message_cancle_collection_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(detail.getString(R.string.job_detail_collection_job), label.getText().toString());
        assertEquals(10060004, TestUsers.send(cb -> new GetCollectionJobRequest(cb, 20, 1)).getInt("code"));
    }

    /** Job 39: the company row opens the company's detail with its jobs; a job row opens its detail. */
    @Test
    public void companyDetailListsItsJobs() throws Exception {
        JobDetailActivity detail = openDetail("731", "103");
        // The company row's intent carries company id 2.
        detail.findViewById(R.id.job_detail_company).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("company_id_key"));
        CompanyDetaiActivity company = Robolectric.buildActivity(CompanyDetaiActivity.class, intent).setup().get();
        PullToRefreshListView list = company.findViewById(R.id.company_detail);
        // The company has four job titles. Adapter position 1 is the company head, and its name,
        // address and description are read from it.
        TestBackend.waitFor(() -> titles(list).size() == 4);
        View head = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        assertEquals("星网科技", ((TextView) head.findViewById(R.id.company_detail_name)).getText().toString());
        assertEquals("长沙市岳麓区麓谷大道 627 号", ((TextView) head.findViewById(R.id.company_detail_addr)).getText().toString());
        assertEquals("互联网公司，提供客服、测试和校园推广岗位。",
                ((TextView) head.findViewById(R.id.job_detail_company_name)).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("电话客服（可实习）", "校园推广经理", "App 测试员", "前端开发实习生")),
                new HashSet<>(titles(list)));
        // a row that showed a running job, reused for the ended one, shows its badge
        ListView rows = list.getRefreshableView();
        // The first job's row is reused for the ended job. The position is 2 plus that job's index
        // in the titles; for example, index 3 gives position 5.
        View reused = rows.getAdapter().getView(2 + titles(list).indexOf("App 测试员"), rows.getAdapter().getView(2, null, rows), rows);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.job_detail_state).getVisibility());
        assertEquals(R.drawable.job_detail_state_over, resOf(reused.findViewById(R.id.job_detail_state)));

        // Position 2 is the first job, and it is checked through its ids as on the home list.
        list.getRefreshableView().performItemClick(null, 2, 2);
        Intent job = shadowOf(company).getNextStartedActivity();
        assertEquals(titles(list).get(0), jobDetail(job.getStringExtra("city_id_key"), job.getStringExtra("job_id_key"))
                .getJSONObject("data").getString("title"));
    }

    /** Job 40: the detail's cooperation row opens the stand-in's cooperation page. */
    @Test
    public void cooperationPageOpensFromDetail() throws Exception {
        // The detail for job 103 provides the cooperation row clicked next.
        JobDetailActivity detail = openDetail("731", "103");
        detail.findViewById(R.id.job_detail_recruitment_and_coomperation).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ProcessWebActionActivity web = Robolectric.buildActivity(ProcessWebActionActivity.class, intent).setup().get();
        assertEquals("招聘合作", text(web, R.id.title));
        // The web view's last loaded URL must be the constant the screen uses, and the backend
        // page at that path carries the cooperation title.
        assertEquals(APIConstant.COOPERATE_PAGE, shadowOf((android.webkit.WebView) web.findViewById(R.id.load_url)).getLastLoadedUrl());
        assertTrue(TestBackend.call("GET", "cooperate.html").contains("招聘合作"));
    }

    /** Job 41: my jobs lists applied, to-interview and to-start jobs; cancelling from "applied" updates it; a failed page is asked again. */
    @Test
    public void myJobsListsTabsAndCancelUpdatesApplied() throws Exception {
        // The user is set up so that applying is allowed. The two applications below are then made
        // directly, so the tabs have data when the screen opens.
        String tel = TestUsers.newTel();
        TestUsers.registerAndLogin(tel, "secret1");
        finishBaseInfo();
        passRealName(tel);
        assertEquals(0, TestUsers.send(cb -> new ApplyJobRequest(cb, "731", "103")).getInt("code"));
        assertEquals(0, TestUsers.send(cb -> new ApplyJobRequest(cb, "10", "202")).getInt("code"));

        // MyJobActivity holds the three tab fragments, and each tab's list is read from its own
        // fragment's view.
        MyJobActivity page = Robolectric.buildActivity(MyJobActivity.class).setup().get();
        PullToRefreshListView applied = fragment(page, MyApplyJobFragment.class).getView().findViewById(R.id.my_apply_job_list);
        View interviewView = fragment(page, MyInterviewJobFragment.class).getView();
        View entryView = fragment(page, MyWaitEntryJobFragment.class).getView();
        PullToRefreshListView interview = interviewView.findViewById(R.id.inverview_job_list);
        // The interview and start tabs share one list id, so each list is looked up inside its own
        // fragment's view.
        PullToRefreshListView entry = entryView.findViewById(R.id.inverview_job_list);
        // The wait covers all three tabs, because each of them loads on its own.
        TestBackend.waitFor(() -> titles(applied).size() == 2 && titles(interview).size() == 1 && titles(entry).size() == 1);
        assertEquals(Arrays.asList("展会咨询台客服", "电话客服（可实习）"), titles(applied));
        assertEquals("电话客服（可实习）", titles(interview).get(0));
        // The row text joins a label with the time the backend holds for that job.
        assertEquals("面试时间： 报名后第三天 10:00", rowText(interview, R.id.my_job_time));
        assertEquals("展会咨询台客服", titles(entry).get(0));
        assertEquals("上岗时间： 周一 08:30", rowText(entry, R.id.my_job_time));
        // no location, so no distance: the deadline's countdown still shows
        ListView interviewRows = interview.getRefreshableView();
        assertEquals(View.VISIBLE, interviewRows.getAdapter().getView(1, null, interviewRows)
                .findViewById(R.id.dead_time_content).getVisibility());
        // the first applied row, its logo loaded, reused for a job with a zero deadline and no logo shows neither
        ListAdapter appliedJobs = ((HeaderViewListAdapter) applied.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The first applied row's logo must have loaded as a bitmap before the reuse. Binding a
        // job with a zero deadline and an empty logo URL into that row must then hide the
        // countdown and clear the image.
        View first = appliedJobs.getView(0, null, applied.getRefreshableView());
        ImageView logo = first.findViewById(R.id.job_item_company_logo);
        TestBackend.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
        JobItemDetailInfo bare = (JobItemDetailInfo) appliedJobs.getItem(1);
        bare.applyDeadline = "0";
        bare.coLogoUrl = "";
        View reused = appliedJobs.getView(1, first, applied.getRefreshableView());
        assertEquals(View.GONE, reused.findViewById(R.id.dead_time_content).getVisibility());
        // logo belongs to the row passed in as convertView, so its drawable is now null.
        assertNull(logo.getDrawable());

        // Position 1 is the first applied job, 202, and the intent marks that it was opened from
        // the applied list.
        applied.getRefreshableView().performItemClick(null, 1, 1);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("is_entry_to_my_apply"));
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, open).setup().get();
        // The cancel label shows once the screen knows job 202 is applied.
        TestBackend.waitFor(() -> detail.getString(R.string.job_detail_cancel_apply_job).equals(text(detail, R.id.job_detail_apply)));
        detail.findViewById(R.id.job_detail_apply_contenxt).performClick();
        // Cancelling from this entry closes the detail, and the applied tab is left listing only
        // job 103.
        TestBackend.waitFor(detail::isFinishing);
        TestBackend.waitFor(() -> titles(applied).equals(Collections.singletonList("电话客服（可实习）")));
        // Job 103's application is cancelled directly, so the backend no longer lists it.
        TestUsers.send(cb -> new CancleApplyJobRequest(cb, "731", "103"));

        // a load-more that fails is asked again by the next pull (page 2 is empty here, so the
        // page each tab asks for is read from its request)
        ProxySelector normal = ProxySelector.getDefault();
        // ProxySelector.of sends every connection through the unreachable address, so each tab's
        // load-more fails.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            ShadowToast.reset();
            TestScreens.pull(applied, false);
            TestScreens.pull(interview, false);
            TestScreens.pull(entry, false);
            // One failure toast is expected per tab, three in all.
            TestBackend.waitFor(() -> ShadowToast.shownToastCount() == 3);
        } finally {
            ProxySelector.setDefault(normal);
        }
        // The tabs are pulled again once online. Each tab's request field shows page 2 asked for
        // again, and each tab adds one more toast, six in all.
        TestScreens.pull(applied, false);
        TestScreens.pull(interview, false);
        TestScreens.pull(entry, false);
        assertEquals("2", requestedPage(fragment(page, MyApplyJobFragment.class)));
        assertEquals("2", requestedPage(fragment(page, MyInterviewJobFragment.class)));
        assertEquals("2", requestedPage(fragment(page, MyWaitEntryJobFragment.class)));
        TestBackend.waitFor(() -> ShadowToast.shownToastCount() == 6);
    }

    /** Job 42: my collected jobs: none gives the empty tip; collected ones are listed newest first and open. */
    @Test
    public void collectedJobsAreListed() throws Exception {
        TestUsers.registerAndLogin(TestUsers.newTel(), "secret1");
        // With nothing collected yet, the screen shows its empty toast.
        Robolectric.buildActivity(MyCollectionActivity.class).setup();
        TestBackend.waitFor(() -> ShadowToast.showedToast("暂无相关兼职"));

        // Job 101 is collected before 202, so 202 is listed first.
        TestUsers.send(cb -> new CollectionJobRequest(cb, "731", "101"));
        TestUsers.send(cb -> new CollectionJobRequest(cb, "10", "202"));
        MyCollectionActivity page = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        PullToRefreshListView list = page.findViewById(R.id.collection_job_list);
        TestBackend.waitFor(() -> titles(list).size() == 2);
        assertEquals(Arrays.asList("展会咨询台客服", "周末超市饮品促销"), titles(list));
        // Position 2 is the second row, which is job 101.
        list.getRefreshableView().performItemClick(null, 2, 2);
        assertEquals("101", shadowOf(page).getNextStartedActivity().getStringExtra("job_id_key"));
    }

    // ---------------------------------------------------------------------------------------

    private static Context app() {
        // This is the Robolectric application that every helper uses as its context.
        return RuntimeEnvironment.getApplication();
    }

    private static FristPageFragment openHome() {
        // The first-entry flag is set to 1 before MainActivity is built, so the start-up reads it.
        // The home fragment is then found by its tag, or is null if none was added.
        FristEntryPrefs.get(app()).setAppIsFristEntry(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (FristPageFragment) main.getSupportFragmentManager().findFragmentByTag("frist_page");
    }

    /** The device's location fix as the AMap stand-in reads it. */
    private static void setFix(String lat, String lon, String city, String cityCode) {
        // commit writes synchronously, so the next location request reads these values. A null
        // city leaves no city value in the file.
        app().getSharedPreferences("amap_stub_location", Context.MODE_PRIVATE).edit()
                .putString("latitude", lat).putString("longitude", lon)
                .putString("city", city).putString("cityCode", cityCode).commit();
    }

    private static Dialog shownDialog() {
        // Only a CustomDialog that is still showing counts, and the result is null while none is
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static View headView(FristPageFragment home) {
        ListView lv = ((PullToRefreshListView) home.getView().findViewById(R.id.frist_page_job_list)).getRefreshableView();
        // Position 1 is built fresh; the quick-entry grid and the banner sit in this view.
        return lv.getAdapter().getView(1, null, lv);
    }

    /** The job titles the list's rows show, in order. */
    private static List<String> titles(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        List<String> titles = new ArrayList<>();
        // A null adapter gives an empty list. Rows without a job_name view, such as headers and
        // footers, are skipped, so the result holds job titles only.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built with a null convertView, so reading titles never changes the views
            // the list is showing.
            TextView name = adapter.getView(i, null, lv).findViewById(R.id.job_name);
            if (name != null) {
                titles.add(name.getText().toString());
            }
        }
        return titles;
    }

    private static String distance(View row) {
        return ((TextView) row.findViewById(R.id.job_detail_distance)).getText().toString();
    }

    /** The page a my-jobs tab asked for last, as its request holds it. */
    private static String requestedPage(Fragment tab) throws Exception {
        // Reflection finds the first declared field of type MyJobListRequest and reads its
        // mCurrPage. A tab without such a field fails the test.
        for (Field field : tab.getClass().getDeclaredFields()) {
            if (field.getType() == MyJobListRequest.class) {
                field.setAccessible(true);
                return ((MyJobListRequest) field.get(tab)).mCurrPage;
            }
        }
        throw new AssertionError("no request field");
    }

    private static String rowText(PullToRefreshListView list, int id) {
        ListView lv = list.getRefreshableView();
        // Position 1 is the first job row in the my-jobs lists.
        return ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(id)).getText().toString();
    }

    /** A finger drag on the list: down at the top pulls to reload, up at the bottom loads the next page. */
    private static void pull(PullToRefreshListView list, boolean up) {
        ListView lv = list.getRefreshableView();
        // the last row before the paging footer, or the first; laid out at once
        lv.setSelection(up ? lv.getCount() - 2 : 0);
        // Measuring and laying out at once applies the selection, so the drag starts with the list
        // at its top or its bottom.
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        // A value of -1 moves the finger upward, which makes a pull-up.
        float dir = up ? -1 : 1;
        // These are the finger's offsets from the middle. For a list 800 high, a pull-down moves
        // through y values 400, 440, 460 and 1000, and a pull-up through 400, 360, 340 and -200.
        float[] moves = {0, 40, 60, 600};
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < moves.length; i++) {
            // All events share one down time and are 10 ms apart: 0, 10, 20 and 30.
            MotionEvent event = MotionEvent.obtain(time, time + i * 10,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y + dir * moves[i], 0);
            list.dispatchTouchEvent(event);
        }
        // The release comes at 50 ms, at the last offset, which ends the gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y + dir * 600, 0));
    }

    /** Opens a filter tab, waits for its drop-down, taps the named row. */
    private static void choose(ExpandTabView tabs, int tab, String name) throws Exception {
        ((ViewGroup) tabs).getChildAt(tab).performClick();
        // The wait ends only when the popup is showing and its list holds more than one row.
        TestBackend.waitFor(() -> latestPopup() != null && latestPopup().isShowing()
                && ((ListView) latestPopup().getContentView().findViewById(R.id.listView)).getAdapter().getCount() > 1);
        ListView rows = latestPopup().getContentView().findViewById(R.id.listView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Items are compared with equals, so the adapter's items must be the name strings
            // themselves. The row's view is clicked rather than the item, and the popup must then
            // close.
            if (name.equals(rows.getAdapter().getItem(i))) {
                rows.getAdapter().getView(i, null, rows).performClick();
                assertFalse(latestPopup().isShowing());
                return;
            }
        }
        throw new AssertionError(name + " not in the drop-down");
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static JobDetailActivity openDetail(String city, String job) throws Exception {
        Intent intent = new Intent(app(), JobDetailActivity.class).putExtra("job_id_key", job).putExtra("city_id_key", city);
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        // The helper returns only after both the title and the contact field are filled.
        TestBackend.waitFor(() -> text(detail, R.id.job_detail_title_name).length() > 0
                && text(detail, R.id.job_detail_contact_way_content).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int resOf(View view) {
        // The drawable's shadow gives the resource id the background was created from, which the
        // tests compare with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static JSONObject jobDetail(String city, String job) throws Exception {
        // The detail request is sent directly as the current user.
        return TestUsers.send(cb -> new GetJobDetailRequest(cb, city, job));
    }

    private static JSONObject myJobs(String type) throws Exception {
        // This asks for page 1 of the given list type, with the other arguments fixed as shown.
        return TestUsers.send(cb -> new MyJobListRequest(cb, type, 1, 20, "0", "0"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // It returns the first fragment of the given class in the support manager, and fails the
        // test if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The logged-in user's basic info, as FinishBaseInfoActivity sends it. */
    private static void finishBaseInfo() throws Exception {
        // It fills in the fields that FinishBaseInfoActivity would send, with fixed values, for
        // the logged-in user.
        TestUsers.finishBaseInfo("小职", "2014");
    }

    /** Real name, student card and the request, then the back office approves it. */
    private static void passRealName(String tel) throws Exception {
        // The name is set first, then a small temporary file is written to be uploaded as the
        // student card.
        assertEquals(0, TestUsers.send(cb -> new ModifyUserBaseInfoRequest("name", "张三", cb)).getInt("code"));
        File card = File.createTempFile("studentcard", ".jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Map<String, File> files = new HashMap<>();
        files.put("User[imageFile]", card);
        Map<String, String> params = new HashMap<>();
        params.put("ver", app().getString(R.string.app_version));
        AtomicReference<Object> reply = new AtomicReference<>();
        // Both callbacks store their argument, so the wait ends on success or on failure, and the
        // code check then decides.
        FileUploadManger.getInstance().addPutUploadFileRequest(APIConstant.API_UPLOAD_STUDENT_CARD, files, params,
                reply::set, reply::set, null);
        TestBackend.waitFor(() -> reply.get() != null);
        assertEquals(0, new JSONObject(String.valueOf(reply.get())).getInt("code"));
        // The identity request is sent only after the upload has succeeded.
        assertEquals(0, TestUsers.send(IdentityAuthenticationRequest::new).getInt("code"));
        // The backend's review endpoint approves the request of this phone number with status 1.
        assertTrue(TestBackend.call("GET", "_stub/review?tel=" + tel + "&status=1").contains("\"ok\": true"));
    }
}
