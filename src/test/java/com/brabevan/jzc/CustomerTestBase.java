package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brabevan.jzc.activity.customer.JobActivity;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.fragment.customer.JobListFragment;
import com.brabevan.jzc.fragment.customer.JobMapFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Setup of the job seeker's tests: what an employer made through the server, the seeker, and the app's lists. */
public abstract class CustomerTestBase extends AppTestBase {
    protected static final String STORE_PHONE = "010-65001234";

    /** A store of a new employer, at that position, with more of its fields given as name, value...; returns its id. */
    protected static String store(String name, double lat, double lng, String... more) {
        List<String> params = new ArrayList<>(List.of("userId", userId(register()), "name", name, "companyName",
                name + "公司", "contacts", "王经理", "phone", STORE_PHONE, "industryId", "5", "industry", "餐饮",
                "latitude", String.valueOf(lat), "longitude", String.valueOf(lng), "address", "云景路1号",
                "remark", "店内环境好", "dataSource", "1"));
        params.addAll(List.of(more));
        return call("POST", "/service/store/create", params.toArray(new String[0])).getString("id");
    }

    /** An open full-time post of the store, 3000-4000; returns its id. */
    protected static String post(String storeId, String industryId, String industry, String postId, String post,
            String welfare) {
        return call("POST", "/service/post/create", "shopId", storeId, "postTypeId", "3", "postType", "全职",
                "industryId", industryId, "industry", industry, "postId", postId, "post", post, "peopleNum", "3",
                "payRangeId", "3", "payRange", "3000-4000", "welfare", welfare, "valideStatus", "true").getString("id");
    }

    protected static String post(String storeId, String postId, String post, String welfare) {
        return post(storeId, "5", "餐饮", postId, post, welfare);
    }

    protected static String post(String storeId) {
        return post(storeId, "12", "服务员", "包吃,包住");
    }

    /** A new job seeker, with a resume made through the server when asked; returns the phone. */
    protected static String account(boolean resume) {
        String phone = register();
        if (resume) {
            call("POST", "/service/resume/create", "userId", userId(phone), "userPhone", phone, "name", "李娜", "sexId", "2",
                    "sex", "女", "birthday", "1995-5-6", "industryId", "5", "industry", "餐饮", "postTypeId", "4",
                    "postType", "兼职", "postId", "12", "post", "服务员", "educationId", "3", "education", "大专",
                    "entryTimeId", "2", "entryTime", "一周内", "wantPayId", "3", "wantPay", "3000-4000", "remark", "能吃苦",
                    "illumeSwitch", "true");
        }
        return phone;
    }

    protected static String userId(String phone) {
        return call("POST", "/service/user/authentication", "phone", phone, "password", "123456").getString("id");
    }

    /** A new job seeker, logged in; returns the user id. */
    protected static String seeker(boolean resume) {
        return loginAs(account(resume));
    }

    /** A detail screen (job or applied job) of one job, opened as the lists open it, once it has loaded. */
    protected static <T extends FragmentActivity> T detail(Class<T> screen, String postId, String storeName, double lat,
            double lng) {
        return detail(screen, job(postId, storeName, lat, lng));
    }

    /** A detail screen of the jobs, opened at the first as the lists open it, once that one has loaded. */
    protected static <T extends FragmentActivity> T detail(Class<T> screen, Job... jobs) {
        Intent intent = new Intent(app(), screen).putParcelableArrayListExtra("JobList", new ArrayList<>(List.of(jobs)))
                .putExtra("Position", 0);
        T detail = start(screen, intent);
        waitFor("the job to load", () -> text(detail, R.id.jobstorename_textview).length() > 0);
        return detail;
    }

    /** A 服务员 job of the store, as the lists hand it to a detail screen. */
    protected static Job job(String postId, String storeName, double lat, double lng) {
        Job job = new Job();
        job.setJobId(postId);
        job.setJobName("服务员");
        job.setJobStoreName(storeName);
        job.setJobSalary("3000-4000");
        job.setJobLocation(new LatLng(lat, lng));
        return job;
    }

