/*
 * Robolectric tests of the employer side: the business centre, the page of applicants and one
 * applicant's resume. Each test first builds what it needs on the server with the helpers of
 * BusinessTestBase: a recruiter, stores, posts, seekers and applications. Only then does it open
 * the screens, so the data is already there when they load. Seeker names go through unique(), so
 * rows left by other tests in the run can't match. The app's login state is app().userId and the
 * StoreOK preference. Tests set these directly, so a screen can be checked with or without a
 * logged-in user or a store.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.brabevan.jzc.activity.business.BusinessCenterActivity;
import com.brabevan.jzc.activity.business.EmployActivity;
import com.brabevan.jzc.activity.business.JobSeekerActivity;
import com.brabevan.jzc.activity.system.LoginActivity;
import com.brabevan.jzc.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The rules of the business centre, my applicants and the applicant's resume (B4, B13, B14). */
public class CenterScreensTest extends BusinessTestBase {

    @Test
    public void centreAsksForLoginFirst() {
        String phone = register();
        // The id comes from authenticating directly, so the store exists on the server but the app
        // has no user yet. Tapping the centre must therefore ask for a login.
        store(call("POST", "/service/user/authentication", "phone", phone, "password", "123456").getString("id"),
                "川味馆", "", "");
        JobSeekerActivity main = start(JobSeekerActivity.class);
        main.findViewById(R.id.center_tv).performClick();
        // The tap opened LoginActivity, not the centre.
        LoginActivity login = (LoginActivity) follow(main);
        type(login, R.id.phone, phone);
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        waitFor("the login", login::isFinishing);
        // Login's result goes back to the main screen, and only then does the main screen open the
        // centre.
        returnResult(login, main);
        assertTrue(follow(main) instanceof BusinessCenterActivity);
        // LoginActivity sets the flag because this user owns a store.
        assertTrue(SharedPreferencesUtil.readBoolean(app(), "StoreOK", false));
    }

