/*
 * Tests the job seeker's centre screen, CustomerCenterActivity: the resume form, the industry and
 * post pickers, the applications list with its state filter, the applied-job detail and the
 * collected jobs. Each test first makes its own accounts, stores, posts and applications through
 * the CustomerTestBase helpers and server calls. It then drives the screen by clicks and popup
 * taps. It checks what the screen shows and what the server or the "ResumeId" preference holds
 * afterwards. Some tests keep an ActivityController so they can stop, restart or recreate the same
 * centre, and switch the logged-in user in between.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brabevan.jzc.activity.customer.ApplyedDetailActivity;
import com.brabevan.jzc.activity.customer.CustomerCenterActivity;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.fragment.customer.ApplyedDetailPackFragment;
import com.brabevan.jzc.fragment.customer.MyApplyedFragment;
import com.brabevan.jzc.fragment.customer.MyCollectFragment;
import com.brabevan.jzc.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The rules of my centre (C8–C12): the resume form, my applications and their detail, my collected jobs. */
public class CustomerCentreRulesTest extends CustomerTestBase {

    @Test
    public void theResumeFormTurnsAwayAnEmptyName() {
        // A seeker with no resume, logged in; the phone is kept for the server login at the end.
        String phone = account(false);
        loginAs(phone);
        CustomerCenterActivity center = start(CustomerCenterActivity.class);
        ((EditText) center.findViewById(R.id.name_et)).setText("  ");
        center.findViewById(R.id.commit_resume).performClick();
        waitForToast("姓名不能为空");
        // Lets any request the click may have started finish before the negative checks, so a late
        // resume would still be caught.
        settle(300);
        // No resume anywhere: nothing saved locally under "ResumeId", and the server's login
        // answer for this phone still carries an empty resumeId.
        assertEquals("", SharedPreferencesUtil.readString(app(), "ResumeId", ""));
        assertEquals("", call("POST", "/service/user/authentication", "phone", phone, "password", "123456")
                .getString("resumeId"));
    }

    @Test
    public void thePostPickerAsksForAnIndustryFirst() {
        // No resume, so no industry has been picked yet.
        seeker(false);
        CustomerCenterActivity center = start(CustomerCenterActivity.class);
        center.findViewById(R.id.post_rl).performClick();
        waitForToast("请先选择求职行业");
        settle(300);
        // No popup window was ever shown, so the post list never opened.
        assertNull(shadowOf(app()).getLatestPopupWindow());
    }

    @Test
    public void anotherIndustryResetsThePostAndListsItsOwnPosts() {
        seeker(false);
        CustomerCenterActivity center = start(CustomerCenterActivity.class);
        center.findViewById(R.id.industry_rl).performClick();
        // popup(...) waits until the popup shows that text before the row is tapped, so each pick
        // lands on the loaded list.
        tap(popup("餐饮").findViewById(R.id.simpleindsutry_recyclerview), "餐饮");
        center.findViewById(R.id.post_rl).performClick();
        tap(popup("厨师").findViewById(R.id.simplepost_recyclerview), "厨师");
        center.findViewById(R.id.industry_rl).performClick();
        tap(popup("零售").findViewById(R.id.simpleindsutry_recyclerview), "零售");
        // Picking another industry puts the post label back to its placeholder instead of keeping
        // 厨师.
        assertEquals("请选择", text(center, R.id.post_tv));
        center.findViewById(R.id.post_rl).performClick();
        // The new list is waited for by a 零售 post and must not still hold 厨师 from 餐饮.
        assertFalse(texts(popup("导购")).contains("厨师"));
    }

    @Test
    public void myResumeLoadsIntoTheForm() {
        seeker(true);
        CustomerCenterActivity center = start(CustomerCenterActivity.class);
        // The name field filling is the first sign the resume has loaded.
        waitFor("my resume", () -> text(center, R.id.name_et).length() > 0);
        // These are the values account(true) sent to the server; the button shows the update label
        // because a resume exists.
        assertEquals(List.of("李娜", "1995-5-6", "大专", "餐饮", "服务员", "3000-4000", "一周内", "能吃苦", "更新微简历"),
                List.of(text(center, R.id.name_et), text(center, R.id.birthday_tv), text(center, R.id.education_tv),
                        text(center, R.id.industry_tv), text(center, R.id.post_tv), text(center, R.id.salary_tv),
                        text(center, R.id.entrytime_tv), text(center, R.id.remark_et), text(center, R.id.commit_resume)));
        // account(true) sent sexId 2, postTypeId 4 and illumeSwitch true, which the form must show
        // as unchecked, unchecked, checked.
        assertEquals(List.of(false, false, true), List.of(((CheckBox) center.findViewById(R.id.sex_cb)).isChecked(),
                ((CheckBox) center.findViewById(R.id.posttype_cb)).isChecked(),
                ((CheckBox) center.findViewById(R.id.onoff_cb)).isChecked()));
    }

