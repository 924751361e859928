/*
 * Robolectric tests that drive the app's profile screens: finishing basic info, the My Center tab,
 * the résumé and its editors, real-name review, a user's page, and picture cutting. Each test
 * checks what the screens show or toast, and also reads the profile back from the backend through
 * the app's own requests. Most tests start a fresh user, build a screen, click a row, catch the
 * intent that click started with starts(), build that screen with open(), then hand its result
 * back with back(). Server changes that land after a screen acts are polled with profileWhen().
 * assertToast clears the toasts it checks, so every toast check needs a newly shown toast.
 */
package com.lorrobex.zhixiaoer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.TestBackend;
import com.lorrobex.zhixiaoer.TestScreens;
import com.lorrobex.zhixiaoer.TestUsers;
import com.lorrobex.zhixiaoer.activity.CutPicActivity;
import com.lorrobex.zhixiaoer.activity.EditBaseInfoActivity;
import com.lorrobex.zhixiaoer.activity.EditResumeActivity;
import com.lorrobex.zhixiaoer.activity.FinishBaseInfoActivity;
import com.lorrobex.zhixiaoer.activity.MainActivity;
import com.lorrobex.zhixiaoer.activity.PersonInfoActivity;
import com.lorrobex.zhixiaoer.activity.RealAuthenticationActivity;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.FristEntryPrefs;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.fragment.MyCenterFragment;
import com.lorrobex.zhixiaoer.httpresponse.CityListResponse;
import com.lorrobex.zhixiaoer.manager.FileUploadManger;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetPersonDetailInfoRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetUserBaseInfoRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetUserHomeRequest;
import com.lorrobex.zhixiaoer.volleyinterface.IdentityAuthenticationRequest;
import com.lorrobex.zhixiaoer.volleyinterface.ModifyUserBaseInfoRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * Native graphics give real bitmaps, so JPEG files written here decode, and crop output can be
 * measured for width and height.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {


    @Before
    public void setUp() throws Exception {
        // Every test talks to the backend through TestBackend, so it is brought up before each
        // one.
        TestBackend.ensureUp();
        // The first-entry pref is set to 1 again before every test, so no test depends on what an
        // earlier test left in it.
        FristEntryPrefs.get(app()).setAppIsFristEntry(1);
    }

    /** Job 17: basic info with avatar, nickname, sex, school, academy and year is saved; the tabs then open. */
    @Test
    public void finishBaseInfoSavesProfileAndFreesTabs() throws Exception {
        // The user only registers and logs in, with no basic info yet, so the third tab's click
        // starts FinishBaseInfoActivity instead of switching tabs.
        TestUsers.registerAndLogin(TestUsers.newTel(), "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // starts() returns the intent the tab click launched, and open() builds the screen it
        // names. The cast holds only because the profile is unfinished.
        FinishBaseInfoActivity info = (FinishBaseInfoActivity) open(starts(main, () -> main.findViewById(R.id.layout3).performClick()));

        // The avatar row shows the picture-source dialog. The gallery pick makes the screen start
        // CutPicActivity, which crop() then finishes.
        info.findViewById(R.id.setting_head_item).performClick();
        pickFromGallery(info, jpeg("gallery.jpg"));
        crop(info);
        // type() enters one character at a time, so the nickname's text watcher sees each
        // keystroke.
        type(info.findViewById(R.id.nike_edit), "小红");
        info.findViewById(R.id.select_gril_student).performClick();
        info.findViewById(R.id.user_schroll_item).performClick();
        // The school row shows a tip dialog first, and only its positive button starts the college
        // search.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.global_help_message_select_school_tip), text(tip.findViewById(R.id.custom_dialog_message)));
        Intent college = starts(info, () -> tip.findViewById(R.id.custom_dialog_positive).performClick());
        assertEquals("get_resulte", college.getStringExtra("option_key"));
        // Once the text is set, the search list fills from the backend. The test waits for exactly
        // one match before clicking it.
        Activity search = open(college);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("中南");
        ListView colleges = search.findViewById(R.id.search_college);
        TestBackend.waitFor(() -> colleges.getAdapter().getCount() == 1);
        clickItem(colleges, 0);
        // Handing back the college result makes the info screen start the academy search at once,
        // so back() runs inside starts() to catch that intent.
        Intent academy = starts(info, () -> back(info, college, search));
        Activity academies = open(academy);
        ListView list = academies.findViewById(R.id.search_academy);
        // The chosen college has three academies, and position 1 is the one whose name is asserted
        // below.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
        clickItem(list, 1);
        back(info, academy, academies);
        assertEquals("中南大学", text(info.findViewById(R.id.schroll_name)));
        assertEquals("信息科学与工程学院", text(info.findViewById(R.id.academy_name)));
        info.findViewById(R.id.user_entry_time_item).performClick();
        // 2023 is in the past, so it passes the future-year check.
        pickYear(2023);
        info.findViewById(R.id.right).performClick();
        // The right-hand button saves, and the screen finishes once the save has gone through.
        TestBackend.waitFor(info::isFinishing);

        // The avatar upload can arrive after the other fields, so the test polls until facePath is
        // set. The ids 1001 and 100102 match the college and academy picked above.
        JSONObject p = profileWhen(d -> !d.optString("facePath").isEmpty());
        assertEquals("小红|女|1001|100102|2023", p.getString("alias") + "|" + p.getString("sex") + "|"
                + p.getString("collegeId") + "|" + p.getString("schoolId") + "|" + p.getString("entryYear"));
        // Once the profile is complete, the same tab click starts no screen and selects the third
        // tab.
        assertNull(starts(main, () -> main.findViewById(R.id.layout3).performClick()));
        assertTrue(main.findViewById(R.id.image3).isSelected());
    }

    /** Job 17's checks in order (nickname, school, academy, year, future year) and the 12-character cap. */
    @Test
    public void finishBaseInfoChecksInOrder() throws Exception {
        TestUsers.registerAndLogin(TestUsers.newTel(), "secret1");
        FinishBaseInfoActivity info = Robolectric.buildActivity(FinishBaseInfoActivity.class).setup().get();
        EditText nick = info.findViewById(R.id.nike_edit);
        View submit = info.findViewById(R.id.right);
        // Thirteen characters are typed against a cap of 12, so the 13th is dropped and the
        // too-long toast is shown.
        type(nick, "一二三四五六七八九十一二三");
        assertToast(R.string.global_help_message_edit_input_text_length_too_long_tip);
        assertEquals("一二三四五六七八九十一二", nick.getText().toString());
        nick.setSelection(1); // an over-type before the end removes the character just typed
        type(nick, "零");
        assertEquals("一二三四五六七八九十一二", nick.getText().toString());
        // The cursor stays at 1, so the over-typed character was removed without moving the caret.
        assertEquals(1, nick.getSelectionEnd());
        // Eleven characters plus a three-character paste would make 14. The text is cut to 12 and
        // the cursor ends at 12.
        nick.setText("一二三四五六七八九十一");
        nick.setSelection(11);
        nick.getText().insert(11, "二三四"); // a paste running two past the cap at the end
        assertEquals("一二三四五六七八九十一二", nick.getText().toString());
        assertEquals(12, nick.getSelectionEnd());
        // The submit checks run in order: an empty nickname is reported before the missing school.
        nick.setText("");
        submit.performClick();
        assertToast(R.string.global_help_message_login_no_input_nike_name_tip);
        nick.setText("小红");
        submit.performClick();
        assertToast(R.string.global_help_message_login_no_input_school_name_tip);
        // The academy row needs a school first, so it gives the same school tip.
        info.findViewById(R.id.user_academy_item).performClick();
        assertToast(R.string.global_help_message_login_no_input_school_name_tip);

        info.findViewById(R.id.user_schroll_item).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        Intent college = starts(info, () -> tip.findViewById(R.id.custom_dialog_positive).performClick());
        // The college result is delivered directly instead of running the search. That alone
        // starts the academy search, whose intent is kept for the next result.
        Intent academy = starts(info, () -> shadowOf(info).receiveResult(college, Activity.RESULT_OK,
                new Intent().putExtra("college_name", "中南大学").putExtra("college_id", "1001")));
        submit.performClick();
        assertToast(R.string.global_help_message_login_no_input_academy_name_tip);
        shadowOf(info).receiveResult(academy, Activity.RESULT_OK, new Intent().putExtra("academy_name", "商学院")
                .putExtra("academy_id", "100101").putExtra("college_id", "1001"));
        submit.performClick();
        assertToast(R.string.global_help_message_login_no_input_entry_time_tip);
        info.findViewById(R.id.user_entry_time_item).performClick();
        // A year after the current one is refused with a literal toast, and the year stays unset,
        // so submitting still shows the entry-time tip.
        pickYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
        assertEquals("请选择正确的入学年!", ShadowToast.getTextOfLatestToast());
        submit.performClick();
        assertToast(R.string.global_help_message_login_no_input_entry_time_tip);
        // Every submit here failed a check, so the screen is still open.
        assertFalse(info.isFinishing());
    }

    /** Job 18: My Center (tab 3) shows nickname, phone, college, avatar and the real-name label. */
    @Test
    public void myCenterShowsHomeInfo() throws Exception {
        String tel = newStudent();
        // An avatar is uploaded directly, so the tab has a face image to load.
        upload(APIConstant.API_UPLOAD_USER_FACE, jpeg("face.jpg"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout3).performClick();
        View center = myCenter(main).getView();
        // newStudent built this nickname from the phone number, so the same expression predicts
        // it.
        waitText(center, R.id.nike_name, "小明" + tel.substring(7));
        assertEquals(tel, text(center.findViewById(R.id.user_constant)));
        assertEquals("中南大学", text(center.findViewById(R.id.school_name)));
        assertEquals(app().getString(R.string.my_center_edit_resume_real_authentication_uncheck),
                text(center.findViewById(R.id.real_name_authentication_resulte)));
        ImageView head = center.findViewById(R.id.user_head);
        // The avatar loads asynchronously, so the test waits until the image view holds a bitmap.
        TestBackend.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        // The home reply is kept in the app's prefs cache, and the cached text includes the phone
        // number.
        assertTrue(AppPrefs.get(main).getUserInfoCache().contains(tel));
    }

    /** Job 18: a network error shows the tip with a toast, and tapping the tip loads again. */
    @Test
    public void myCenterNetworkErrorTipRetries() throws Exception {
        String tel = newStudent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // swapQueue returns the queue it replaced. Requests here go to the queue built by
        // offlineQueue, so the tab's load fails. The finally block puts the original queue back
        // and stops the offline one, even when an assertion fails.
        RequestQueue online = TestBackend.swapQueue(TestBackend.offlineQueue(new ArrayList<>()));
        View tip;
        try {
            main.findViewById(R.id.layout3).performClick();
            tip = myCenter(main).getView().findViewById(R.id.network_error_tip);
            TestBackend.waitFor(() -> tip.getVisibility() == View.VISIBLE);
            assertToast(R.string.global_help_message_server_error_tip);
        } finally {
            TestBackend.swapQueue(online).stop();
        }
        // With the original queue back, tapping the tip loads again, and the tip hides once the
        // nickname shows.
        tip.performClick();
        waitText(myCenter(main).getView(), R.id.nike_name, "小明" + tel.substring(7));
        assertEquals(View.GONE, tip.getVisibility());
    }

    /** Job 18: real-name statuses 0–5 show uncheck / success / wait / not used / applied / fail (3 and 4 are never set by the stand-in, so its reply is edited). */
    @Test
    public void myCenterLabelsEachStatus() throws Exception {
        newStudent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout3).performClick();
        MyCenterFragment center = myCenter(main);
        TextView label = center.getView().findViewById(R.id.real_name_authentication_resulte);
        TestBackend.waitFor(() -> text(center.getView().findViewById(R.id.nike_name)).startsWith("小明"));
        // The fragment's private callback is pulled out, so that edited replies can be fed to it
        // without a request.
        BaseSendRequest.RequestResultCallback callback = TestScreens.callback(center, "mGetUserHomeCallback");
        // One real home reply is fetched. Its data.status is then rewritten to each value 0 to 5,
        // and the label must match the string at that index; for example, status "2" must show the
        // wait label.
        JSONObject reply = TestUsers.send(GetUserHomeRequest::new);
        int[] labels = {R.string.my_center_edit_resume_real_authentication_uncheck,
                R.string.my_center_edit_resume_real_authentication_check_success,
                R.string.my_center_edit_resume_real_authentication_wait,
                R.string.my_center_edit_resume_real_authentication_not_use,
                R.string.my_center_edit_resume_real_authentication_aleady_apply,
                R.string.my_center_edit_resume_real_authentication_fail};
        for (int status = 0; status < labels.length; status++) {
            reply.getJSONObject("data").put("status", String.valueOf(status));
            callback.sendRequestResult(reply);
            assertEquals(app().getString(labels[status]), text(label));
        }
    }

    /** Job 19: the résumé shows the saved profile; identity rows lock under review (2) and once verified (1). */
    @Test
    public void resumeShowsProfileAndLocksWhileReviewed() throws Exception {
        String tel = newStudent();
        // Height is saved through a request before the résumé loads, so the résumé must show 172.
        TestUsers.send(cb -> new ModifyUserBaseInfoRequest("height", "172", cb));
        EditResumeActivity resume = loaded(EditResumeActivity.class);
        // All seven shown fields are compared in one string. "2022年" is newStudent's entry year
        // with the year suffix the résumé adds.
        assertEquals("小明" + tel.substring(7) + "|男|中南大学|商学院|2022年|172|未认证", text(resume.findViewById(R.id.resume_nike_name)) + "|"
                + text(resume.findViewById(R.id.reaume_sex_name)) + "|" + text(resume.findViewById(R.id.resume_schroll_name)) + "|"
                + text(resume.findViewById(R.id.resume_academy_name)) + "|" + text(resume.findViewById(R.id.resume_entry_time_name)) + "|"
                + text(resume.findViewById(R.id.resume_hight)) + "|" + text(resume.findViewById(R.id.real_state)));

        // After the submit, the status is 2. The real-name row only tips, but the nickname row
        // still opens its editor.
        submitRealName();
        EditResumeActivity reviewing = loaded(EditResumeActivity.class);
        assertEquals(app().getString(R.string.my_center_edit_resume_real_authentication_wait), text(reviewing.findViewById(R.id.real_state)));
        assertNull(starts(reviewing, () -> reviewing.findViewById(R.id.resume_real_name_item).performClick()));
        assertToast(R.string.global_authentication_wait_tip);
        assertNotNull(starts(reviewing, () -> reviewing.findViewById(R.id.resume_nike_name_item).performClick()));

        // The review sets status 1. After that, the school row also refuses to open and shows the
        // finished tip.
        review(tel, "1", null);
        EditResumeActivity verified = loaded(EditResumeActivity.class);
        assertNull(starts(verified, () -> verified.findViewById(R.id.resume_schroll_item).performClick()));
        assertToast(R.string.global_authentication_finish_tip);
    }

    /** Job 20: each text row is edited in EditBaseInfoActivity, saved and shown back on the résumé (email stays local). */
    @Test
    public void resumeTextFieldsEditedAndSaved() throws Exception {
        newStudent();
        EditResumeActivity resume = loaded(EditResumeActivity.class);
        // Each entry holds the row to click, the view that shows the value, and the value to type.
        Object[][] fields = {
                {R.id.resume_nike_name_item, R.id.resume_nike_name, "新昵称"},
                {R.id.resume_real_name_item, R.id.reaume_real_name, "王小明"},
                {R.id.resume_real_phone_item, R.id.reaume_real_phone, "13912345678"},
                {R.id.resume_real_email_item, R.id.reaume_real_email, "xm@example.com"},
                {R.id.resume_major_item, R.id.resume_major_name, "软件工程"},
                {R.id.resume_hight_item, R.id.resume_hight, "175"},
                {R.id.resume_weight_item, R.id.resume_weight, "60"},
                {R.id.resume_work_exprence_item, R.id.exprence_content, "做过两年家教"}};
        for (Object[] f : fields) {
            // Each row goes through EditBaseInfoActivity and its result comes back, so the résumé
            // text must update before the next row.
            editRow(resume, (Integer) f[0], (String) f[2]);
            assertEquals(f[2], text(resume.findViewById((Integer) f[1])));
        }
        JSONObject p = profile();
        assertEquals("新昵称|王小明|13912345678|软件工程|175|60|做过两年家教", p.getString("alias") + "|" + p.getString("name") + "|"
                + p.getString("contactWay") + "|" + p.getString("majorName") + "|" + p.getString("height") + "|"
                + p.getString("weight") + "|" + p.getString("experience"));
        // The email was shown on the résumé but appears nowhere in the backend's profile JSON.
        assertFalse(p.toString().contains("xm@example.com"));
    }

    /** Job 20's checks: empty, unchanged, too short, typed too long, phone and email format, major, height and experience length. */
    @Test
    public void editBaseInfoChecks() throws Exception {
        // editor() opens the screen with the current value "旧值". Each bad value draws its own
        // toast, and the number passed selects which field's rules apply.
        editor(812, "");
        assertToast(R.string.global_help_message_edit_input_empty_error_tip);
        // Saving the unchanged current value closes the editor with RESULT_CANCELED and no toast.
        EditBaseInfoActivity unchanged = editor(812, "旧值");
        assertTrue(unchanged.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
        editor(812, "a");
        assertToast(R.string.global_help_message_edit_input_text_length_too_short_tip);
        editor(815, "12345");
        assertToast(R.string.global_help_message_input_phonenumber_format_error_tip);
        editor(816, "xm.example.com");
        assertToast(R.string.global_help_message_edit_input_format_error_tip);
        editor(820, "一二三四五六七八九十一二三四五六七八九");
        assertToast(R.string.global_help_message_edit_input_major_length_error_tip);
        editor(825, "1800");
        assertToast(R.string.global_help_message_edit_input_hight_weight_length_error_tip);
        // A char array of 129 NULs is turned into 129 copies of one character, which goes past the
        // experience length limit.
        editor(828, new String(new char[129]).replace('\0', '长'));
        assertToast(R.string.global_help_message_edit_work_exceprence_too_long_error_tip);

        // A null value leaves the editor open. The preset text is cleared first, so the 13 typed
        // characters alone hit the 12-character cap.
        EditBaseInfoActivity typing = editor(812, null);
        EditText edit = typing.findViewById(R.id.info_edit);
        edit.setText("");
        type(edit, "一二三四五六七八九十一二三");
        assertToast(R.string.global_help_message_edit_input_text_length_too_long_tip);
        assertEquals("一二三四五六七八九十一二", text(edit));
    }

    /** Job 21: sex, education and entry year are chosen on the résumé and saved; a future year is refused. */
    @Test
    public void resumeSavesSexEducationAndYear() throws Exception {
        newStudent();
        EditResumeActivity resume = loaded(EditResumeActivity.class);
        resume.findViewById(R.id.resume_real_sex_item).performClick();
        // Item 1 of the sex dialog shows as "女", and item 2 of the education dialog as "硕士"; both
        // are saved.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitText(resume, R.id.reaume_sex_name, "女");
        resume.findViewById(R.id.resume_education_item).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitText(resume, R.id.resume_education, "硕士");
        resume.findViewById(R.id.resume_entry_time_item).performClick();
        pickYear(2021);
        waitText(resume, R.id.resume_entry_time_name, "2021年");
        resume.findViewById(R.id.resume_entry_time_item).performClick();
        // A year after the current one is refused, and the row keeps showing the 2021 chosen
        // before.
        pickYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
        assertEquals("请选择正确的入学年!", ShadowToast.getTextOfLatestToast());
        assertEquals("2021年", text(resume.findViewById(R.id.resume_entry_time_name)));
        JSONObject p = profile();
        assertEquals("女|硕士|2021", p.getString("sex") + "|" + p.getString("degree") + "|" + p.getString("entryYear"));
    }

    /** Job 22: the résumé's city is chosen in SelectCityActivity, saved, and shown (also kept as the home city). */
    @Test
    public void resumeCityChosenAndSaved() throws Exception {
        newStudent();
        EditResumeActivity resume = loaded(EditResumeActivity.class);
        Intent city = starts(resume, () -> resume.findViewById(R.id.resume_real_city_item).performClick());
        // The résumé marks the city search with save_resume_city "1".
        assertEquals("1", city.getStringExtra("save_resume_city"));
        Activity select = open(city);
        ListView list = select.findViewById(R.id.city_list);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The position of 北京 depends on the order the backend returns, so the list is walked until
        // that item is found.
        int beijing = 0;
        while (!"北京".equals(((CityListResponse.CityItemInfo) list.getAdapter().getItem(beijing)).name)) {
            beijing++;
        }
        clickItem(list, beijing);
        back(resume, city, select);
        assertEquals("北京", text(resume.findViewById(R.id.reaume_real_city)));
        // The chosen city's id, 10, is saved on the profile and also stored as the app's selected
        // city.
        assertEquals("10", profile().getString("cityId"));
        assertEquals("10", AppPrefs.get(resume).getSelectCityId());
    }

    /** Job 23: school and academy are searched from the résumé and saved; the academy row first needs a school. */
    @Test
    public void resumeSchoolAndAcademySearchedAndSaved() throws Exception {
        // A user who is only registered has no school, so the academy row first gives the school
        // tip.
        TestUsers.registerAndLogin(TestUsers.newTel(), "secret1");
        EditResumeActivity resume = loaded(EditResumeActivity.class);
        resume.findViewById(R.id.resume_academy_item).performClick();
        assertToast(R.string.global_help_message_login_no_input_school_name_tip);
        Intent college = starts(resume, () -> resume.findViewById(R.id.resume_schroll_item).performClick());
        Activity search = open(college);
        type(search.findViewById(R.id.searchEdit), "湖南");
        ListView colleges = search.findViewById(R.id.search_college);
        TestBackend.waitFor(() -> colleges.getAdapter().getCount() == 1);
        clickItem(colleges, 0);
        // The college result triggers the academy search. The collegeId is already saved before
        // any academy is chosen.
        Intent academy = starts(resume, () -> back(resume, college, search));
        assertEquals("湖南大学", text(resume.findViewById(R.id.resume_schroll_name)));
        assertEquals("1002", profile().getString("collegeId"));
        Activity academies = open(academy);
        ListView list = academies.findViewById(R.id.search_academy);
        // The chosen college has two academies, and position 1 gives schoolId 100202.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        clickItem(list, 1);
        back(resume, academy, academies);
        assertEquals("计算机与通信学院", text(resume.findViewById(R.id.resume_academy_name)));
        JSONObject p = profile();
        assertEquals("1002|100202", p.getString("collegeId") + "|" + p.getString("schoolId"));
    }

    /** Job 24: the student card is picked from the gallery and uploaded, then viewed in ImagePagerActivity. */
    @Test
    public void studentCardUploadedAndViewed() throws Exception {
        newStudent();
        EditResumeActivity resume = loaded(EditResumeActivity.class);
        // The student card row opens the picture-source dialog. After a gallery pick, the card is
        // uploaded with no crop step.
        resume.findViewById(R.id.resume_student_card_item).performClick();
        pickFromGallery(resume, jpeg("card.jpg"));
        String sidPath = profileWhen(d -> !d.optString("sidPath").isEmpty()).getString("sidPath");
        // Downloading the saved path shows that the backend serves it as a picture.
        assertNotNull(download(sidPath));
        // The upload leaves a backup file in the upload cache, and the test waits for it to be
        // removed.
        File backup = new File(ToolsCommonUtils.getDiskCacheDir(app(), "/zxer/uploadcache"), "studentcard_bk.jpg");
        TestBackend.waitFor(() -> !backup.exists());

        EditResumeActivity again = loaded(EditResumeActivity.class);
        // With a card on file, the row shows a list dialog. Item 0 starts the image pager with the
        // saved path as its first URL.
        again.findViewById(R.id.resume_student_card_item).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_item);
        Intent pager = starts(again, () -> clickItem(options, 0));
        assertEquals(sidPath, pager.getStringArrayListExtra("image_urls").get(0));
        ViewGroup viewer = open(pager).findViewById(R.id.image_pager);
        // The pager shows exactly one page, and the test waits until its image is a loaded bitmap.
        TestBackend.waitFor(() -> viewer.getChildCount() == 1 && ((ImageView) viewer.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    /** Job 25 (and issue 4): a camera photo is cropped and sent as the avatar through FileUploadManger's multipart upload. */
    @Test
    public void avatarChangedFromResume() throws Exception {
        newStudent();
        EditResumeActivity resume = loaded(EditResumeActivity.class);
        resume.findViewById(R.id.resume_head_item).performClick();
        // The camera path is used here. The photo is cropped before upload, so the stored face
        // must be square.
        takePhoto(resume);
        crop(resume);
        String facePath = profileWhen(d -> !d.optString("facePath").isEmpty()).getString("facePath");
        Bitmap stored = download(facePath);
        assertEquals(stored.getWidth(), stored.getHeight());
        // The in-memory current user picks up the new face URL, which can happen after the upload.
        TestBackend.waitFor(() -> facePath.equals(UserBaseInfo.currentUser().mFaceUrl));
    }

    /** Job 26: name and major saved through the editor, the card by camera, the jurisdiction page, and the submit putting it under review. */
    @Test
    public void realNameSubmittedForReview() throws Exception {
        newStudent();
        RealAuthenticationActivity auth = loaded(RealAuthenticationActivity.class);
        // A user never reviewed has no failure reason, so that section starts hidden.
        assertEquals(View.GONE, auth.findViewById(R.id.fail_reson_layout).getVisibility());
        editRow(auth, R.id.user_name_item, "王小明");
        editRow(auth, R.id.user_major_item, "软件工程");
        assertEquals("王小明|软件工程", text(auth.findViewById(R.id.user_name)) + "|" + text(auth.findViewById(R.id.major_name)));
        auth.findViewById(R.id.user_student_card_item).performClick();
        takePhoto(auth);
        // The card taken by camera is uploaded straight away, so the test polls until sidPath is
        // set.
        profileWhen(d -> !d.optString("sidPath").isEmpty());
        // The permission row opens a web page whose URL is passed as action_url, and the backend
        // serves that page's text.
        Intent page = starts(auth, () -> auth.findViewById(R.id.real_permission_item).performClick());
        assertEquals(APIConstant.JURISDICTION_PAGE, page.getStringExtra("action_url"));
        assertTrue(TestBackend.call("GET", "jurisdiction.html").contains("实名认证说明"));

        // With every field set, submitting finishes the screen and the status becomes 2.
        auth.findViewById(R.id.real_commit_button).performClick();
        TestBackend.waitFor(auth::isFinishing);
        JSONObject p = profile();
        assertEquals("2|王小明|软件工程", p.getString("status") + "|" + p.getString("name") + "|" + p.getString("majorName"));
    }

    /** Job 26's checks in order: name, sex, school, academy, major, entry year. */
    @Test
    public void realNameChecksInOrder() throws Exception {
        // A user without basic info fails every check, and each fix moves the toast to the next
        // missing field.
        TestUsers.registerAndLogin(TestUsers.newTel(), "secret1");
        RealAuthenticationActivity auth = loaded(RealAuthenticationActivity.class);
        View commit = auth.findViewById(R.id.real_commit_button);
        commit.performClick();
        assertToast(R.string.global_help_message_no_input_name_tip);
        editRow(auth, R.id.user_name_item, "王小明");
        commit.performClick();
        assertToast(R.string.global_help_message_no_input_sex_tip);
        auth.findViewById(R.id.user_sex_item).performClick();
        // Item 0 of the sex dialog shows as "男".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitText(auth, R.id.sex_name, "男");
        commit.performClick();
        assertToast(R.string.global_help_message_login_no_input_school_name_tip);
        Intent college = starts(auth, () -> auth.findViewById(R.id.user_schroll_item).performClick());
        // The college result starts the academy search, and its intent receives the academy result
        // below.
        Intent academy = starts(auth, () -> shadowOf(auth).receiveResult(college, Activity.RESULT_OK,
                new Intent().putExtra("college_name", "中南大学").putExtra("college_id", "1001")));
        commit.performClick();
        assertToast(R.string.global_help_message_login_no_input_academy_name_tip);
        shadowOf(auth).receiveResult(academy, Activity.RESULT_OK, new Intent().putExtra("academy_name", "商学院")
                .putExtra("academy_id", "100101").putExtra("college_id", "1001"));
        commit.performClick();
        assertToast(R.string.global_help_message_no_input_major_tip);
        editRow(auth, R.id.user_major_item, "软件工程");
        commit.performClick();
        assertToast(R.string.global_help_message_login_no_input_entry_time_tip);
        // Entry year is still missing, so the screen stays open.
        assertFalse(auth.isFinishing());
    }

    /** Job 26: under review (2) rows and submit only tip; a rejection (5) shows its reason and allows a new submit; verified (1) tips. */
    @Test
    public void realNameLocksAndShowsFailReason() throws Exception {
        String tel = newStudent();
        // Status 2: rows and submit only show the wait tip.
        submitRealName();
        RealAuthenticationActivity reviewing = loaded(RealAuthenticationActivity.class);
        assertEquals(app().getString(R.string.my_center_edit_resume_real_authentication_wait), text(reviewing.findViewById(R.id.real_state)));
        assertNull(starts(reviewing, () -> reviewing.findViewById(R.id.user_name_item).performClick()));
        assertToast(R.string.global_authentication_wait_tip);
        reviewing.findViewById(R.id.real_commit_button).performClick();
        assertToast(R.string.global_authentication_wait_tip);

        // Status 5 with a reason shows the fail label and the reason text. Submitting again is
        // allowed and closes the screen.
        review(tel, "5", "学生证照片模糊");
        RealAuthenticationActivity failed = loaded(RealAuthenticationActivity.class);
        assertEquals(app().getString(R.string.my_center_edit_resume_real_authentication_fail), text(failed.findViewById(R.id.real_state)));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.fail_reson_layout).getVisibility());
        assertEquals("学生证照片模糊", text(failed.findViewById(R.id.fail_reason)));
        failed.findViewById(R.id.real_commit_button).performClick();
        TestBackend.waitFor(failed::isFinishing);

        // Status 1 hides the reason section, and submit only gives the finished tip.
        review(tel, "1", null);
        RealAuthenticationActivity verified = loaded(RealAuthenticationActivity.class);
        assertEquals(View.GONE, verified.findViewById(R.id.fail_reson_layout).getVisibility());
        verified.findViewById(R.id.real_commit_button).performClick();
        assertToast(R.string.global_authentication_finish_tip);
    }

    /** Job 27: a user's page shows profile and posts; follow and unfollow toast and flip; no follow button on one's own page. */
    @Test
    public void personPageFollowAndUnfollow() throws Exception {
        // The first student's id is taken before the second newStudent call makes a different user
        // current.
        String other = newStudent();
        String otherUid = UserBaseInfo.currentUser().mUserId;
        Map<String, String> post = new HashMap<>();
        post.put("ver", app().getString(R.string.app_version));
        post.put("catId", "schoolsq");
        post.put("content", "出一辆二手自行车");
        // The post is sent as a multipart request with no files, only fields, and code 0 means it
        // was accepted.
        assertEquals(0, upload(APIConstant.API_COMMUNITY_PUBLISH, new HashMap<>(), post).getInt("code"));
        String me = newStudent();

        PersonInfoActivity page = person(otherUid);
        waitText(page, R.id.person_nike_name, "小明" + other.substring(7));
        assertEquals("中南大学", text(page.findViewById(R.id.school_info)));
        assertEquals(View.GONE, page.findViewById(R.id.no_message_tip).getVisibility());
        // The post's text can appear anywhere in the page, so the whole view tree is searched.
        TestBackend.waitFor(() -> shows(page.getWindow().getDecorView(), "出一辆二手自行车"));
        TextView care = page.findViewById(R.id.right);
        assertEquals(View.VISIBLE, care.getVisibility());
        assertEquals(app().getString(R.string.my_center_care_friend), text(care));
        care.performClick();
        TestBackend.waitFor(() -> app().getString(R.string.my_center_cancel_friend).equals(text(care)));
        assertToast(R.string.global_help_message_attention_friend_tip);
        // The backend's isAttention for the other user reads "1" after following and "2" after
        // unfollowing.
        assertEquals("1", personData(otherUid).getString("isAttention"));
        care.performClick();
        TestBackend.waitFor(() -> app().getString(R.string.my_center_care_friend).equals(text(care)));
        assertToast(R.string.global_help_message_cancel_attention_friend_tip);
        assertEquals("2", personData(otherUid).getString("isAttention"));

        // On the current user's own page the follow button is hidden, and the no-message tip shows
        // because this user has posted nothing.
        PersonInfoActivity mine = person(UserBaseInfo.currentUser().mUserId);
        waitText(mine, R.id.person_nike_name, "小明" + me.substring(7));
        assertEquals(View.GONE, mine.findViewById(R.id.right).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_message_tip).getVisibility());
    }

    /** Job 28: CutPicActivity clips the picture, saves headimg.jpg to the cache and returns RESULT_OK. */
    @Test
    public void cutPicSavesSquareHeadImage() throws Exception {
        // The old output is deleted, so reading it later proves this run wrote it.
        File out = new File(ToolsCommonUtils.getDiskCacheDir(app(), "/zxer/uploadcache"), "headimg.jpg");
        out.delete();
        // The source photo is 160 by 120, so a square result shows the picture was clipped.
        CutPicActivity cut = Robolectric.buildActivity(CutPicActivity.class, new Intent(app(), CutPicActivity.class)
                .putExtra("cut_img_path", jpeg("photo.jpg").getPath())).setup().get();
        cut.findViewById(R.id.btn_done).performClick();
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        byte[] bytes = Files.readAllBytes(out.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertTrue(saved.getWidth() > 0);
        assertEquals(saved.getWidth(), saved.getHeight());
    }

    /** Job 28's check: no path, or a picture that can't be read, shows the tip and closes. */
    @Test
    public void cutPicTipWhenPictureUnreadable() {
        // With no cut_img_path extra, the screen shows the tip and finishes during setup.
        CutPicActivity noPath = Robolectric.buildActivity(CutPicActivity.class).setup().get();
        assertToast(R.string.global_img_cut_init_exception);
        assertTrue(noPath.isFinishing());
        // A path to a file never written fails the same way.
        CutPicActivity missing = Robolectric.buildActivity(CutPicActivity.class, new Intent(app(), CutPicActivity.class)
                .putExtra("cut_img_path", new File(app().getCacheDir(), "gone.jpg").getPath())).setup().get();
        assertToast(R.string.global_img_cut_init_exception);
        assertTrue(missing.isFinishing());
    }

    // ---- helpers ----

    private interface Action {
        /**
         * Unlike Runnable, run() may throw, so actions can call helpers that throw checked
         * exceptions.
         */
        void run() throws Exception;
    }

    /** A logged-in user who has done job 17: 小明<last 4 digits>, 男, 中南大学 商学院, 2022. */
    private static String newStudent() throws Exception {
        String tel = TestUsers.newTel();
        TestUsers.registerAndLogin(tel, "secret1");
        // The nickname is "小明" plus the phone number from index 7, and the entry year is 2022.
        TestUsers.finishBaseInfo("小明" + tel.substring(7), "2022");
        // The in-memory current user is also given finish state "1", besides the saved profile.
        UserBaseInfo.currentUser().changeFinishUserInfoState("1");
        return tel;
    }

    /** Gives the current user what the real-name check needs (name, card) and submits it: status 2. */
    private static void submitRealName() throws Exception {
        // Name and major go straight to the backend, and the card is uploaded. The identity
        // request is sent only after these, and it must return code 0.
        TestUsers.send(cb -> new ModifyUserBaseInfoRequest("name", "王小明", cb));
        TestUsers.send(cb -> new ModifyUserBaseInfoRequest("majorName", "软件工程", cb));
        assertEquals(0, upload(APIConstant.API_UPLOAD_STUDENT_CARD, jpeg("sid.jpg")).getInt("code"));
        assertEquals(0, TestUsers.send(IdentityAuthenticationRequest::new).getInt("code"));
    }

    /** The back office's review (/_stub/review). */
    private static void review(String tel, String status, String reason) throws Exception {
        // The reason is URL-encoded because it may hold Chinese text. When no reason is given, the
        // parameter is left off.
        String answer = TestBackend.call("GET", "_stub/review?tel=" + tel + "&status=" + status
                + (reason == null ? "" : "&reason=" + URLEncoder.encode(reason, "UTF-8")));
        // The answer is accepted with or without a space after the colon. On failure the assertion
        // message is the answer itself.
        assertTrue(answer, answer.contains("\"ok\": true") || answer.contains("\"ok\":true"));
    }

    /** The current user's profile as the stand-in keeps it (user/info). */
    private static JSONObject profile() throws Exception {
        return TestUsers.send(GetUserBaseInfoRequest::new).getJSONObject("data");
    }

    /**
     * This tries up to 50 times, 100 ms apart, so about five seconds. On failure it fetches the
     * profile once more to show it in the error.
     */
    private static JSONObject profileWhen(Predicate<JSONObject> done) throws Exception {
        for (int i = 0; i < 50; i++) {
            JSONObject data = profile();
            if (done.test(data)) {
                return data;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the stand-in never showed the change: " + profile());
    }

    /**
     * Returns only the baseinfo object of the person detail reply, as seen by the current user;
     * this is where isAttention is read.
     */
    private static JSONObject personData(String uid) throws Exception {
        return TestUsers.send(cb -> new GetPersonDetailInfoRequest(cb, uid, "1", "10")).getJSONObject("data").getJSONObject("baseinfo");
    }

    /**
     * Opens the user's page with that id and the "book" display type.
     */
    private static PersonInfoActivity person(String uid) {
        return Robolectric.buildActivity(PersonInfoActivity.class, new Intent(app(), PersonInfoActivity.class)
                .putExtra("user_identity", uid).putExtra("dynamics_show_type", "book")).setup().get();
    }

    /**
     * Sends one image under the form field User[imageFile], with the app version as the ver
     * parameter.
     */
    private static JSONObject upload(String url, File image) throws Exception {
        Map<String, File> files = new HashMap<>();
        files.put("User[imageFile]", image);
        Map<String, String> params = new HashMap<>();
        params.put("ver", app().getString(R.string.app_version));
        return upload(url, files, params);
    }

    /** A multipart request through the app's FileUploadManger. */
    private static JSONObject upload(String url, Map<String, File> files, Map<String, String> params) throws Exception {
        // The success listener and the error listener both store their argument in reply, so
        // waiting for a non-null value covers both.
        AtomicReference<Object> reply = new AtomicReference<>();
        FileUploadManger.getInstance().addPutUploadFileRequest(url, files, params, reply::set, reply::set, null);
        TestBackend.waitFor(() -> reply.get() != null);
        // An error reply fails the test with the VolleyError as its cause. Otherwise the reply is
        // a string parsed as JSON.
        if (reply.get() instanceof VolleyError) {
            throw new AssertionError("upload failed", (VolleyError) reply.get());
        }
        return new JSONObject((String) reply.get());
    }

    private static Bitmap download(String url) throws Exception {
        // decodeStream returns null for bytes that are not an image, which the assertion turns
        // into a failure naming the URL.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            assertNotNull("not a picture: " + url, bitmap);
            return bitmap;
        }
    }

    /** A small real JPEG, as the camera or the gallery leaves it. */
    private static File jpeg(String name) throws Exception {
        return jpeg(new File(app().getCacheDir(), name));
    }

    /**
     * The bitmap is 160 by 120 and filled with one colour. The parent folder is created, because
     * the camera's output path may point into a folder not yet made.
     */
    private static File jpeg(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 144, 255));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static <T extends Activity> T loaded(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // RealAuthenticationActivity has no head row, so its permission row is watched instead.
        // The test waits until the row has a click listener before returning the screen.
        int row = screen == RealAuthenticationActivity.class ? R.id.real_permission_item : R.id.resume_head_item;
        TestBackend.waitFor(() -> activity.findViewById(row).hasOnClickListeners());
        return activity;
    }

    /** Runs a user action and returns the intent of the screen it started, or null. */
    private static Intent starts(Activity activity, Action action) throws Exception {
        // Starts left from earlier steps are drained, so the intent returned belongs only to this
        // action.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop older ones
        }
        action.run();
        // Work the action posted to the main looper runs before the check. If nothing was started,
        // the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds the screen an intent starts, as the system would. */
    private static Activity open(Intent intent) throws Exception {
        assertNotNull("no screen was started", intent);
        // The screen's class comes from the intent's component and is built with that same intent,
        // so its extras reach it.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the child screen to close and hands its result to the screen that started it. */
    private static void back(Activity caller, Intent started, Activity child) throws Exception {
        TestBackend.waitFor(child::isFinishing);
        // The child's result code and data are passed on as the system would. The looper is then
        // idled, so that work triggered by the result runs.
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a text row, types the value in EditBaseInfoActivity, saves and brings the result back. */
    private static void editRow(Activity screen, int row, String value) throws Exception {
        // Sets the whole value at once rather than typing it, then saves with the right-hand
        // button.
        Intent editing = starts(screen, () -> screen.findViewById(row).performClick());
        Activity editor = open(editing);
        ((EditText) editor.findViewById(R.id.info_edit)).setText(value);
        editor.findViewById(R.id.right).performClick();
        back(screen, editing, editor);
    }

    /** EditBaseInfoActivity in save mode as the résumé opens it (current value "旧值"); value, if given, is entered and saved. */
    private static EditBaseInfoActivity editor(int type, String value) {
        // These extras open the editor in save mode, with "旧值" as the current value and type
        // selecting the field's rules.
        Intent intent = new Intent(app(), EditBaseInfoActivity.class).putExtra("title_string", "编辑")
                .putExtra("right_title_string", app().getString(R.string.global_save_string))
                .putExtra("resume_edit_type", type).putExtra("default_value_key", "旧值");
        EditBaseInfoActivity editor = Robolectric.buildActivity(EditBaseInfoActivity.class, intent).setup().get();
        if (value != null) {
            ((EditText) editor.findViewById(R.id.info_edit)).setText(value);
            editor.findViewById(R.id.right).performClick();
        }
        return editor;
    }

    /** Picks 相册 in the picture-source dialog and returns the file as the gallery does. */
    private static void pickFromGallery(Activity screen, File picture) throws Exception {
        // Item 1 of the picture-source dialog starts a GET_CONTENT intent. Its result carries the
        // picture as a file Uri.
        Intent gallery = starts(screen, () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks 拍照 in the picture-source dialog; the camera writes its photo to EXTRA_OUTPUT and returns no data. */
    private static void takePhoto(Activity screen) throws Exception {
        // The provider is registered under the media authority before the camera is started.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        Intent camera = starts(screen, () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to the EXTRA_OUTPUT path, and the result has no data, so the screen
        // must read the file it asked for.
        jpeg(new File(output.getPath()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Crops in the CutPicActivity the screen has just started and returns to it. */
    private static void crop(Activity screen) throws Exception {
        // This takes the next started intent without draining, so it must run right after the step
        // that started CutPicActivity.
        Intent cut = shadowOf(screen).getNextStartedActivity();
        assertEquals(CutPicActivity.class.getName(), cut.getComponent().getClassName());
        Activity cutPic = open(cut);
        cutPic.findViewById(R.id.btn_done).performClick();
        back(screen, cut, cutPic);
    }

    /** Sets a year in the date picker just shown and confirms it. */
    private static void pickYear(int year) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 and day 1 are fixed, so only the year matters.
        picker.updateDate(year, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text one character at a time at the cursor, as the keyboard does. */
    private static void type(EditText edit, String text) {
        for (char c : text.toCharArray()) {
            // getSelectionEnd is -1 when the text has no selection, so that case inserts at 0.
            edit.getText().insert(Math.max(0, edit.getSelectionEnd()), String.valueOf(c));
        }
    }

    /**
     * Stands in for the device's media provider: for an app with targetSdk 22, starting the camera
     * with a file:// EXTRA_OUTPUT has the system scan that file first.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void clickItem(ListView list, int position) {
        // The item view comes from the adapter, because the list may have laid out no children in
        // the test.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static void waitText(Activity activity, int id, String expected) throws InterruptedException {
        // The view may not exist yet while the screen is loading, so null counts as not ready.
        TestBackend.waitFor(() -> activity.findViewById(id) != null && expected.equals(text(activity.findViewById(id))));
    }

    private static void waitText(View root, int id, String expected) throws InterruptedException {
        TestBackend.waitFor(() -> expected.equals(text(root.findViewById(id))));
    }

    /** The My Center tab once MainActivity has shown it. */
    private static MyCenterFragment myCenter(MainActivity main) throws InterruptedException {
        // The wait lasts until MainActivity has added the My Center fragment and created its view.
        // The last match found is returned.
        AtomicReference<MyCenterFragment> center = new AtomicReference<>();
        TestBackend.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyCenterFragment && f.getView() != null) {
                    center.set((MyCenterFragment) f);
                }
            }
            return center.get() != null;
        });
        return center.get();
    }

    /**
     * Walks the tree depth-first and stops at the first TextView whose text contains the given
     * text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text((TextView) view).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View view) {
        // Every view passed here must be a TextView, or the cast fails.
        return ((TextView) view).getText().toString();
    }

    /** The latest toast is this message; toasts are then cleared so the next check needs a new one. */
    private static void assertToast(int message) {
        // Compares the latest toast with the string for that resource id.
        assertEquals(app().getString(message), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
