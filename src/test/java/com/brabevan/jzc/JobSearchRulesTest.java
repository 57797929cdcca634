/*
 * Tests the main screen's job list filters, its job map and the 我的 button against the test server.
 * Jobs are posted to stores at given coordinates, a district is picked through the area popups,
 * and adapter counts and row texts show what the server search returned. Popups are found by a
 * text they contain, and filter items are chosen with tap(...) on their recycler views. Map tests
 * find markers by tapping at coordinates and read the texts of the info window that opens.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;
import com.brabevan.jzc.activity.customer.CustomerCenterActivity;
import com.brabevan.jzc.activity.customer.JobActivity;
import com.brabevan.jzc.fragment.customer.JobListFragment;
import com.brabevan.jzc.fragment.customer.JobMapFragment;

import java.util.List;

import org.junit.Test;

/** The rules of the main screen's job list, job map and 我的 (C1, C2, C6 from the map, C8). */
public class JobSearchRulesTest extends CustomerTestBase {

    @Test
    public void theListSaysSoWhenTheCloudSearchFails() {
        JobActivity main = main();
        View list = page(main, JobListFragment.class);
        list.findViewById(R.id.area_relativelayout).performClick();
        // The first tap in the area list fills the district list of the same popup, which is then
        // looked up again.
        tap(popup("全北京").findViewById(R.id.arealist_recyclerview), "全北京");
        RecyclerView districts = popup("全北京").findViewById(R.id.district_recyclerview);
        // These system proxy properties make the district search request fail, as the awaited
        // toast shows. Clearing them in finally keeps later tests from inheriting the proxy.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "9");
        try {
            tap(districts, "全北京");
            waitForToast("网络错误,请检查网络");
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // After the failed search the list holds no items.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.joblist_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void theWelfareFilterKeepsTheJobsWithEveryChosenWelfare() {
        String store = store("亦庄食堂", 39.801, 116.513);
        // Three posts in one store differ only in post and welfare: two include 包吃 and only the
        // first also has 包住.
        post(store, "12", "服务员", "包吃,包住");
        post(store, "13", "厨师", "包吃");
        post(store, "14", "传菜员", "五险一金");
        JobActivity main = main();
        RecyclerView jobs = district(main, "大兴", "亦庄");
        assertEquals(3, jobs.getAdapter().getItemCount());
        View list = page(main, JobListFragment.class);
        list.findViewById(R.id.welfare_relativelayout).performClick();
        RecyclerView welfares = popup("包住").findViewById(R.id.welfare_recyclerview);
        tap(welfares, "包吃");
        tap(welfares, "包住");
        popup("包住").findViewById(R.id.ok).performClick();
        // Choosing two welfares keeps only the jobs that have both, so the count falls from 3 to
        // 1.
        waitFor("the jobs with both", () -> jobs.getAdapter().getItemCount() == 1);
        assertEquals("服务员", rows(jobs).get(0).get(0));
        // The filter label shows only the first chosen welfare.
        assertEquals("包吃", text(list, R.id.welfare_textview));
    }

    @Test
    public void anotherIndustryDropsThePostFilter() {
        String store = store("回龙观超市", 40.077, 116.341, "shopImage", "http://api.service.example:9080/upload/a.jpg");
        post(store, "13", "厨师", "包吃");
        post(store, "12", "服务员", "包吃");
        // This third post uses other industry arguments and is left out of the first list of two,
        // until the industry switch below brings it in.
        post(store("回龙观书店", 40.077, 116.341), "1", "零售", "101", "导购", "包吃");
        JobActivity main = main();
        RecyclerView jobs = district(main, "昌平", "回龙观");
        assertEquals(2, jobs.getAdapter().getItemCount());
        View list = page(main, JobListFragment.class);
        list.findViewById(R.id.post_relativelayout).performClick();
        tap(popup("厨师").findViewById(R.id.post_recyclerview), "厨师");
        waitFor("the 厨师 job", () -> jobs.getAdapter().getItemCount() == 1);
        // the store's photo, which the server can't give here
        waitFor("its picture", () -> icon(layout(jobs).getChildAt(0).findViewById(R.id.job_imageview)) == R.mipmap.error_bg_s);
        assertEquals("厨师", text(list, R.id.post_textview));
        list.findViewById(R.id.industry_linearlayout).performClick();
        tap(popup("零售").findViewById(R.id.industrylist_recyclerview), "零售");
        waitFor("the 零售 job", () -> jobs.getAdapter().getItemCount() == 1 && rows(jobs).get(0).contains("导购"));
        // Changing the industry resets the post label to its default text, which drops the 厨师
        // filter so the other industry's job shows.
        assertEquals(List.of("零售", "职位"), List.of(text(list, R.id.industry_textview), text(list, R.id.post_textview)));
        // A store with no image gets the default placeholder, unlike the error image shown when a
        // store's image fails to load.
        assertEquals(R.mipmap.default_bg_s, icon(jobs.getChildAt(0).findViewById(R.id.job_imageview)));
    }

    @Test
    public void theMapSalaryFilterLeavesTheMarkersOfThatPay() {
        post(store("正义路小馆", 39.915, 116.4039));
        // This second store sits just north of the first, and its post carries the 5000-8000 pay
        // range that the filter picks.
        call("POST", "/service/post/create", "shopId", store("台基厂西餐", 39.9151, 116.4039), "postTypeId", "3",
                "postType", "全职", "industryId", "5", "industry", "餐饮", "postId", "17", "post", "店长", "peopleNum", "1",
                "payRangeId", "5", "payRange", "5000-8000", "valideStatus", "true");
        JobActivity main = start(JobActivity.class);
        MapView map = map(main);
        page(main, JobMapFragment.class).findViewById(R.id.salary_relativelayout).performClick();
        tap(popup("5000-8000").findViewById(R.id.salary_recyclerview), "5000-8000");
        waitFor("the label", () -> text(page(main, JobMapFragment.class), R.id.salary_textview).equals("5000-8000"));
        waitFor("the marker of that pay", () -> tapMarker(map, 39.9151, 116.4039) != null);
        // The info window lists post, pay, store, the store's phone and the call label, in that
        // order.
        assertEquals(List.of("店长", "5000-8000", "台基厂西餐", "电话: " + STORE_PHONE, "拨打"), texts(map.findViewById(R.id.layout)));
        // The marker of the other store, whose job does not carry this pay, must not answer a tap.
        assertNull(tapMarker(map, 39.9151, 116.4039, 39.915, 116.4039));
    }

    @Test
    public void theMapCallNeedsAResume() {
        post(store("南池子面馆", 39.9149, 116.404));
        seeker(false);
        JobActivity main = start(JobActivity.class);
        ViewGroup window = tapMarker(map(main), 39.9149, 116.404);
        // The call layout sits in the first child of the info window that tapping the marker
        // opens.
        window.getChildAt(0).findViewById(R.id.call_layout).performClick();
        waitForToast("请先创建简历");
        // The refused call starts no dialer.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theMapCallDialsTheStoreOfTheMarkerAndRecordsTheCall() {
        String store = store("南河沿饭馆", 39.915, 116.4041);
        String post = post(store);
        String phone = account(true);
        String user = loginAs(phone);
        JobActivity main = start(JobActivity.class);
        ViewGroup window = tapMarker(map(main), 39.915, 116.4041);
        window.getChildAt(0).findViewById(R.id.call_layout).performClick();
        // assertCalled checks that the store's number is dialed and the call is recorded for this
        // user and post.
        assertCalled(main, user, phone, store, post);
    }

    @Test
    public void myCentreOpensAtOnceWhenLoggedIn() {
        seeker(false);
        JobActivity main = start(JobActivity.class);
        main.findViewById(R.id.center_tv).performClick();
        // A logged-in user goes straight to the centre screen, with no login screen first.
        assertEquals(CustomerCenterActivity.class.getName(), started(main));
    }
}