    @Test
    public void anotherUserWithoutAResumeStartsFromAnEmptyForm() {
        seeker(true);
        // A controller instead of start(), so this same activity can be stopped and restarted.
        ActivityController<CustomerCenterActivity> center = Robolectric.buildActivity(CustomerCenterActivity.class).setup();
        waitFor("my resume", () -> text(center.get(), R.id.salary_tv).length() > 0);
        center.pause().stop();
        // A second seeker without a resume logs in while the centre is stopped.
        seeker(false);
        // The restart must reload for the new user, so the first user's salary must be gone from
        // the form.
        center.restart().start().resume();
        assertEquals("", text(center.get(), R.id.salary_tv));
        ((EditText) center.get().findViewById(R.id.name_et)).setText("王芳");
        center.get().findViewById(R.id.commit_resume).performClick();
        // The create toast, not the update one, shows the first user's resume id was not reused.
        waitForToast("简历创建成功");
        JSONObject resume = call("GET", "/service/resume/detail/" + SharedPreferencesUtil.readString(app(), "ResumeId", ""))
                .getJSONObject("resume");
        // The fields never picked go to the server as id "0", while the wanted pay id is left out
        // of the resume entirely.
        assertEquals(List.of("0", "0", "0", "0", false), List.of(resume.getString("educationId"),
                resume.getString("industryId"), resume.getString("postId"), resume.getString("entryTimeId"),
                resume.containsKey("wantPayId")));
    }

    @Test
    public void theCentreMadeAnewShowsOneTab() {
        seeker(false);
        ActivityController<CustomerCenterActivity> center = Robolectric.buildActivity(CustomerCenterActivity.class).setup();
        center.get().findViewById(R.id.mycollect).performClick();
        // Waits until the collect tab's view exists, so the switch is done before the recreate.
        page(center.get(), MyCollectFragment.class);
        center.recreate();
        List<Fragment> fragments = center.get().getSupportFragmentManager().getFragments();
        // Exactly two fragments with only one of them shown, so the recreated centre neither added
        // a tab nor left two visible.
        assertEquals(2, fragments.size());
        assertEquals(1, fragments.stream().filter(fragment -> !fragment.isHidden()).count());
    }

