/*
 * Checks the job detail screen against the test server. Stores, posts, favorites and applications
 * are set up through call(...) before the screen opens. Buttons are then clicked while toasts,
 * dialogs, started activities and button icons are watched. Server state read back afterwards
 * through applications(...) and records(...) shows what the screen did or did not send. Logins
 * made from the screen go through logIn, and the reload after them is asynchronous, hence the
 * waits that follow.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brabevan.jzc.activity.customer.JobDetailActivity;
import com.brabevan.jzc.activity.system.LoginActivity;
import com.brabevan.jzc.fragment.customer.JobDetailPackFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of the job detail screen that collecting, applying and calling (C4–C6) rest on. */
public class JobDetailRulesTest extends CustomerTestBase {

    @Test
    public void loggedOutCollectApplyAndCallOpenTheLoginWhoseResultReloadsTheJob() {
        String post = post(store("北新桥卤煮", 39.94, 116.417));
        String phone = account(false);
        // The favorite exists on the server before the screen opens while logged out, so only the
        // reload after login can show it as collected.
        assertStatus(call("POST", "/service/favorite/post/create", "userId", userId(phone), "postId", post));
        JobDetailActivity detail = detail(JobDetailActivity.class, post, "北新桥卤煮", 39.94, 116.417);
        // Apply and call both need a login, so each click is expected to start the login screen.
        for (int button : new int[] {R.id.apply_btn, R.id.call_btn}) {
            detail.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), started(detail));
        }
        View collect = detail.findViewById(R.id.collect_btn);
        collect.performClick();
        // A logged-out collect click leaves the icon uncollected and does not send the favorite.
        assertEquals(R.mipmap.uncollect, icon(collect));
        logIn(detail, phone);
        waitFor("the job to reload as collected", () -> icon(collect) == R.mipmap.collected);
    }

    @Test
    public void aLoginFromOnePageShowsTheUsersStateOnTheNextPage() {
        String first = post(store("东四包子铺", 39.93, 116.417)), second = post(store("东四面馆", 39.931, 116.418));
        String phone = account(true), user = userId(phone);
        assertStatus(call("POST", "/service/favorite/post/create", "userId", user, "postId", second));
        JobDetailActivity detail = detail(JobDetailActivity.class, job(first, "东四包子铺", 39.93, 116.417),
                job(second, "东四面馆", 39.931, 116.418));
        ViewPager pager = detail.findViewById(R.id.jobdetail_viewpager);
        // Showing page 1 first makes the pager build it, so the view kept in next is the one
        // checked after the login made from page 0.
        pager.setCurrentItem(1);
        View next = shown(detail);
        waitFor("the next page", () -> text(next, R.id.jobstorename_textview).length() > 0);
        pager.setCurrentItem(0);
        shown(detail).findViewById(R.id.collect_btn).performClick();
        logIn(detail, phone);
        // The login started on page 0 must also refresh page 1, which turns collected without ever
        // being clicked, because its favorite was made on the server.
        waitFor("the next page collected", () -> icon(next.findViewById(R.id.collect_btn)) == R.mipmap.collected);
        pager.setCurrentItem(1);
        next.findViewById(R.id.apply_btn).performClick();
        // Confirming the dialog is what sends the application, counted on the server under
        // "employed".
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor("the application", () -> applications(user, "employed").size() == 1);
    }

    @Test
    public void applyAndCallWithoutAResumeAskForOne() {
        String post = post(store("雍和宫素斋", 39.949, 116.417));
        seeker(false);
        JobDetailActivity detail = detail(JobDetailActivity.class, post, "雍和宫素斋", 39.949, 116.417);
        detail.findViewById(R.id.apply_btn).performClick();
        detail.findViewById(R.id.call_btn).performClick();
        waitForToast("请先创建简历");
        // One toast per click shows that call is refused like apply, with no dialog opened, no
        // activity started and no record left for the post.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(records(post).isEmpty());
    }

    @Test
    public void aSecondApplyIsRefused() {
        String post = post(store("安定门饺子", 39.948, 116.408));
        String user = seeker(true);
        // The application exists before the screen opens, so the apply icon starts in its applied
        // state.
        assertStatus(call("POST", "/service/applicant/apply", "employUserId", user, "postId", post));
        JobDetailActivity detail = detail(JobDetailActivity.class, post, "安定门饺子", 39.948, 116.408);
        View apply = detail.findViewById(R.id.apply_btn);
        assertEquals(R.mipmap.applyjobed, icon(apply));
        apply.performClick();
        waitForToast("您已应聘,请勿重复点击");
        // The refusal keeps the button enabled, opens no dialog and adds no second application.
        assertTrue(apply.isEnabled());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, applications(user, "employed").size());
    }

    @Test
    public void cancellingTheApplyDialogSendsNothing() {
        String post = post(store("交道口烧饼", 39.94, 116.403));
        String user = seeker(true);
        JobDetailActivity detail = detail(JobDetailActivity.class, post, "交道口烧饼", 39.94, 116.403);
        View apply = detail.findViewById(R.id.apply_btn);
        apply.performClick();
        // The apply button stays disabled while its dialog is open.
        assertFalse(apply.isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(apply.isEnabled());
        apply.performClick();
        // cancel() acts like the back key, and the button is re-enabled later, so it is waited for
        // instead of asserted at once.
        ShadowDialog.getLatestDialog().cancel();
        waitFor("the apply button after the back key", apply::isEnabled);
        // The pause gives any late request time to reach the server before checking that none was
        // sent.
        settle(300);
        assertTrue(applications(user, "employed").isEmpty());
    }

    @Test
    public void aNewJobListReplacesTheShownJob() {
        String first = post(store("宣武门馄饨", 39.899, 116.374)), second = post(store("宣武门炸酱面", 39.9, 116.375));
        JobDetailActivity detail = detail(JobDetailActivity.class, first, "宣武门馄饨", 39.899, 116.374);
        ((JobDetailPackFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container))
                .setJobList(new ArrayList<>(List.of(job(second, "宣武门炸酱面", 39.9, 116.375))));
        waitFor("the new job", () -> text(shown(detail), R.id.jobstorename_textview).equals("宣武门炸酱面"));
    }

    @Test
    public void collectingAJobGoneMeanwhileShowsTheServersMessage() {
        String post = post(store("灯市口小吃", 39.917, 116.413));
        seeker(false);
        JobDetailActivity detail = detail(JobDetailActivity.class, post, "灯市口小吃", 39.917, 116.413);
        // The post is deleted after the screen has loaded it, so the collect request reaches a
        // server that no longer has it.
        assertStatus(call("DELETE", "/service/post/delete/" + post));
        View collect = detail.findViewById(R.id.collect_btn);
        collect.performClick();
        waitForToast("岗位不存在");
        // The server's refusal leaves the icon uncollected.
        assertEquals(R.mipmap.uncollect, icon(collect));
    }
}
