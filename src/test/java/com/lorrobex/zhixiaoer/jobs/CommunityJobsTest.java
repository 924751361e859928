/*
 * Drives the app's community screens under Robolectric against a running backend and checks both
 * what the screens show and what the backend stores. Each test registers and logs in its own
 * users, publishes posts through the publish editor, then opens the feed, browser, detail or
 * collection screen and acts on their views. The helpers at the end find posts and rows in
 * pull-to-refresh lists by exact text, skipping the header row where a list has one, and pick
 * dialog options by label. Three pieces of state are shared across tests: Bimp.drr (the
 * picked-picture paths the editor reads), Gallery's static file list, and the JVM proxy properties
 * networkDown sets; setUp and the @After method reset the first and last of these.
 */
package com.lorrobex.zhixiaoer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.TestBackend;
import com.lorrobex.zhixiaoer.TestScreens;
import com.lorrobex.zhixiaoer.TestUsers;
import com.lorrobex.zhixiaoer.activity.CommonSelectListItemActivity;
import com.lorrobex.zhixiaoer.activity.CommunityItemBrowserActivity;
import com.lorrobex.zhixiaoer.activity.CommunityMessageBrowserActivity;
import com.lorrobex.zhixiaoer.activity.EditCommentActivity;
import com.lorrobex.zhixiaoer.activity.ImageGridActivity;
import com.lorrobex.zhixiaoer.activity.ImagePagerActivity;
import com.lorrobex.zhixiaoer.activity.MainActivity;
import com.lorrobex.zhixiaoer.activity.MainTopRightDialog;
import com.lorrobex.zhixiaoer.activity.MyCollectionActivity;
import com.lorrobex.zhixiaoer.activity.PublishBookActivity;
import com.lorrobex.zhixiaoer.activity.PublishBookSelectImageActivity;
import com.lorrobex.zhixiaoer.adapter.BookImageItemAdapter;
import com.lorrobex.zhixiaoer.adapter.CommunityBrowserItemAdapter;
import com.lorrobex.zhixiaoer.app.FristEntryPrefs;
import com.lorrobex.zhixiaoer.datadictionary.UserOptionInfo;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityCommentListResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse.CommunityItemInfo;
import com.lorrobex.zhixiaoer.utils.selectimage.Bimp;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityDeleteMessageRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageCollectioinRequest;
import com.lorrobex.zhixiaoer.volleyinterface.publishbook.CommunityMessageCommentRequest;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Post texts end with the number newUser returned, so lookups by exact text match only this test's
 * posts even when the backend still holds posts from other runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * One password for every user these tests register and log in with.
     */
    private static final String PWD = "secret1";

    /**
     * The Robolectric application, used for string and colour resources and, through
     * shadowOf(app), for the queue of started activities that next() reads.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestBackend.ensureUp();
        app = RuntimeEnvironment.getApplication();
        FristEntryPrefs.get(app).setAppIsFristEntry(1);
        // Bimp.drr is a static list of picture paths that outlives each test; clearing it keeps
        // one test's picks out of the next test's first publish.
        Bimp.drr.clear();
    }

    /**
     * Runs after every test, failed ones too, so the proxy left by networkDown cannot break later
     * tests; tests also call it mid-test to restore the network.
     */
    @After
    public void networkUp() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    /** Job 53: publish from the community menu in each kind, pictures picked from the album, book type and ways checked. */
    @Test
    public void publishEachKindWithPictures() throws Exception {
        String tel = newUser();
        // Ten pictures, one more than the nine the editor accepts, so the tenth pick triggers the
        // limit tip.
        File[] pics = pictures(10);
        // Gallery reads this static list on each query; registering it under MediaStore.AUTHORITY
        // makes the album and picker screens query it instead of a real media store.
        Gallery.sFiles = Arrays.asList(pics);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Fragment feed = openCommunityTab();

        // 校园社区: text and 9 pictures; the 10th pick shows the limit tip
        ActivityController<PublishBookActivity> editor = openPublish(feed, R.id.create_school_publish);
        PublishBookActivity publish = editor.get();
        // The campus-community editor hides the book type row, which only the book kind shows.
        assertEquals(View.GONE, publish.findViewById(R.id.publish_book_type_item).getVisibility());
        GridView grid = publish.findViewById(R.id.publish_image_grid);
        // With no picture picked yet, grid cell 0 is the add cell, and tapping it opens the dialog
        // that offers the album.
        grid.performItemClick(null, 0, 0);
        clickOption(ShadowDialog.getLatestDialog(), "从相册选择");
        // The album screen lists Gallery's single bucket, so item 0 holds all ten files.
        PublishBookSelectImageActivity albums = build(PublishBookSelectImageActivity.class, next(PublishBookSelectImageActivity.class));
        ((GridView) albums.findViewById(R.id.image_album)).performItemClick(null, 0, 0);
        ImageGridActivity picker = build(ImageGridActivity.class, next(ImageGridActivity.class));
        GridView cells = picker.findViewById(R.id.image_item_view);
        List<String> picked = new ArrayList<>();
        for (int i = 9; i >= 0; i--) { // picked last to first: the pictures keep that order
            // Each cell view is built fresh from the adapter and its picture is clicked, the same
            // as the user tapping it.
            cells.getAdapter().getView(i, null, cells).findViewById(R.id.image_grid_item).performClick();
            picked.add(pics[i].getAbsolutePath());
        }
        // Runs the main looper's posted work so the toast from the tenth pick is shown before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.global_help_message_select_image_show_tip), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.right).performClick();
        // Picks ran pics[9] down to pics[0]; the first nine, pics[9]..pics[1], are kept in that
        // order and pics[0], the tenth, is refused.
        assertEquals(picked.subList(0, 9), Bimp.drr);
        // Pausing and resuming the editor is the path it takes on return from the picker, which is
        // when its grid shows the new Bimp.drr.
        editor.pause().resume();
        assertEquals(9, grid.getAdapter().getCount()); // no "+" cell at the limit
        String sq = "sq " + tel;
        send(publish, sq);
        // back on the feed: it reloads and shows the post with its 9 pictures
        TestBackend.waitFor(() -> item(list(feed), sq) != null);
        View row = row(list(feed), sq);
        assertEquals(9, ((GridView) row.findViewById(R.id.public_book_image)).getAdapter().getCount());
        // The backend stores one URL per picture under msgUrl, so nine here.
        assertEquals(9, serverPost("schoolsq", sq).getJSONArray("msgUrl").length());

        // 去校打工: text only
        String pt = "pt " + tel;
        // The part-time editor posts under category schoolpt.
        send(openPublish(feed, R.id.create_school_job).get(), pt);
        assertNotNull(serverPost("schoolpt", pt));

        // 我要卖书: checks for type and ways, on the editor and on the select screen
        publish = openPublish(feed, R.id.create_publish_book).get();
        // Pictures go straight into Bimp.drr here rather than through the picker; the editor sends
        // them with the post, as the msgUrl count of 2 below checks.
        Bimp.drr.add(pics[0].getAbsolutePath());
        Bimp.drr.add(pics[1].getAbsolutePath());
        String book = "book " + tel;
        ((EditText) publish.findViewById(R.id.publish_content)).setText(book);
        // Sending before a type is chosen only shows the type tip.
        publish.findViewById(R.id.right).performClick();
        assertEquals(app.getString(R.string.global_help_message_no_select_book_type_tip), ShadowToast.getTextOfLatestToast());
        // select() also checks the type screen refuses to finish with nothing picked; position 1
        // is the type 考研考证.
        select(publish, R.id.publish_book_type_item, R.string.global_help_message_no_select_book_type_tip, 1);
        assertEquals("考研考证", ((TextView) publish.findViewById(R.id.publish_book_type_value)).getText().toString());
        publish.findViewById(R.id.right).performClick();
        assertEquals(app.getString(R.string.global_help_message_no_select_book_way_tip), ShadowToast.getTextOfLatestToast());
        // Positions 0 and 2 pick lend and sale, shown as 借阅、买卖 and stored as isLend 1, isExchange
        // 0, isSale 1, so position 1 is the exchange way.
        select(publish, R.id.publish_book_way_item, R.string.global_help_message_no_select_book_way_tip, 0, 2);
        assertEquals("借阅、买卖", ((TextView) publish.findViewById(R.id.publish_book_way_value)).getText().toString());
        send(publish, book);
        JSONObject posted = serverPost("book", book);
        assertEquals("考研考证", posted.getString("bookTypeName"));
        assertEquals("1", posted.getString("isLend"));
        assertEquals("0", posted.getString("isExchange"));
        assertEquals("1", posted.getString("isSale"));
        assertEquals(2, posted.getJSONArray("msgUrl").length());

        // the grid's own list, edited and handed back, keeps its pictures
        List<String> urls = new ArrayList<>(Arrays.asList("file://a.jpg"));
        // The adapter is given urls and then the same list with b.jpg added is handed back through
        // setUrlList; the count must be 2, a.jpg and b.jpg.
        BookImageItemAdapter images = new BookImageItemAdapter(app, urls);
        urls.add("file://b.jpg");
        images.setUrlList(urls);
        assertEquals(2, images.getCount());
    }

    /** Job 43: the community feed shows each post's author, school, time, text, pictures and counts; pages; network error tip; a failed page is asked again. */
    @Test
    public void communityFeedShowsPostsAndPages() throws Exception {
        String tel = newUser();
        File[] pics = pictures(3);
        // Nine text posts plus "one" and "three" make eleven; the first page shows ten, so "feed
        // 0", the oldest, only arrives with the next page.
        for (int i = 0; i < 9; i++) {
            publish("schoolsq", "feed " + i + " " + tel);
        }
        publish("schoolsq", "one " + tel, pics[0]);
        publish("schoolsq", "three " + tel, pics);

        Fragment feed = openCommunityTab();
        PullToRefreshListView list = list(feed);
        TestBackend.waitFor(() -> item(list, "three " + tel) != null);
        assertEquals(10, items(list).size());
        View three = row(list, "three " + tel);
        // The author shown is the alias newUser gave in base info.
        assertEquals(alias(tel), text(three, R.id.user_nike_name));
        // The school comes from the base info every user made by newUser completes.
        assertEquals("中南大学", text(three, R.id.user_academy));
        assertFalse(text(three, R.id.publish_time).isEmpty());
        assertEquals("three " + tel, text(three, R.id.publish_book_describe));
        assertEquals(3, ((GridView) three.findViewById(R.id.public_book_image)).getAdapter().getCount());
        assertEquals("0", text(three, R.id.publish_book_praise_number));
        assertEquals("0", text(three, R.id.publish_book_comment_number));
        assertEquals("0", text(three, R.id.publish_book_collection_number));
        View one = row(list, "one " + tel);
        // A post with one picture shows it in its own view and hides the grid.
        assertEquals(View.VISIBLE, one.findViewById(R.id.single_image_show).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.public_book_image).getVisibility());
        // the item of the last row is the post that row shows
        Adapter rows = adapter(list);
        // Because row 0 is the head view, the last row index is also the adapter index of the last
        // post; the row's text and getItem must agree there.
        int last = rows.getCount() - 1;
        assertEquals(text(rows.getView(last, null, list.getRefreshableView()), R.id.publish_book_describe),
                ((CommunityItemInfo) rows.getItem(last)).msgContent);
        // "three"'s row reused for a post without author, school, time or counts keeps none of them,
        // and its comment area no longer opens "three"
        CommunityItemInfo bare = item(list, "feed 8 " + tel);
        // Chained assignment sets all six fields of "feed 8" to the empty string.
        bare.userAlias = bare.schoolName = bare.publishTime = bare.collectionNum = bare.likeNum = bare.commentNum = "";
        // indexOf gives the post's place among posts; +1 turns it into the row index past the
        // head. Passing the "three" view as convertView makes the adapter reuse it.
        View reused = rows.getView(items(list).indexOf(bare) + 1, three, list.getRefreshableView());
        for (int id : new int[] {R.id.user_nike_name, R.id.user_academy, R.id.publish_time,
                R.id.publish_book_collection_number, R.id.publish_book_praise_number, R.id.publish_book_comment_number}) {
            assertEquals("", text(reused, id));
        }
        // Drains every activity already started so the check below sees only what the comment
        // click starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        reused.findViewById(R.id.publish_book_comment).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // In these tests pull(list, false) asks for the next page and pull(list, true) reloads
        // page 1.
        TestScreens.pull(list, false);
        TestBackend.waitFor(() -> item(list, "feed 0 " + tel) != null);
        assertTrue(items(list).size() > 10);

        // network down: toast and the error tip; tapping the tip reloads page 1
        View error = feed.getView().findViewById(R.id.network_error_tip);
        // From here HTTP requests fail as with no network until networkUp runs.
        networkDown();
        TestScreens.pull(list, true);
        TestBackend.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.global_help_message_server_error_tip), ShadowToast.getTextOfLatestToast());
        networkUp();
        // Tapping the error tip reloads page 1, which brings the list back to ten posts.
        error.performClick();
        TestBackend.waitFor(() -> error.getVisibility() == View.GONE);
        assertEquals(10, items(list).size());

        // a load-more that fails is asked again by the next pull
        networkDown();
        TestScreens.pull(list, false);
        TestBackend.waitFor(() -> error.getVisibility() == View.VISIBLE);
        networkUp();
        TestScreens.pull(list, false);
        TestBackend.waitFor(() -> item(list, "feed 0 " + tel) != null);
    }

    /** Job 44: part-time and book lists from the community head, the book-type filter with its check and the empty tip. */
    @Test
    public void partTimeAndBookListsWithTypeFilter() throws Exception {
        String tel = newUser();
        publish("schoolpt", "pt " + tel);
        publish("book", "book " + tel);
        Fragment feed = openCommunityTab();
        // Row 0 of the feed adapter is its head view, holding the part-time and book entries.
        View head = adapter(list(feed)).getView(0, null, list(feed).getRefreshableView());

        head.findViewById(R.id.school_job_entry).performClick();
        CommunityMessageBrowserActivity partTime = build(CommunityMessageBrowserActivity.class, next(CommunityMessageBrowserActivity.class));
        TestBackend.waitFor(() -> item(list(partTime), "pt " + tel) != null);
        // The part-time list has no filter button; the book list uses it to open the type filter.
        assertEquals(View.GONE, partTime.findViewById(R.id.right).getVisibility());

        head.findViewById(R.id.publish_book_entry).performClick();
        CommunityMessageBrowserActivity books = build(CommunityMessageBrowserActivity.class, next(CommunityMessageBrowserActivity.class));
        TestBackend.waitFor(() -> item(list(books), "book " + tel) != null);
        View row = row(list(books), "book " + tel);
        assertEquals("教材教辅", text(row, R.id.publish_book_type));
        // publish() gives books the ways 借阅 and 买卖; trim drops any spacing around the joined
        // names.
        assertEquals("借阅 买卖", text(row, R.id.publish_book_way).trim());

        books.findViewById(R.id.right).performClick();
        TestBackend.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Both views come from the popup's content view; the popup must still be the one just
        // opened.
        View sure = popup.getContentView().findViewById(R.id.sure_book_type);
        GridView types = popup.getContentView().findViewById(R.id.fillter_book_type);
        // Confirming with no type picked shows the filter tip and keeps the popup open.
        sure.performClick();
        assertEquals(app.getString(R.string.global_help_message_no_select_book_type_fillter_tip), ShadowToast.getTextOfLatestToast());
        // Position 0 is 教材教辅, the type publish() gives every book post.
        types.performItemClick(null, 0, 0); // 教材教辅
        sure.performClick();
        assertFalse(popup.isShowing());
        // allOfType is true for an empty list, so non-empty is checked as well.
        TestBackend.waitFor(() -> !items(list(books)).isEmpty() && allOfType(items(list(books)), "教材教辅"));
        // a first page answered with code 0 and no items empties the list too
        TestScreens.callback(books, "mCommunityListCallback").sendRequestResult(new JSONObject("{\"code\":0,\"msg\":\"\",\"data\":[]}"));
        assertTrue(items(list(books)).isEmpty());

        // a type without books: the list empties and the tip shows
        books.findViewById(R.id.right).performClick();
        popup = shadowOf(app).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.fillter_book_type)).performItemClick(null, 3, 3); // 其他
        popup.getContentView().findViewById(R.id.sure_book_type).performClick();
        TextView tip = books.findViewById(R.id.no_message_tip);
        TestBackend.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.global_no_book_switch_message_tip), tip.getText().toString());
        assertTrue(items(list(books)).isEmpty());
    }

    /** Job 45: a post's detail with paged comments, counts brought in step, and the deleted-post answer. */
    @Test
    public void postDetailPagesCommentsAndAnswersDeleted() throws Exception {
        String tel = newUser();
        String content = "detail " + tel;
        publish("schoolpt", content);
        // The backend's msgId for the post, needed to comment on it and query its detail.
        String msgId = serverPost("schoolpt", content).getString("msgId");
        CommunityMessageBrowserActivity browser = openBrowser("schoolpt");
        TestBackend.waitFor(() -> item(list(browser), content) != null);
        // Twenty-one comments, one more than the twenty the detail loads first, so the last
        // arrives only with the next page.
        for (int i = 0; i < 21; i++) {
            comment("schoolpt", msgId, null, "c" + i);
        }

        row(list(browser), content).findViewById(R.id.item_context).performClick();
        CommunityItemBrowserActivity detail = build(CommunityItemBrowserActivity.class, next(CommunityItemBrowserActivity.class));
        // The detail adapter's row 0 is the post header; comments() counts only the rows after it.
        TestBackend.waitFor(() -> comments(detail).size() == 20);
        assertEquals(content, headText(list(detail), R.id.publish_book_describe));
        // a comment row reused for a comment without author, date, school or likes keeps none of them
        Adapter rows = adapter(list(detail));
        // Row 1 is the first comment; it is then reused as the view for row 2.
        View first = rows.getView(1, null, null);
        // Index 1 in comments() is adapter row 2, the row rendered below with the reused view.
        CommunityCommentListResponse.CommentItemInfo bare = comments(detail).get(1);
        bare.userAlias = bare.date = bare.schoolName = bare.likeNum = "";
        View reused = rows.getView(2, first, null);
        for (int id : new int[] {R.id.comment_user_nike_name, R.id.comment_time, R.id.comment_user_academy, R.id.praise_number}) {
            assertEquals("", text(reused, id));
        }
        // without a header view the comments start at row 0
        CommunityBrowserItemAdapter noHead = new CommunityBrowserItemAdapter(detail, comments(detail), null, detail);
        assertEquals(20, noHead.getCount());
        assertEquals(comments(detail).get(0).content, text(noHead.getView(0, null, null), R.id.comment_content));
        assertEquals("21", headText(list(detail), R.id.publish_book_comment_number));
        // Loading the detail wrote the backend's comment count, 21, into the browser's item
        // object.
        assertEquals("21", item(list(browser), content).commentNum); // the list took the server's counts
        TestScreens.pull(detail.findViewById(R.id.community_item_list), false);
        TestBackend.waitFor(() -> comments(detail).size() == 21);

        // Deletes the post directly as its author, the user still logged in.
        TestUsers.send(cb -> new CommunityDeleteMessageRequest(cb, "schoolpt", msgId));
        // Reloading the detail of a deleted post hides the header and shows the deleted toast.
        TestScreens.pull(detail.findViewById(R.id.community_item_list), true);
        View header = adapter(detail.findViewById(R.id.community_item_list)).getView(0, null, null);
        TestBackend.waitFor(() -> header.getVisibility() == View.GONE);
        assertEquals("该动态已被删除", ShadowToast.getTextOfLatestToast());
    }

    /** Job 46: like a post in the feed, undo it in the detail; both screens and the server agree. */
    @Test
    public void likeAndUnlikePost() throws Exception {
        String author = newUser();
        String content = "like " + author;
        publish("schoolsq", content);
        String msgId = serverPost("schoolsq", content).getString("msgId");
        // A second user logs in, so the like below comes from someone other than the author.
        newUser();
        Fragment feed = openCommunityTab();
        TestBackend.waitFor(() -> item(list(feed), content) != null);

        row(list(feed), content).findViewById(R.id.publish_book_praise).performClick();
        // The row's count changes at once, before the backend has the like.
        assertEquals("1", text(row(list(feed), content), R.id.publish_book_praise_number));
        awaitServer("schoolsq", msgId, "likeNum", "1");

        row(list(feed), content).findViewById(R.id.item_context).performClick();
        CommunityItemBrowserActivity detail = build(CommunityItemBrowserActivity.class, next(CommunityItemBrowserActivity.class));
        awaitLoaded();
        View header = adapter(detail.findViewById(R.id.community_item_list)).getView(0, null, null);
        assertEquals("1", text(header, R.id.publish_book_praise_number));
        header.findViewById(R.id.publish_book_praise).performClick();
        assertEquals("0", text(header, R.id.publish_book_praise_number));
        awaitServer("schoolsq", msgId, "likeNum", "0");
        // After the undo in the detail, the feed's own item holds isLike 2 and its row shows 0.
        assertEquals(2, item(list(feed), content).isLike);
        assertEquals("0", text(row(list(feed), content), R.id.publish_book_praise_number));
    }

    /** Job 47: collect a post from the long-press menu, undo it in the detail; both screens and the server agree. */
    @Test
    public void collectAndUncollectPost() throws Exception {
        String author = newUser();
        String content = "collect " + author;
        publish("schoolpt", content);
        String msgId = serverPost("schoolpt", content).getString("msgId");
        // A second user logs in, so the collect comes from someone other than the author.
        newUser();
        CommunityMessageBrowserActivity browser = openBrowser("schoolpt");
        TestBackend.waitFor(() -> item(list(browser), content) != null);

        row(list(browser), content).findViewById(R.id.item_context).performLongClick();
        clickOption(ShadowDialog.getLatestDialog(), "收藏");
        // The row's count changes at once; the backend catches up below.
        assertEquals("1", text(row(list(browser), content), R.id.publish_book_collection_number));
        awaitServer("schoolpt", msgId, "collectionNum", "1");

        row(list(browser), content).findViewById(R.id.item_context).performClick();
        CommunityItemBrowserActivity detail = build(CommunityItemBrowserActivity.class, next(CommunityItemBrowserActivity.class));
        awaitLoaded();
        View header = adapter(detail.findViewById(R.id.community_item_list)).getView(0, null, null);
        header.findViewById(R.id.publish_book_collection).performClick();
        assertEquals("0", text(header, R.id.publish_book_collection_number));
        awaitServer("schoolpt", msgId, "collectionNum", "0");
        // After the undo in the detail, the browser's item holds isCollection 2.
        assertEquals(2, item(list(browser), content).isCollection);

        row(list(browser), content).findViewById(R.id.item_context).performLongClick();
        assertTrue(options(ShadowDialog.getLatestDialog()).contains("收藏")); // the menu follows the state
    }

    /** Job 48: comment from the detail; publish is inactive while empty; count and detail updated. */
    @Test
    public void commentOnPost() throws Exception {
        String author = newUser();
        String content = "comment " + author;
        publish("schoolpt", content);
        String msgId = serverPost("schoolpt", content).getString("msgId");
        // The commenter is a second user; tel tags the comment text.
        String tel = newUser();
        CommunityMessageBrowserActivity browser = openBrowser("schoolpt");
        TestBackend.waitFor(() -> item(list(browser), content) != null);
        row(list(browser), content).findViewById(R.id.item_context).performClick();
        CommunityItemBrowserActivity detail = build(CommunityItemBrowserActivity.class, next(CommunityItemBrowserActivity.class));
        PullToRefreshListView comments = detail.findViewById(R.id.community_item_list);
        awaitLoaded();

        // The comment button in the detail header opens the comment editor.
        adapter(comments).getView(0, null, null).findViewById(R.id.publish_book_comment).performClick();
        EditCommentActivity edit = build(EditCommentActivity.class, next(EditCommentActivity.class));
        TextView publish = edit.findViewById(R.id.right);
        publish.performClick(); // grey and inactive while empty
        assertFalse(edit.isFinishing());
        // The publish button stays grey while the text is empty and turns white once text is
        // entered.
        assertEquals(app.getResources().getColor(R.color.grey_949393), publish.getCurrentTextColor());
        ((EditText) edit.findViewById(R.id.comment_edit)).setText("nice " + tel);
        assertEquals(app.getResources().getColor(R.color.white), publish.getCurrentTextColor());
        publish.performClick();
        // The editor finishes once the comment is sent.
        TestBackend.waitFor(edit::isFinishing);

        TestBackend.waitFor(() -> comments(detail).size() == 1);
        assertEquals("nice " + tel, comments(detail).get(0).content);
        // The detail header and the browser row both show the new count, and the backend records
        // it.
        assertEquals("1", headText(comments, R.id.publish_book_comment_number));
        assertEquals("1", text(row(list(browser), content), R.id.publish_book_comment_number));
        awaitServer("schoolpt", msgId, "commentNum", "1");
    }

    /** Job 49: reply to and like another's comment, delete one's own (others' offer no delete). */
    @Test
    public void replyLikeAndDeleteComments() throws Exception {
        String other = newUser();
        String content = "reply " + other;
        publish("schoolpt", content);
        String msgId = serverPost("schoolpt", content).getString("msgId");
        // "theirs" is written by the first user; after me logs in, "mine" follows, so the detail
        // lists theirs then mine.
        comment("schoolpt", msgId, null, "theirs");
        String me = newUser();
        comment("schoolpt", msgId, null, "mine");
        CommunityMessageBrowserActivity browser = openBrowser("schoolpt");
        TestBackend.waitFor(() -> item(list(browser), content) != null);
        row(list(browser), content).findViewById(R.id.item_context).performClick();
        CommunityItemBrowserActivity detail = build(CommunityItemBrowserActivity.class, next(CommunityItemBrowserActivity.class));
        PullToRefreshListView list = detail.findViewById(R.id.community_item_list);
        TestBackend.waitFor(() -> comments(detail).size() == 2);

        // The list view carries a header ahead of the adapter's rows, so list position 2 is
        // adapter row 1, "theirs".
        list.getRefreshableView().performItemClick(null, 2, 2); // "theirs"
        // Another user's comment offers reply but no delete.
        assertFalse(options(ShadowDialog.getLatestDialog()).contains("删除"));
        clickOption(ShadowDialog.getLatestDialog(), "回复");
        Intent replyIntent = next(EditCommentActivity.class);
        EditCommentActivity reply = build(EditCommentActivity.class, replyIntent);
        assertEquals(app.getString(R.string.message_replay_comment_title), text(reply.getWindow().getDecorView(), R.id.title));
        // The reply editor's hint names the author of the comment being answered.
        assertEquals("@" + alias(other), ((EditText) reply.findViewById(R.id.comment_edit)).getHint().toString());
        ((EditText) reply.findViewById(R.id.comment_edit)).setText("thanks");
        reply.findViewById(R.id.right).performClick();
        TestBackend.waitFor(() -> comments(detail).size() == 3);
        // The reply is appended after theirs and mine, at adapter row 3.
        View replyRow = adapter(list).getView(3, null, list.getRefreshableView());
        // A reply row reads "<replier>回复 <author>: <text>".
        assertEquals(alias(me) + "回复 " + alias(other) + ": thanks", text(replyRow, R.id.comment_content));

        View theirs = adapter(list).getView(1, null, list.getRefreshableView());
        theirs.findViewById(R.id.praise_number).performClick();
        // The local comment object's count changes at once; the backend's first comment shows it
        // later.
        assertEquals("1", comments(detail).get(0).likeNum);
        TestBackend.waitFor(() -> "1".equals(call(() -> commentLikes("schoolpt", msgId, 0))));

        // List position 3 is adapter row 2, "mine".
        list.getRefreshableView().performItemClick(null, 3, 3); // "mine"
        clickOption(ShadowDialog.getLatestDialog(), "删除");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.global_help_message_delete_dialog_tip), text(confirm.getWindow().getDecorView(), R.id.custom_dialog_message));
        confirm.findViewById(R.id.custom_dialog_positive).performClick();
        TestBackend.waitFor(() -> comments(detail).size() == 2);
        assertEquals("theirs", comments(detail).get(0).content);
        // The backend keeps "theirs" and the reply, in that order.
        JSONArray left = detail("schoolpt", msgId).getJSONObject("data").getJSONArray("commentList");
        assertEquals(2, left.length());
        assertEquals("theirs", left.getJSONObject(0).getString("content"));
    }

    /** Job 50: delete one's own post after the confirm dialog; others' posts offer no delete. */
    @Test
    public void deleteOwnPost() throws Exception {
        String other = newUser();
        publish("schoolpt", "theirs " + other);
        String me = newUser();
        publish("schoolpt", "mine " + me);
        String msgId = serverPost("schoolpt", "mine " + me).getString("msgId");
        CommunityMessageBrowserActivity browser = openBrowser("schoolpt");
        TestBackend.waitFor(() -> item(list(browser), "mine " + me) != null && item(list(browser), "theirs " + other) != null);

        // Another user's post offers no delete in the long-press menu.
        row(list(browser), "theirs " + other).findViewById(R.id.item_context).performLongClick();
        assertFalse(options(ShadowDialog.getLatestDialog()).contains("删除"));
        row(list(browser), "mine " + me).findViewById(R.id.item_context).performLongClick();
        clickOption(ShadowDialog.getLatestDialog(), "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        TestBackend.waitFor(() -> item(list(browser), "mine " + me) == null);
        // The deleted post's detail no longer answers code 0.
        assertEquals(10110006, detail("schoolpt", msgId).getInt("code"));
    }

    /** Jobs 47-50 offline: a comment, a comment's delete, a collect and a post's delete each report the network error. */
    @Test
    public void postActionsReportNetworkErrors() throws Exception {
        String me = newUser();
        String content = "offline " + me;
        publish("schoolpt", content);
        // A comment of this user's own, so its delete is offered below.
        comment("schoolpt", serverPost("schoolpt", content).getString("msgId"), null, "mine");
        CommunityMessageBrowserActivity browser = openBrowser("schoolpt");
        TestBackend.waitFor(() -> item(list(browser), content) != null);
        row(list(browser), content).findViewById(R.id.item_context).performClick();
        CommunityItemBrowserActivity detail = build(CommunityItemBrowserActivity.class, next(CommunityItemBrowserActivity.class));
        PullToRefreshListView list = detail.findViewById(R.id.community_item_list);
        TestBackend.waitFor(() -> comments(detail).size() == 1);
        // Row 0's comment button opens the editor before the network goes down.
        adapter(list).getView(0, null, null).findViewById(R.id.publish_book_comment).performClick();
        EditCommentActivity edit = build(EditCommentActivity.class, next(EditCommentActivity.class));
        String error = app.getString(R.string.global_help_message_server_error_tip);
        networkDown();

        ((EditText) edit.findViewById(R.id.comment_edit)).setText("lost");
        edit.findViewById(R.id.right).performClick();
        TestBackend.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A failed send keeps the editor open so the text is not lost.
        assertFalse(edit.isFinishing());

        // Clears the last toast so each wait below sees a new error toast rather than the one
        // before it.
        ShadowToast.reset();
        // List position 2 is adapter row 1, the only comment.
        list.getRefreshableView().performItemClick(null, 2, 2);
        clickOption(ShadowDialog.getLatestDialog(), "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        TestBackend.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The failed delete leaves the comment listed.
        assertEquals(1, comments(detail).size());

        ShadowToast.reset();
        row(list(browser), content).findViewById(R.id.item_context).performLongClick();
        clickOption(ShadowDialog.getLatestDialog(), "收藏");
        TestBackend.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        row(list(browser), content).findViewById(R.id.item_context).performLongClick();
        clickOption(ShadowDialog.getLatestDialog(), "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        TestBackend.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The failed post delete leaves the post listed.
        assertNotNull(item(list(browser), content));
    }

    /** Job 51: my collected posts in My Collection's dynamics tab; like works there; delete there is local only; a failed page is asked again. */
    @Test
    public void myCollectedPosts() throws Exception {
        String other = newUser();
        publish("schoolsq", "theirs " + other);
        String theirsId = serverPost("schoolsq", "theirs " + other).getString("msgId");
        String me = newUser();
        publish("schoolsq", "mine " + me);
        String mineId = serverPost("schoolsq", "mine " + me).getString("msgId");
        // Collects both posts directly as the logged-in user, "1" being the collect action here.
        TestUsers.send(cb -> new CommunityMessageCollectioinRequest(cb, "schoolsq", theirsId, "1"));
        TestUsers.send(cb -> new CommunityMessageCollectioinRequest(cb, "schoolsq", mineId, "1"));

        // setup runs the activity through create, start and resume, as a user opening it would.
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ViewPager pager = collection.findViewById(R.id.collection_pager);
        // Tab 1 holds the collected posts; idling lets the tab load.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView list = collection.findViewById(R.id.collection_dynamic);
        TestBackend.waitFor(() -> items(list).size() == 2);
        assertEquals("mine " + me, items(list).get(0).msgContent); // latest collected first
        // isCollection 1 marks a collected post; the undo elsewhere leaves 2.
        assertEquals(1, items(list).get(1).isCollection);

        // Liking from this tab reaches the backend like the feed does.
        row(list, "theirs " + other).findViewById(R.id.publish_book_praise).performClick();
        awaitServer("schoolsq", theirsId, "likeNum", "1");

        row(list, "mine " + me).findViewById(R.id.item_context).performLongClick();
        clickOption(ShadowDialog.getLatestDialog(), "删除");
        assertNull(item(list, "mine " + me));
        assertEquals(0, detail("schoolsq", mineId).getInt("code")); // no request was sent

        // over a page collected: a load-more that fails is asked again by the next pull
        for (int i = 0; i < 9; i++) {
            publish("schoolsq", "more " + i + " " + me);
            String id = serverPost("schoolsq", "more " + i + " " + me).getString("msgId");
            TestUsers.send(cb -> new CommunityMessageCollectioinRequest(cb, "schoolsq", id, "1"));
        }
        TestScreens.pull(list, true);
        TestBackend.waitFor(() -> items(list).size() == 10);
        networkDown();
        TestScreens.pull(list, false);
        // Waits for the failed page's wait dialog to close before the network comes back.
        awaitLoaded();
        networkUp();
        TestScreens.pull(list, false);
        TestBackend.waitFor(() -> item(list, "theirs " + other) != null);
    }

    /** Job 52: a post's single picture and grid open full screen at the tapped picture. */
    @Test
    public void viewPicturesFullScreen() throws Exception {
        String tel = newUser();
        File[] pics = pictures(3);
        // One picture for the single view, three for the grid.
        publish("schoolpt", "single " + tel, pics[0]);
        publish("schoolpt", "grid " + tel, pics);
        CommunityMessageBrowserActivity browser = openBrowser("schoolpt");
        TestBackend.waitFor(() -> item(list(browser), "single " + tel) != null && item(list(browser), "grid " + tel) != null);

        row(list(browser), "single " + tel).findViewById(R.id.single_image_show).performClick();
        Intent single = next(ImagePagerActivity.class);
        // The single picture opens the pager with the post's full URL list, starting at index 0.
        assertEquals(item(list(browser), "single " + tel).msgUrl, single.getStringArrayListExtra("image_urls"));
        assertEquals(0, single.getIntExtra("image_index", -1));

        GridView grid = row(list(browser), "grid " + tel).findViewById(R.id.public_book_image);
        // Tapping grid cell 2 opens the pager at index 2; the indicator shows index + 1 over the
        // count, 3/3.
        grid.performItemClick(null, 2, 2);
        ImagePagerActivity pager = build(ImagePagerActivity.class, next(ImagePagerActivity.class));
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.image_pager)).getCurrentItem());
        assertEquals("3/3", text(pager.getWindow().getDecorView(), R.id.image_pager_indicator));
    }

    // ---------------------------------------------------------------------------------------------

    /** The album the picker reads (MediaStore images; no thumbnails). */
    public static class Gallery extends ContentProvider {
        /**
         * Set by a test before the provider is queried; it is read on each query.
         */
        static List<File> sFiles = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Thumbnail queries get an empty cursor with the asked columns, so no thumbnails are
            // found.
            if (uri.getPath().contains("thumbnails")) {
                return cursor;
            }
            // One row per file: _ID is the 1-based index as text, every file is in bucket "1"
            // named Camera, and any other column asked for gets the file's path, so the second
            // file has _ID "2".
            for (int i = 0; i < sFiles.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    row[c] = MediaStore.Images.Media._ID.equals(column) ? String.valueOf(i + 1)
                            : MediaStore.Images.Media.BUCKET_ID.equals(column) ? "1"
                            : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(column) ? "Camera"
                            : sFiles.get(i).getAbsolutePath();
                }
                cursor.addRow(row);
            }
            return cursor;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A logged-in user with base info done (UploadSchrollInfoRequest, ids from the seed). */
    private String newUser() throws Exception {
        // The last user made is the one logged in, so later actions in a test act as that user.
        String tel = TestUsers.newTel();
        TestUsers.registerAndLogin(tel, PWD);
        TestUsers.finishBaseInfo(alias(tel), "2014");
        TestUsers.login(tel, PWD);
        return tel;
    }

    private static String alias(String tel) {
        // Drops the first seven characters of the number: an 11-digit number gives "同学" plus its
        // last four digits.
        return "同学" + tel.substring(7);
    }

    /**
     * Small real JPEG files in the cache directory, so the editor and backend have images to send
     * and store.
     */
    private File[] pictures(int count) throws Exception {
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = File.createTempFile("pic" + i, ".jpg", app.getCacheDir());
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // The colour differs by one per index, so each file's pixels differ.
            bitmap.eraseColor(0xFF3388CC + i);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return files;
    }

    /** Publishes through PublishBookActivity (books: type 教材教辅, ways 借阅 and 买卖). */
    private void publish(String cat, String content, File... pictures) throws Exception {
        // Clears then adds, so the post carries exactly these pictures and none left from earlier.
        Bimp.drr.clear();
        for (File picture : pictures) {
            Bimp.drr.add(picture.getAbsolutePath());
        }
        // The extras choose the category the editor posts under.
        PublishBookActivity publish = build(PublishBookActivity.class, new Intent(app, PublishBookActivity.class)
                .putExtra("title_name", "发布").putExtra("dynamics_show_type", cat));
        // Book posts need a type and ways; each select screen's answer is fed back with
        // receiveResult as if it had returned RESULT_OK.
        if ("book".equals(cat)) {
            publish.findViewById(R.id.publish_book_type_item).performClick();
            shadowOf(publish).receiveResult(next(CommonSelectListItemActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra("select_key", "1").putExtra("select_value", "教材教辅"));
            publish.findViewById(R.id.publish_book_way_item).performClick();
            shadowOf(publish).receiveResult(next(CommonSelectListItemActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra("select_value", "1:3:"));
        }
        send(publish, content);
    }

    private void send(PublishBookActivity publish, String content) throws Exception {
        ((EditText) publish.findViewById(R.id.publish_content)).setText(content);
        publish.findViewById(R.id.right).performClick();
        // A successful send finishes the editor, so waiting for it to finish waits for the post to
        // be stored.
        TestBackend.waitFor(publish::isFinishing);
    }

    /** Community tab → publish menu → the given option → the editor. */
    private ActivityController<PublishBookActivity> openPublish(Fragment feed, int option) {
        // The feed's right button starts the publish menu, which finishes itself once an option is
        // tapped.
        feed.getView().findViewById(R.id.right).performClick();
        MainTopRightDialog menu = build(MainTopRightDialog.class, next(MainTopRightDialog.class));
        menu.findViewById(option).performClick();
        assertTrue(menu.isFinishing());
        // The controller is returned so a test can pause and resume the editor.
        return Robolectric.buildActivity(PublishBookActivity.class, next(PublishBookActivity.class)).setup();
    }

    /** Opens CommonSelectListItemActivity from the row, checks finishing with nothing picked, picks, returns the result. */
    private void select(PublishBookActivity publish, int rowId, int emptyTip, int... positions) {
        publish.findViewById(rowId).performClick();
        Intent request = next(CommonSelectListItemActivity.class);
        CommonSelectListItemActivity select = build(CommonSelectListItemActivity.class, request);
        // Pressing confirm with nothing picked must show the tip and keep the screen open.
        select.findViewById(R.id.right).performClick();
        assertEquals(app.getString(emptyTip), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
        ListView rows = select.findViewById(R.id.select_item_list);
        for (int position : positions) {
            rows.performItemClick(null, position, position);
        }
        select.findViewById(R.id.right).performClick();
        assertTrue(select.isFinishing());
        // Passes the select screen's result code and intent back to the editor, as a real return
        // would.
        shadowOf(publish).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    private Fragment openCommunityTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // layout1 switches the main screen to the community tab.
        main.findViewById(R.id.layout1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment feed = main.getSupportFragmentManager().findFragmentByTag("community");
        // The feed counts as loaded once it shows posts or its empty tip.
        TestBackend.waitFor(() -> feed.getView() != null && (!items(list(feed)).isEmpty()
                || feed.getView().findViewById(R.id.no_message_tip).getVisibility() == View.VISIBLE));
        return feed;
    }

    private CommunityMessageBrowserActivity openBrowser(String cat) {
        return build(CommunityMessageBrowserActivity.class, new Intent(app, CommunityMessageBrowserActivity.class)
                .putExtra("title_name", cat).putExtra("dynamics_show_type", cat));
    }

    private static <T extends Activity> T build(Class<T> cls, Intent intent) {
        // setup runs create, start and resume, so the activity's views and first requests exist on
        // return.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The next started activity of that class (others started before it are skipped). */
    private Intent next(Class<?> cls) {
        Intent intent;
        // Each call consumes started intents, so intents skipped here are gone for later calls.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    private static PullToRefreshListView list(Fragment fragment) {
        // The community feed's list, whose row 0 is the head view.
        return fragment.getView().findViewById(R.id.school_public_info);
    }

    private static PullToRefreshListView list(Activity browser) {
        // The same id holds the list of both the browser and the detail screen.
        return browser.findViewById(R.id.community_item_list);
    }

    private static Adapter adapter(PullToRefreshListView list) {
        Adapter adapter = list.getRefreshableView().getAdapter();
        // Unwraps the list view's header adapter so positions count from the app's own adapter.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The posts a list shows (the community feed's row 0 is its head view). */
    private static List<CommunityItemInfo> items(PullToRefreshListView list) {
        Adapter adapter = adapter(list);
        // Only the feed list has a head view at row 0.
        boolean head = list.getId() == R.id.school_public_info;
        List<CommunityItemInfo> items = new ArrayList<>();
        for (int i = head ? 1 : 0; i < adapter.getCount(); i++) {
            items.add((CommunityItemInfo) adapter.getItem(i));
        }
        return items;
    }

    /**
     * Matches text exactly and returns the first match, or null when none is listed.
     */
    private static CommunityItemInfo item(PullToRefreshListView list, String content) {
        for (CommunityItemInfo item : items(list)) {
            if (content.equals(item.msgContent)) {
                return item;
            }
        }
        return null;
    }

    /** The row view the list shows for that post. */
    private static View row(PullToRefreshListView list, String content) {
        List<CommunityItemInfo> items = items(list);
        int index = items.indexOf(item(list, content));
        assertTrue(content + " not listed", index >= 0);
        // Post index + 1 is the row index on the feed, where row 0 is the head.
        boolean head = list.getId() == R.id.school_public_info;
        return adapter(list).getView(head ? index + 1 : index, null, list.getRefreshableView());
    }

    /**
     * True for an empty list, so callers check for items first.
     */
    private static boolean allOfType(List<CommunityItemInfo> items, String type) {
        for (CommunityItemInfo item : items) {
            if (!type.equals(item.bookTypeName)) {
                return false;
            }
        }
        return true;
    }

    /** The comments the detail screen lists (its row 0 is the post header). */
    private static List<CommunityCommentListResponse.CommentItemInfo> comments(CommunityItemBrowserActivity detail) {
        Adapter adapter = adapter(detail.findViewById(R.id.community_item_list));
        List<CommunityCommentListResponse.CommentItemInfo> comments = new ArrayList<>();
        // Starts at 1 to skip the post header.
        for (int i = 1; i < adapter.getCount(); i++) {
            comments.add((CommunityCommentListResponse.CommentItemInfo) adapter.getItem(i));
        }
        return comments;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A text of the detail screen's post header. */
    private static String headText(PullToRefreshListView detailList, int id) {
        // Builds row 0 afresh, so it reads what the adapter shows now.
        return text(adapter(detailList).getView(0, null, null), id);
    }

    /** Sends HTTP through a proxy port that is closed, so requests fail as with no network. */
    private static void networkDown() {
        // These are process-wide system properties and stay set until networkUp clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("http.nonProxyHosts", ""); // empty: loopback is proxied too
    }

    /** Waits until the latest wait dialog is gone (the screen's request answered). */
    private static void awaitLoaded() throws InterruptedException {
        // Polls until the latest dialog is no longer showing.
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<String> options(Dialog dialog) {
        AdapterView<?> list = dialog.findViewById(R.id.dialog_list_item);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The labels are each option's mOptionValue, in menu order.
            labels.add(((UserOptionInfo) list.getAdapter().getItem(i)).mOptionValue);
        }
        return labels;
    }

    private static void clickOption(Dialog dialog, String label) {
        int index = options(dialog).indexOf(label);
        // Fails the test when the menu does not offer the label.
        assertTrue(label + " not offered", index >= 0);
        ((AdapterView<?>) dialog.findViewById(R.id.dialog_list_item)).performItemClick(null, index, index);
    }

    private static void comment(String cat, String msgId, String atCommentId, String content) throws Exception {
        // Sent as the logged-in user; a null atCommentId makes a top-level comment.
        JSONObject reply = TestUsers.send(cb -> new CommunityMessageCommentRequest(cb, cat, msgId, atCommentId, content));
        assertEquals(0, reply.getInt("code"));
    }

    private static JSONObject serverPost(String cat, String content) throws Exception {
        // Reads up to 200 posts of the category from the backend and returns the first with
        // exactly this text, or null.
        JSONArray posts = new JSONObject(TestBackend.call("GET", "community/list?num=200&catId=" + cat)).getJSONArray("data");
        for (int i = 0; i < posts.length(); i++) {
            if (content.equals(posts.getJSONObject(i).getString("msgContent"))) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject detail(String cat, String msgId) throws Exception {
        // The post's detail answer, with up to 50 comments under data.commentList.
        return new JSONObject(TestBackend.call("GET", "community/detail?num=50&catId=" + cat + "&msgId=" + msgId));
    }

    private static String commentLikes(String cat, String msgId, int index) throws Exception {
        // The like count of the comment at that index in the backend's comment list.
        return detail(cat, msgId).getJSONObject("data").getJSONArray("commentList").getJSONObject(index).getString("likeNum");
    }

    /** Waits until the stand-in shows that count for the post (the app's request is on its way). */
    private static void awaitServer(String cat, String msgId, String key, String value) throws Exception {
        // Polls the post's msgInfo until that key holds the value, since the app's request may
        // still be on its way.
        TestBackend.waitFor(() -> value.equals(call(() -> detail(cat, msgId).getJSONObject("data").getJSONObject("msgInfo").getString(key))));
    }

    /**
     * Wraps any exception in an AssertionError, so lambdas given to waitFor can call helpers that
     * throw checked exceptions.
     */
    private static <T> T call(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
