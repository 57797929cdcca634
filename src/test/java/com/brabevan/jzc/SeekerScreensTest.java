/*
 * Checks the job-seeker list, its filters, the map and the resume detail against seekers created
 * on the stub server. Each seeker is made with a name, a post, a full- or part-time flag and a
 * place, and the screens are polled until the seeker appears. Filters are driven through their
 * popups, and the map through raw touch events. Calling or opening a seeker needs a recruiter with
 * a store, marked by the "StoreOK" preference, so those tests check the refusal toast and that no
 * activity starts.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.brabevan.jzc.activity.business.JobSeekerActivity;
import com.brabevan.jzc.activity.business.ResumeDetailActivity;
import com.brabevan.jzc.util.SharedPreferencesUtil;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of the job-seeker list, map and resume screens (B1–B3). */
public class SeekerScreensTest extends BusinessTestBase {

    @Test
    public void listRowAndCallWaitForAStore() {
        recruiter();
        JSONObject seeker = seeker(unique("冯"), 12, "服务员", true, LAT, LNG);
        JobSeekerActivity main = start(JobSeekerActivity.class);
        RecyclerView list = main.findViewById(R.id.joblist_recyclerview);
        // Rows load asynchronously, so the test polls until one of them carries the seeker's name.
        waitFor("the seeker listed", () -> row(list, seeker.getString("name")) != null);
        clickText(list, seeker.getString("name"));
        assertEquals("请先登录并添加店铺", toast());
        rowView(list, seeker.getString("name")).findViewById(R.id.call_btn).performClick();
        // Two toasts in all, one for each tap, and neither tap starts the dialer.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请先登录并添加店铺", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Setting the preference directly lets the same row call through without restarting the
        // screen.
        SharedPreferencesUtil.writeBoolean(app(), "StoreOK", true);
        rowView(list, seeker.getString("name")).findViewById(R.id.call_btn).performClick();
        assertDialed(main, seeker.getString("phone"));
    }

    @Test
    public void seekerWithoutSexIsListed() {
        JSONObject seeker = seeker(unique("杨"), 12, "服务员", true, LAT, LNG);
        // Blanks both sex fields on the server, so the row must render without them.
        call("POST", "/service/resume/update", "id", seeker.getString("resumeId"), "userId", seeker.getString("userId"),
                "sexId", "", "sex", "");
        RecyclerView list = start(JobSeekerActivity.class).findViewById(R.id.joblist_recyclerview);
        waitFor("the seeker listed", () -> row(list, seeker.getString("name")) != null);
        // The expected columns are name, age, post kind, post, district and the call label.
        assertEquals(Arrays.asList(seeker.getString("name"), age(), "全职", "服务员", "北京市东城区", "拨打电话"),
                row(list, seeker.getString("name")));
    }

    @Test
    public void postTypeFilterKeepsThatType() {
        String fullTime = seeker(unique("陈"), 12, "服务员", true, LAT, LNG).getString("name");
        String partTime = seeker(unique("褚"), 12, "服务员", false, LAT, LNG).getString("name");
        JobSeekerActivity main = start(JobSeekerActivity.class);
        RecyclerView list = main.findViewById(R.id.joblist_recyclerview);
        waitFor("both listed", () -> row(list, fullTime) != null && row(list, partTime) != null);
        pick(main, R.id.type_relativelayout, "兼职");
        // Polling waits until the full-time seeker has dropped out, not just until the part-timer
        // shows.
        waitFor("the part-timers only", () -> row(list, partTime) != null && row(list, fullTime) == null);
        assertEquals("兼职", text(main, R.id.type_textview));
        main.findViewById(R.id.type_relativelayout).performClick();
        assertNotNull(popup());
        // Reopening the filter shows its popup from the cached list, with no loading dialog left
        // over it.
        assertFalse("the loading dialog stays over the cached list", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void areaFilterSearchesTheWholeArea() {
        String here = seeker(unique("卫"), 12, "服务员", true, LAT, LNG).getString("name");
        String xidan = seeker(unique("蒋"), 12, "服务员", true, 39.913, 116.380).getString("name");
        JobSeekerActivity main = start(JobSeekerActivity.class);
        RecyclerView list = main.findViewById(R.id.joblist_recyclerview);
        waitFor("both listed nearby", () -> row(list, here) != null && row(list, xidan) != null);
        pick(main, R.id.area_relativelayout, "西城");
        waitFor("its districts", () -> find(popup(), "全西城") != null);
        clickText(popup(), "全西城");
        waitFor("the seekers of 西城 only", () -> row(list, xidan) != null && row(list, here) == null);
        // Index 5 is the district column of the row.
        assertEquals("北京市西城区", row(list, xidan).get(5));
        assertEquals("全西城", text(main, R.id.area_textview));
    }

    @Test
    public void mapWindowWaitsForAStore() {
        recruiter();
        seeker(unique("沈"), 12, "服务员", true, LAT, LNG);
        JobSeekerActivity main = start(JobSeekerActivity.class);
        main.findViewById(R.id.map_tv).performClick();
        ViewGroup window = main.findViewById(R.id.jobSeekerMapView);
        waitFor("the nearest seekers in a window", () -> window.getChildCount() > 0);
        View first = ((ViewGroup) window.findViewById(R.id.layout)).getChildAt(0);
        first.performClick();
        assertEquals("请先登录并添加店铺", toast());
        // The call area inside the window entry refuses in the same way as the entry itself.
        first.findViewById(R.id.call_layout).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mapSearchesWhereItIsMoved() {
        seeker(unique("朱"), 12, "服务员", true, LAT, LNG);
        // 340 km east: beyond the search radius around the device
        String far = seeker(unique("秦"), 12, "服务员", true, LAT, LNG + 4).getString("name");
        JobSeekerActivity main = start(JobSeekerActivity.class);
        main.findViewById(R.id.map_tv).performClick();
        ViewGroup map = main.findViewById(R.id.jobSeekerMapView);
        waitFor("the nearest seekers in a window", () -> map.getChildCount() > 0);

        // a drag westwards at zoom 19 brings the far seeker's place to the centre
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        // At zoom 19 the world is 256 × 2^19 = 134,217,728 pixels wide, so one pixel spans about
        // 2.68e-6 degrees. Four degrees is then about 1.49 million pixels, scaled by the display
        // density, and dragging left by that much moves the view east.
        float to = x - (float) (4 / (360.0 / (256 * Math.pow(2, 19)) / main.getResources().getDisplayMetrics().density));
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        // Each poll taps the centre again, because a marker's window only opens on a tap and the
        // search at the new centre may not have returned yet.
        waitFor("the far seeker's marker at the centre", () -> {
            long tap = SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, x, y, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, x, y, 0));
            return find(map, far) != null;
        });
    }

    @Test
    public void resumeWithoutLoginNeitherCollectsNorCalls() {
        JSONObject seeker = seeker(unique("韩"), 12, "服务员", true, LAT, FAR);
        ResumeDetailActivity detail = start(ResumeDetailActivity.class, new Intent(app(), ResumeDetailActivity.class)
                .putExtra("resumeId", seeker.getString("resumeId")));
        waitForText(detail, R.id.jobseekername, seeker.getString("name") + "的简历");
        detail.findViewById(R.id.shoucang).performClick();
        waitForToast("请先登录");
        detail.findViewById(R.id.call).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Only the collect refusal produced a toast; the call tap showed nothing and started
        // nothing.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
