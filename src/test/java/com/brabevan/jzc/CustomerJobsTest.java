/*
 * Tests each job seeker screen end to end on stores and posts an employer made through the server.
 * The screens covered are the job list and map, the job detail with collect, apply, call and
 * share, the centre, the resume form, the applications list, rating a job and the collected jobs.
 * Each test builds its data with the CustomerTestBase helpers, opens the screen, and drives it by
 * clicks, popup taps, touch events or dialog buttons. It then checks what the screen shows and
 * what the server holds.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.brabevan.jzc.activity.customer.ApplyedDetailActivity;
import com.brabevan.jzc.activity.customer.CustomerCenterActivity;
import com.brabevan.jzc.activity.customer.JobActivity;
import com.brabevan.jzc.activity.customer.JobDetailActivity;
import com.brabevan.jzc.fragment.customer.JobListFragment;
import com.brabevan.jzc.fragment.customer.MyApplyedFragment;
import com.brabevan.jzc.fragment.customer.MyCollectFragment;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The job seeker's jobs C1–C12 (shared/jobs.md), each from its screen, on data an employer made through the server. */
public class CustomerJobsTest extends CustomerTestBase {

    @Test
    public void browseTheJobListWithAFilterAndASecondPage() {
        // One store with 35 posts, so its district's list needs a second page.
        String store = store("后沙峪面馆", 40.11, 116.544);
        for (int i = 0; i < 35; i++) {
            post(store);
        }
        JobActivity main = main();
        RecyclerView jobs = district(main, "顺义", "后沙峪");
        // The first page holds 30 rows; the other 5 come only after scrolling.
        assertEquals(30, jobs.getAdapter().getItemCount());
        assertEquals("后沙峪", text(page(main, JobListFragment.class), R.id.area_textview));
        // The first row shows the post() defaults: 服务员 paid 3000-4000, at this store.
        assertTrue(rows(jobs).get(0).containsAll(List.of("服务员", "3000-4000", "后沙峪面馆")));
        // Scrolling to the last loaded row, index 29, must fetch the next page, bringing the count
        // to 35.
        jobs.smoothScrollToPosition(29);
        waitFor("the second page", () -> jobs.getAdapter().getItemCount() == 35);
    }

    @Test
    public void browseTheJobMapAndItsInfoWindow() {
        // A 咖啡师 post with welfare 包吃, placed just north of the map's centre.
        post(store("长安街咖啡", 39.9151, 116.404), "19", "咖啡师", "包吃");
        JobActivity main = start(JobActivity.class);
        // map() opens the map tab and waits for the first info window, R.id.layout.
        MapView map = map(main);
        int items = ((ViewGroup) map.findViewById(R.id.layout)).getChildCount();
        // Only a range is checked: the first window may hold one to three items.
        assertTrue(items >= 1 && items <= 3);
        // A tap on an empty spot must close the info window.
        tap(map, 5, 5);
        assertNull(map.findViewById(R.id.layout));
        // tapMarker assumes zoom 19 and a centre at 39.915,116.404. At density 1 a pixel spans
        // about 2.68e-6 degrees, so a 0.0001 latitude gap lands about 0.0001 / (2.68e-6 × cos
        // 39.915°) ≈ 48.6 px above the centre.
        ViewGroup window = tapMarker(map, 39.9151, 116.404);
        assertEquals(1, window.getChildCount());
        // The window lists the post, the store, its phone with the 电话 label, and the pay.
        assertTrue(texts(window).containsAll(List.of("咖啡师", "长安街咖啡", "电话: " + STORE_PHONE, "3000-4000")));
        window.getChildAt(0).performClick();
        FragmentActivity detail = (FragmentActivity) follow(main);
        assertEquals("长安街咖啡", text(shown(detail), R.id.title_textview));
    }