    @Test
    public void centreGivesWayOnReturnAfterLogout() {
        recruiter();
        ActivityController<BusinessCenterActivity> center =
                Robolectric.buildActivity(BusinessCenterActivity.class).setup();
        // Stops the centre as though the user had left it.
        center.pause().stop();
        // Clears the user as a logout would, so the restart below sees no user.
        app().userId = null;
        center.restart();
        assertTrue(center.get().isFinishing());
        assertEquals(JobSeekerActivity.class.getName(),
                shadowOf(center.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storesShowOnceWhenTheCentreResumesBeforeTheyCome() {
        storeOk(recruiter(), "川味馆");
        ActivityController<BusinessCenterActivity> center =
                Robolectric.buildActivity(BusinessCenterActivity.class).setup();
        RecyclerView list = center.get().findViewById(R.id.mystorelist);
        waitFor("the store", () -> row(list, "川味馆") != null);
        // Two extra resumes. If each resume added the store list again instead of replacing it,
        // the adapter would hold more than one row.
        center.pause().resume().pause().resume();
        // Gives any load started by those resumes time to arrive before counting.
        settle(1000);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void applicantRowsTellStateAndDistance() {
        String me = recruiter();
        String post = post(storeOk(me, "川味馆"), 12, "服务员", true);
        String[] names = {unique("何"), unique("吕"), unique("施")};
        for (int i = 0; i < 3; i++) {
            // Latitudes step by 0.02 degrees, about 2.2 km each. So 何 is at the store, 吕 is about
            // 2.2 km away and 施 about 4.4 km.
            JSONObject seeker = seeker(names[i], 12, "服务员", true, LAT + 0.02 * i, LNG);
            call("POST", "/service/applicant/apply", "employUserId", seeker.getString("userId"), "postId", post);
        }
        // The list is newest first, so index 1 is 吕; marking it read gives 已阅.
        call("POST", "/service/applicant/looked", "id", applications(me).getJSONObject(1).getString("id"));
        // Index 0 is 施, the last to apply; employing it gives 结束. 何 keeps 收到.
        call("POST", "/service/applicant/employ", "id", applications(me).getJSONObject(0).getString("id"));
        RecyclerView list = mySeekers().findViewById(R.id.recyclerview);
        waitFor("the applicants", () -> row(list, names[2]) != null);
        // Same month-day format as the rows' date, without leading zeros.
        String today = new SimpleDateFormat("M月d日").format(new Date());
        assertEquals(Arrays.asList("0米", today + " 收到"), distanceAndState(list, names[0]));
        assertEquals(Arrays.asList("2.2公里", today + " 已阅"), distanceAndState(list, names[1]));
        assertEquals(Arrays.asList("4.4公里", today + " 结束"), distanceAndState(list, names[2]));
    }

    /**
     * One applicant's resume loses its position. The list must still show the applicant who
     * applied after it.
     */
    @Test
    public void applicantsBeforeOneWithoutAPlaceShow() {
        String me = recruiter();
        String post = post(storeOk(me, "川味馆"), 12, "服务员", true);
        JSONObject nowhere = applicant("邹", 12, "服务员", post);
        // Blank latitude and longitude leave this resume with no place to measure a distance from.
        call("POST", "/service/resume/update", "id", nowhere.getString("resumeId"), "userId",
                nowhere.getString("userId"), "latitude", "", "longitude", "");
        // Applied later, so it sorts before the placeless one.
        String newer = applicant("喻", 12, "服务员", post).getString("name");
        View list = mySeekers().findViewById(R.id.recyclerview);
        waitFor("the newer applicant shown", () -> find(list, newer) != null);
    }

    private static List<String> distanceAndState(RecyclerView list, String name) {
        // Throws if no row shows the name. In the row's texts, in order, the distance is the
        // fourth and the state the seventh.
        List<String> row = row(list, name);
        return Arrays.asList(row.get(3), row.get(6));
    }

    @Test
    public void anyPostShowsAllApplicantsAgain() {
        String me = recruiter();
        String shop = storeOk(me, "川味馆");
        String waiter = applicant("孔", 12, "服务员", post(shop, 12, "服务员", true)).getString("name");
        String cook = applicant("曹", 13, "厨师", post(shop, 13, "厨师", true)).getString("name");
        View page = mySeekers();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // Two posts with one applicant each; filtering on 厨师 must hide the waiter.
        pick((Activity) page.getContext(), R.id.filter, "厨师");
        waitFor("the cooks only", () -> row(list, cook) != null && row(list, waiter) == null);
        pick((Activity) page.getContext(), R.id.filter, "不限");
        waitFor("all again", () -> row(list, cook) != null && row(list, waiter) != null);
        // After 不限 the filter label goes back to its default wording as well as the list.
        assertEquals("招聘岗位筛选", text(page, R.id.post_textview));
    }

    @Test
    public void decidedApplicantCannotBeDecidedAgainAndCallWaitsForAStore() {
        String me = recruiter();
        // store() rather than storeOk(), so StoreOK stays false for the call check below.
        JSONObject seeker = applicant("严", 12, "服务员", post(store(me, "川味馆", "", ""), 12, "服务员", true));
        String id = applications(me).getJSONObject(0).getString("id");
        // Refusing decides the application before the resume screen opens.
        call("POST", "/service/applicant/refuse", "id", id);
        EmployActivity employ = start(EmployActivity.class, new Intent(app(), EmployActivity.class)
                .putExtra("RecordId", id).putExtra("ResumeId", seeker.getString("resumeId")).putExtra("PostId", "12"));
        waitForText(employ, R.id.resumename, seeker.getString("name") + "的简历");
        assertFalse(employ.findViewById(R.id.employ).isEnabled());
        assertFalse(employ.findViewById(R.id.notemploy).isEnabled());
        // A decided application shows both buttons disabled and dimmed to half opacity.
        assertEquals(0.5f, employ.findViewById(R.id.employ).getAlpha(), 0.01);

        employ.findViewById(R.id.call).performClick();
        // Calling is refused while StoreOK is false.
        assertEquals("请先登录并添加店铺", toast());
        SharedPreferencesUtil.writeBoolean(app(), "StoreOK", true);
        // With the flag set, the same tap opens the dialer with the seeker's phone.
        employ.findViewById(R.id.call).performClick();
        assertDialed(employ, seeker.getString("phone"));
    }
}