    @Test
    public void theApplicationsFilterShowsOnlyThatStateAndOpensItsOwnJobs() {
        // Only this store gets a shopImage; the other two have none.
        String employed = post(store("天坛豆汁", 39.883, 116.41, "shopImage", "http://api.service.example:9080/upload/a.jpg"));
        String seen = post(store("永定门烤串", 39.871, 116.404));
        String over = post(store("陶然亭面馆", 39.877, 116.382));
        String user = seeker(true);
        for (String post : new String[] {employed, seen, over}) {
            // Each application starts out in the server's "employed" list.
            assertStatus(call("POST", "/service/applicant/apply", "employUserId", user, "postId", post));
        }
        for (JSONObject application : applications(user, "employed").toJavaList(JSONObject.class)) {
            String post = application.getString("postId");
            if (!post.equals(employed)) {
                // Moves two applications on, leaving one in each state: the seen one through
                // /looked and the over one through /refuse.
                assertStatus(call("POST", "/service/applicant/" + (post.equals(seen) ? "looked" : "refuse"), "id",
                        application.getString("id")));
            }
        }
        CustomerCenterActivity center = start(CustomerCenterActivity.class);
        center.findViewById(R.id.myapplyed).performClick();
        View mine = page(center, MyApplyedFragment.class);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        // Unfiltered, all three applications are listed.
        waitFor("my applications", () -> list.getAdapter().getItemCount() == 3);
        // the first store's photo, which the server can't give here
        waitFor("its picture", () -> icon(layout(list).getChildAt(0).findViewById(R.id.storeimage)) == R.mipmap.error_bg_s);
        // The filter opens from the picture button; 已查看 keeps only the looked application.
        mine.findViewById(R.id.picture).performClick();
        popup("已查看").findViewById(R.id.seen).performClick();
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).contains("永定门烤串"));
        // A store with no image shows the default picture, which differs from the error picture
        // the first row showed.
        assertEquals(R.mipmap.default_bg_s, icon(list.getChildAt(0).findViewById(R.id.storeimage)));
        // The detail opened from the filtered list must get the filtered row's job, not the one at
        // that position in the full list.
        tap(list, "永定门烤串");
        FragmentActivity detail = (FragmentActivity) follow(center);
        waitFor("the job", () -> text(shown(detail), R.id.jobstorename_textview).equals("永定门烤串"));
        // The Job handed in "JobList" carries the application's state "1" and the same date its
        // row shows.
        Job handed = detail.getIntent().<Job>getParcelableArrayListExtra("JobList").get(0);
        assertEquals("1", handed.getState());
        assertTrue(rows(list).get(0).contains(handed.getDate()));
        mine.findViewById(R.id.picture).performClick();
        // Switching the filter to 已过期 leaves only the refused application.
        popup("已过期").findViewById(R.id.over).performClick();
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).contains("陶然亭面馆"));
    }

    @Test
    public void anEvaluatedJobHidesTheRatingButton() {
        String store = store("前门铜锅", 39.898, 116.397);
        String post = post(store);
        String user = seeker(true);
        assertStatus(call("POST", "/service/applicant/apply", "employUserId", user, "postId", post));
        // The post is applied for and rated through the server before the detail opens.
        assertStatus(call("POST", "/service/evaluate/create", "userId", user, "postId", post, "storeId", store,
                "trueValue", "5", "speedValue", "5", "mannerValue", "5", "feedbackContent", ""));
        ApplyedDetailActivity detail = detail(ApplyedDetailActivity.class, post, "前门铜锅", 39.898, 116.397);
        // The detail must learn from the server that the job is rated and hide its rating button.
        waitFor("the rating button to hide", () -> detail.findViewById(R.id.pj_btn).getVisibility() == View.GONE);
    }

    @Test
    public void aNewAppliedJobListReplacesTheShownJob() {
        String first = post(store("菜市口包子", 39.888, 116.374)), second = post(store("菜市口卤煮", 39.889, 116.375));
        ApplyedDetailActivity detail = detail(ApplyedDetailActivity.class, first, "菜市口包子", 39.888, 116.374);
        ((ApplyedDetailPackFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container))
                .setJobList(new ArrayList<>(List.of(job(second, "菜市口卤煮", 39.889, 116.375))));
        // Handing the pack fragment in R.id.container a new list makes the shown page switch to
        // that list's first job.
        waitFor("the new job", () -> text(shown(detail), R.id.jobstorename_textview).equals("菜市口卤煮"));
    }

    @Test
    public void anAppliedJobCallsTheStoreWithNoGate() {
        String store = store("大栅栏炒肝", 39.896, 116.394);
        String post = post(store);
        // This seeker has no resume, yet the call must still go through.
        String phone = account(false);
        String user = loginAs(phone);
        ApplyedDetailActivity detail = detail(ApplyedDetailActivity.class, post, "大栅栏炒肝", 39.896, 116.394);
        detail.findViewById(R.id.call).performClick();
        // Checks the dialer got STORE_PHONE and that the server holds exactly one call record for
        // the post, with this user, phone and store.
        assertCalled(detail, user, phone, store, post);
    }

    @Test
    public void theCentreClosesWhenComingBackLoggedOut() {
        seeker(false);
        ActivityController<CustomerCenterActivity> center = Robolectric.buildActivity(CustomerCenterActivity.class).setup();
        center.pause().stop();
        // The logged-in user is cleared while the centre is stopped.
        app().userId = null;
        // Restarting alone must be enough for the centre to finish itself.
        center.restart();
        assertTrue(center.get().isFinishing());
    }

    @Test
    public void myCollectedJobsReloadForAnotherUser() {
        String first = post(store("鼓楼咖啡", 39.948, 116.396));
        String second = post(store("什刹海酒馆", 39.94, 116.39));
        String user = seeker(false);
        assertStatus(call("POST", "/service/favorite/post/create", "userId", user, "postId", first));
        ActivityController<CustomerCenterActivity> center = Robolectric.buildActivity(CustomerCenterActivity.class).setup();
        center.get().findViewById(R.id.mycollect).performClick();
        RecyclerView list = page(center.get(), MyCollectFragment.class).findViewById(R.id.joblist_recyclerview);
        waitFor("my collected job", () -> list.getAdapter().getItemCount() == 1);
        center.pause().stop();
        // A second user, logged in while the centre is stopped, who collects only the second post.
        String other = seeker(false);
        assertStatus(call("POST", "/service/favorite/post/create", "userId", other, "postId", second));
        center.restart().start().resume();
        // The same list view must now hold exactly one row, and it must be the second user's job.
        waitFor("the other user's collected job",
                () -> list.getAdapter().getItemCount() == 1 && rows(list).get(0).contains("什刹海酒馆"));
    }
}