    @Test
    public void swipeThroughTheJobDetails() {
        // Two image addresses joined by a comma, so the detail's image indicator counts 2.
        post(store("梨园烤鸭", 39.889, 116.664, "shopImage", "http://api.service.example:9080/upload/1.jpg,"
                + "http://api.service.example:9080/upload/2.jpg"));
        // A part-time post paid by the hour, made directly because post() makes only full-time
        // posts.
        call("POST", "/service/post/create", "shopId", store("梨园饺子馆", 39.8895, 116.6645), "postTypeId", "4",
                "postType", "兼职", "industryId", "5", "industry", "餐饮", "postId", "14", "post", "传菜员", "peopleNum", "2",
                "partTimePayId", "33", "partTimePayType", "元/小时", "partTimePay", "15", "valideStatus", "true");
        JobActivity main = main();
        RecyclerView jobs = district(main, "通州", "梨园");
        assertEquals(2, jobs.getAdapter().getItemCount());
        // The list order of the two jobs is not fixed, so the other job's index is taken from the
        // first row; the pager later uses it as its page.
        int other = rows(jobs).get(0).contains("梨园烤鸭") ? 1 : 0;
        tap(jobs, "梨园烤鸭");
        FragmentActivity detail = (FragmentActivity) follow(main);
        waitFor("the job", () -> text(shown(detail), R.id.jobstorename_textview).length() > 0);
        View page = shown(detail);
        assertEquals("梨园烤鸭", text(page, R.id.title_textview));
        // The address shown joins the city and district to the store's 云景路1号.
        assertEquals("北京市通州区云景路1号", text(page, R.id.jobaddress_textview));
        assertEquals(List.of("王经理", STORE_PHONE, "3", "全职", "包吃,包住", "店内环境好"),
                List.of(text(page, R.id.contact_textview), text(page, R.id.contactnumber1_textview),
                        text(page, R.id.job_peoplenumber_textview), text(page, R.id.jobtype_textview),
                        text(page, R.id.jobwelfare_textview), text(page, R.id.jobdescription_textview)));
        // The distance depends on the device's position, so only its unit is checked.
        assertTrue(text(page, R.id.job_range_textview).endsWith("公里"));
        // The first of the two store images.
        assertEquals("1/2", text(page, R.id.storeimage_indicator));
        ((ViewPager) detail.findViewById(R.id.jobdetail_viewpager)).setCurrentItem(other);
        waitFor("the other job", () -> text(shown(detail), R.id.jobstorename_textview).equals("梨园饺子馆"));
        // The part-time pay is partTimePay and partTimePayType joined by a space.
        assertEquals(List.of("传菜员", "15 元/小时", "兼职"), List.of(text(shown(detail), R.id.jobname_textview),
                text(shown(detail), R.id.jobsalary_textview), text(shown(detail), R.id.jobtype_textview)));
    }

    @Test
    public void collectAndUncollectAJob() {
        String post = post(store("东单小馆", 39.9142, 116.425));
        String user = seeker(false);
        // detail() opens the screen with this one Job in "JobList" at position 0 and waits for the
        // store name.
        JobDetailActivity detail = detail(JobDetailActivity.class, post, "东单小馆", 39.9142, 116.425);
        View collect = detail.findViewById(R.id.collect_btn);
        // icon() gives the resource id the drawable was made from, so the collect state is read
        // from the button's image.
        assertEquals(R.mipmap.uncollect, icon(collect));
        collect.performClick();
        waitForToast("收藏成功");
        assertEquals(R.mipmap.collected, icon(collect));
        // The server's favourites for this user now hold the post.
        JSONArray collected = call("GET", "/service/favorite/post/list", "userId", user).getJSONArray("contents");
        assertEquals(post, collected.getJSONObject(0).getString("postId"));
        collect.performClick();
        waitForToast("取消收藏成功");
        assertEquals(R.mipmap.uncollect, icon(collect));
        // Uncollecting empties the user's favourites on the server.
        assertTrue(call("GET", "/service/favorite/post/list", "userId", user).getJSONArray("contents").isEmpty());
    }