    /** The page a detail pager shows. */
    protected static View shown(FragmentActivity detail) {
        ViewPager pager = detail.findViewById(R.id.jobdetail_viewpager);
        return detail.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.jobdetail_viewpager + ":" + pager.getCurrentItem()).getView();
    }

    /** The main screen of 求职版, once its job list has loaded. */
    protected static JobActivity main() {
        JobActivity main = start(JobActivity.class);
        waitFor("the job list", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** Filters the job list to a district of an area; returns the list, once the search has answered. */
    protected static RecyclerView district(JobActivity main, String area, String district) {
        View list = page(main, JobListFragment.class);
        list.findViewById(R.id.area_relativelayout).performClick();
        tap(popup(area).findViewById(R.id.arealist_recyclerview), area);
        tap(popup(district).findViewById(R.id.district_recyclerview), district);
        waitFor("the district's jobs", () -> text(list, R.id.area_textview).equals(district)
                && !ShadowDialog.getLatestDialog().isShowing());
        return list.findViewById(R.id.joblist_recyclerview);
    }

    /** The texts of each row of the list. */
    protected static List<List<String>> rows(RecyclerView list) {
        layout(list);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** Taps the first row of the list that shows the text. */
    protected static void tap(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The content of the popup the screen shows, once it shows the text. */
    protected static View popup(String text) {
        waitFor("a popup with " + text, () -> {
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && texts(laidOut(popup.getContentView())).contains(text);
        });
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** The view, with the rows of each list under it laid out. */
    protected static View laidOut(View view) {
        if (view instanceof RecyclerView) {
            layout((RecyclerView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            laidOut(((ViewGroup) view).getChildAt(i));
        }
        return view;
    }

    /** The view of the fragment of that class the activity holds, once it is there. */
    protected static View page(FragmentActivity activity, Class<?> fragment) {
        View[] view = new View[1];
        waitFor(fragment.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                view[0] = fragment.isInstance(f) ? f.getView() : view[0];
            }
            return view[0] != null;
        });
        return view[0];
    }

    protected static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Logs in on the login screen the caller opened; the login screen's result goes back to the caller. */
    protected static void logIn(Activity caller, String phone) {
        Activity login = follow(caller);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        waitFor("the login", login::isFinishing);
        shadowOf(caller).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** The map page of the main screen, once its first info window shows. */
    protected static MapView map(JobActivity main) {
        main.findViewById(R.id.map_tv).performClick();
        MapView map = page(main, JobMapFragment.class).findViewById(R.id.jobMapView);
        waitFor("the info window", () -> map.findViewById(R.id.layout) != null);
        return map;
    }

    /**
     * Taps an empty corner of the map, then the marker at that position, the map being centred on the device at zoom
     * 19; returns the info window's items.
     */
    protected static ViewGroup tapMarker(MapView map, double lat, double lng) {
        return tapMarker(map, 39.915, 116.404, lat, lng);
    }

    /** The same, the map being centred on the marker tapped before. */
    protected static ViewGroup tapMarker(MapView map, double centreLat, double centreLng, double lat, double lng) {
        double lngPerPx = 360 / (256 * Math.pow(2, 19)) / map.getResources().getDisplayMetrics().density;
        tap(map, 5, 5);
        tap(map, (float) (map.getWidth() / 2.0 + (lng - centreLng) / lngPerPx),
                (float) (map.getHeight() / 2.0 - (lat - centreLat) / (lngPerPx * Math.cos(Math.toRadians(centreLat)))));
        return map.findViewById(R.id.layout);
    }

    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The call records of the job seekers the server holds for that post. */
    protected static List<JSONObject> records(String post) {
        List<JSONObject> records = server.records("callrecord/jobseeker/create");
        records.removeIf(record -> !post.equals(record.getString("postId")));
        return records;
    }

    /** Asserts the screen opened the dialer with the store's number, and the server then holds the call's record. */
    protected static void assertCalled(Activity screen, String user, String phone, String store, String post) {
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + STORE_PHONE, dial.getDataString());
        waitFor("the call record", () -> records(post).size() == 1);
        JSONObject record = records(post).get(0);
        assertEquals(List.of(user, phone, STORE_PHONE, store), List.of(record.getString("postUserId"),
                record.getString("postUserPhone"), record.getString("storePhone"), record.getString("storeId")));
    }

    /** The seeker's applications the server holds in that state: "employed", "looked" or "over". */
    protected static JSONArray applications(String user, String state) {
        return call("GET", "/service/applicant/listByApplicant", "employUserId", user).getJSONArray(state);
    }

    /** The class name of the activity the screen asked to start next. */
    protected static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    protected static void assertStatus(JSONObject answer) {
        assertEquals(answer.toJSONString(), "1", answer.getString("status"));
    }
}