    @Test
    public void applyForAJob() {
        String post = post(store("崇文门餐厅", 39.906, 116.423));
        String user = seeker(true);
        JobDetailActivity detail = detail(JobDetailActivity.class, post, "崇文门餐厅", 39.906, 116.423);
        detail.findViewById(R.id.apply_btn).performClick();
        // The apply button asks for confirmation first; this is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定投递微简历，企业招聘负责人将收到你的微简历，可在已应聘中看到状态。",
                text(dialog.getWindow().getDecorView(), R.id.message_textview));
        dialog.findViewById(R.id.ok).performClick();
        waitForToast("应聘成功");
        // The button's image turns to the applied one.
        assertEquals(R.mipmap.applyjobed, icon(detail.findViewById(R.id.apply_btn)));
        // The new application is listed under the server's "employed" state.
        assertEquals(post, applications(user, "employed").getJSONObject(0).getString("postId"));
    }

    @Test
    public void callTheStore() {
        String store = store("东直门火锅", 39.947, 116.44);
        String post = post(store);
        String phone = account(true);
        String user = loginAs(phone);
        JobDetailActivity detail = detail(JobDetailActivity.class, post, "东直门火锅", 39.947, 116.44);
        detail.findViewById(R.id.call_btn).performClick();
        // Checks the dialer got STORE_PHONE and that the server holds exactly one call record for
        // the post, with this user, phone and store.
        assertCalled(detail, user, phone, store, post);
    }

    @Test
    public void shareAJob() throws ReflectiveOperationException {
        String post = post(store("西单茶餐厅", 39.914, 116.381, "shopImage", "http://api.service.example:9080/upload/a.jpg"));
        JobDetailActivity detail = detail(JobDetailActivity.class, post, "西单茶餐厅", 39.914, 116.381);
        detail.findViewById(R.id.share_btn).performClick();
        // The share action starts a chooser; the share intent itself is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text names the store and post and links to the detail page by postId.
        assertEquals("西单茶餐厅正在招聘服务员,快来看看吧! http://jobs.example/static/html/detail.html?postId=" + post,
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("兼职虫", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // the share sheet shows no image: the address the app handed to the share service
        Object shared = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Reads three private fields in turn, each from the object the step before gave: the
        // service's content, its shareImage, then that image's url.
        for (Field field : new Field[] {UMSocialService.class.getDeclaredField("content"),
                BaseShareContent.class.getDeclaredField("shareImage"), UMImage.class.getDeclaredField("url")}) {
            field.setAccessible(true);
            shared = field.get(shared);
        }
        // The handed address is the store's image with _s before the extension: a.jpg becomes
        // a_s.jpg.
        assertEquals("http://api.service.example:9080/upload/a_s.jpg", shared);
    }

    @Test
    public void openMyCentreFromTheMainScreen() {
        String phone = account(false);
        JobActivity main = start(JobActivity.class);
        // With nobody logged in, the centre button leads through the login screen; logIn signs in
        // and hands its result back to the main screen.
        main.findViewById(R.id.center_tv).performClick();
        logIn(main, phone);
        Activity center = follow(main);
        assertTrue(center instanceof CustomerCenterActivity);
        assertEquals(phone, text(center, R.id.phone_tv));
        // A new account has no resume, so the button shows the create label.
        assertEquals("提交微简历", text(center, R.id.commit_resume));
        assertEquals(View.VISIBLE, center.findViewById(R.id.block1).getVisibility());
    }

    @Test
    public void createAndThenUpdateMyResume() {
        String phone = account(false);
        loginAs(phone);
        CustomerCenterActivity center = start(CustomerCenterActivity.class);
        // The address from the device's location is sent with the resume, so it must be filled
        // before committing.
        waitFor("the location", () -> text(center, R.id.address_tv).length() > 0);
        ((EditText) center.findViewById(R.id.name_et)).setText("张伟");
        center.findViewById(R.id.industry_rl).performClick();
        tap(popup("餐饮").findViewById(R.id.simpleindsutry_recyclerview), "餐饮");
        center.findViewById(R.id.post_rl).performClick();
        tap(popup("厨师").findViewById(R.id.simplepost_recyclerview), "厨师");
        center.findViewById(R.id.education_rl).performClick();
        tap(popup("大专").findViewById(R.id.simpleeducation_recyclerview), "大专");
        center.findViewById(R.id.salary_rl).performClick();
        tap(popup("3000-4000").findViewById(R.id.simplesalary_recyclerview), "3000-4000");
        center.findViewById(R.id.entrytime_rl).performClick();
        tap(popup("一周内").findViewById(R.id.simpleentry_recyclerview), "一周内");
        center.findViewById(R.id.birthday_rl).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based here: (1996, 2, 5) is 5 March, shown unpadded as 1996-3-5.
        birthday.updateDate(1996, 2, 5);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the birthday", () -> text(center, R.id.birthday_tv).equals("1996-3-5"));
        center.findViewById(R.id.commit_resume).performClick();
        waitForToast("简历创建成功");
        // The app saves the new resume's id under "ResumeId"; it is used here and by the update
        // below.
        String id = SharedPreferencesUtil.readString(app(), "ResumeId", null);
        JSONObject resume = call("GET", "/service/resume/detail/" + id).getJSONObject("resume");
        List<String> keys = List.of("name", "userPhone", "birthday", "education", "industry", "post", "postId", "wantPay",
                "entryTime", "address", "area");
        // The app sends postId 13 for 厨师, and the address and area come from the location read
        // above.
        assertEquals(List.of("张伟", phone, "1996-3-5", "大专", "餐饮", "厨师", "13", "3000-4000", "一周内", "北京市东城区东长安街",
                "东城"), keys.stream().map(resume::getString).collect(Collectors.toList()));
        ((EditText) center.findViewById(R.id.name_et)).setText("张伟强");
        // The second commit must update the same resume id, not create another one.
        center.findViewById(R.id.commit_resume).performClick();
        waitForToast("简历更新成功");
        assertEquals("张伟强", call("GET", "/service/resume/detail/" + id).getJSONObject("resume").getString("name"));
    }

    @Test
    public void seeMyApplicationsAndTheirDetail() {
        String first = post(store("方庄粥铺", 39.872, 116.436));
        String second = post(store("六里桥面馆", 39.89, 116.317), "13", "厨师", "包吃");
        String user = seeker(true);
        assertStatus(call("POST", "/service/applicant/apply", "employUserId", user, "postId", first));
        assertStatus(call("POST", "/service/applicant/apply", "employUserId", user, "postId", second));
        JSONObject seen = applications(user, "employed").getJSONObject(0);
        // Only the first application the server lists as employed is marked looked.
        assertStatus(call("POST", "/service/applicant/looked", "id", seen.getString("id")));
        CustomerCenterActivity center = start(CustomerCenterActivity.class);
        center.findViewById(R.id.myapplyed).performClick();
        RecyclerView list = page(center, MyApplyedFragment.class).findViewById(R.id.recyclerview);
        waitFor("my applications", () -> list.getAdapter().getItemCount() == 2);
        Calendar today = Calendar.getInstance();
        // Both applications were made today, so each row shows today's date as month 月 day 日, with
        // the month made one-based. For example, 5 March gives 3月5日.
        String date = (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日";
        List<List<String>> rows = rows(list);
        assertTrue(rows.toString(), rows.get(0).containsAll(List.of("服务员", "方庄粥铺", date)));
        assertTrue(rows.toString(), rows.get(1).containsAll(List.of("厨师", "六里桥面馆", date)));
        // The seen icon is expected on the second row, 六里桥面馆.
        assertEquals(R.mipmap.ico_my_seen_red, icon(list.getChildAt(1).findViewById(R.id.stateimage)));
        tap(list, "六里桥面馆");
        FragmentActivity detail = (FragmentActivity) follow(center);
        waitFor("the job", () -> text(shown(detail), R.id.jobstorename_textview).length() > 0);
        assertEquals("六里桥面馆", text(shown(detail), R.id.title_textview));
        assertEquals("3000-4000", text(shown(detail), R.id.jobsalary_textview));
        // The detail opened from the applications list offers the rating button while the job is
        // still unrated.
        assertEquals(View.VISIBLE, shown(detail).findViewById(R.id.pj_btn).getVisibility());
    }

    @Test
    public void evaluateAPost() {
        String post = post(store("望京小厨", 40.002, 116.481));
        String user = seeker(true);
        assertStatus(call("POST", "/service/applicant/apply", "employUserId", user, "postId", post));
        ApplyedDetailActivity detail = detail(ApplyedDetailActivity.class, post, "望京小厨", 40.002, 116.481);
        View rate = detail.findViewById(R.id.pj_btn);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        // The rating screen has three rating bars and a feedback field.
        Activity assess = follow(detail);
        ((RatingBar) assess.findViewById(R.id.zhenshi)).setRating(5);
        ((RatingBar) assess.findViewById(R.id.taidu)).setRating(4);
        ((RatingBar) assess.findViewById(R.id.xiaolv)).setRating(3);
        ((EditText) assess.findViewById(R.id.feedback)).setText("老板很好");
        assess.findViewById(R.id.commit_feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog warns that a job can be rated only once.
        assertEquals("确定要提交评价吗?只能评价一次", text(dialog.getWindow().getDecorView(), R.id.message_textview));
        dialog.findViewById(R.id.ok).performClick();
        waitForToast("评价成功");
        // On success the rating screen finishes itself.
        assertTrue(assess.isFinishing());
        // Passes the rating screen's result code back to the detail by hand, which must then hide
        // its rating button.
        shadowOf(detail).receiveResult(assess.getIntent(), shadowOf(assess).getResultCode(), null);
        assertEquals(View.GONE, rate.getVisibility());
        // The server's post detail for this user now reports the job as rated.
        assertEquals("1", call("GET", "/service/post/detail/" + post, "employUserId", user).getString("evaluateResult"));
    }

    @Test
    public void seeMyCollectedJobs() {
        String post = post(store("三里屯酒吧", 39.942, 116.461), "19", "咖啡师", "包吃");
        String user = seeker(false);
        assertStatus(call("POST", "/service/favorite/post/create", "userId", user, "postId", post));
        CustomerCenterActivity center = start(CustomerCenterActivity.class);
        center.findViewById(R.id.mycollect).performClick();
        RecyclerView list = page(center, MyCollectFragment.class).findViewById(R.id.joblist_recyclerview);
        waitFor("my collected jobs", () -> list.getAdapter().getItemCount() == 1);
        // With the device at 39.915,116.404, as tapMarker assumes, the store is about 3.0 km north
        // and 4.9 km east, roughly 5.7 km away.
        assertEquals(List.of("咖啡师", "3000-4000", "三里屯酒吧", "5.7公里"), rows(list).get(0));
        tap(list, "三里屯酒吧");
        FragmentActivity detail = (FragmentActivity) follow(center);
        // Tapping the collected row opens that job's detail.
        assertEquals("三里屯酒吧", text(shown(detail), R.id.title_textview));
    }
}
