/*
 * Drives the store form, post forms, photo picker, authentication and place search screens against
 * the stub server. Stores and posts are created through service calls, and screens are started
 * with the extras the app passes. Each test then walks a form through taps and picks before
 * checking both the toasts on screen and what the server holds. Photo tests share the gallery
 * filled by the business jobs test, whose three files appear newest first in the grid. Waits poll
 * for asynchronous loads, and short settles are used only where the test must show that nothing
 * happened.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brabevan.jzc.activity.business.AddPostActivity;
import com.brabevan.jzc.activity.business.AuthActivity;
import com.brabevan.jzc.activity.business.BusinessCenterActivity;
import com.brabevan.jzc.activity.business.PhotoActivity;
import com.brabevan.jzc.activity.business.ReleaseStoreActivity;
import com.brabevan.jzc.activity.business.StoreDetailActivity;
import com.brabevan.jzc.activity.system.StoreAddPositionActivity;
import com.brabevan.jzc.activity.system.StorePositionSuggestionSearchActivity;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The rules of the store screens: the store form, the post forms, photos, authentication, place search (B7–B12). */
public class StoreScreensTest extends BusinessTestBase {

    @Test
    public void storeFormTurnsAwayEachMissingField() {
        // Each commit names only the first missing field, so filling the fields one at a time
        // walks through the whole order.
        String me = recruiter();
        ReleaseStoreActivity form = newStoreForm();
        View commit = form.findViewById(R.id.commit_store);
        commit.performClick();
        assertEquals("请输入您的店铺名称", toast());
        type(form, R.id.storename, "湘味馆");
        commit.performClick();
        assertEquals("请输入您的公司名称", toast());
        type(form, R.id.companyname, "湘味餐饮");
        commit.performClick();
        assertEquals("请选择您的店铺行业", toast());
        pick(form, R.id.industry_rl, "餐饮");
        commit.performClick();
        assertEquals("请选择您的行业细类", toast());
        pick(form, R.id.childindustry_rl, "火锅");
        commit.performClick();
        assertEquals("请输入联系人姓名", toast());
        type(form, R.id.contactname, "刘");
        commit.performClick();
        assertEquals("必须填写一个联系电话", toast());
        // Until a phone is given, commit shows no confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The second phone field alone satisfies the phone rule.
        type(form, R.id.phone2, "13900001111");
        commit.performClick();
        // Declining the confirmation must keep the form open and create no store, which the store
        // list total checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(300);
        assertFalse(form.isFinishing());
        assertEquals(0, call("GET", "/service/store/list", "userId", me).getIntValue("total"));
    }

    @Test
    public void childIndustriesFollowTheIndustry() {
        recruiter();
        ReleaseStoreActivity form = newStoreForm();
        pick(form, R.id.industry_rl, "餐饮");
        pick(form, R.id.childindustry_rl, "火锅");
        // Switching industry clears the chosen kind, and the kind popup then lists only the new
        // industry's kinds.
        pick(form, R.id.industry_rl, "零售");
        assertEquals("", text(form, R.id.childindustry));
        form.findViewById(R.id.childindustry_rl).performClick();
        waitFor("the kinds of 零售", () -> find(popup(), "便利店") != null);
        assertNull(find(popup(), "火锅"));
        clickText(popup(), "便利店");
        assertEquals("便利店", text(form, R.id.childindustry));
    }

    @Test
    public void postsWaitForTheStoresIndustry() {
        // opened as the store list opens it after a change of account, with no industry known
        ReleaseStoreActivity form = start(ReleaseStoreActivity.class);
        // Started with no extras, the form knows no industry, so the add-post tap is refused.
        form.findViewById(R.id.addpost_rl).performClick();
        assertEquals("请先选择店铺行业", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void branchFormTakesTheMainStoreAndLinksToIt() {
        String me = recruiter();
        String main = storeOk(me, "川味馆");
        // The centre's create button opens a branch form seeded from the main store.
        BusinessCenterActivity center = start(BusinessCenterActivity.class);
        waitFor("my stores", () -> find(center.findViewById(R.id.mystorelist), "川味馆") != null);
        center.findViewById(R.id.create).performClick();
        ReleaseStoreActivity form = (ReleaseStoreActivity) follow(center);
        assertEquals("川味馆", text(form, R.id.storename));
        assertFalse(form.findViewById(R.id.storename).isEnabled());
        assertEquals("川味馆公司", text(form, R.id.companyname));
        assertEquals("餐饮", text(form, R.id.industry));
        form.findViewById(R.id.industry_rl).performClick();
        settle(500);
        assertNull(popup());

        type(form, R.id.branchname, "王府井店");
        pick(form, R.id.childindustry_rl, "快餐");
        type(form, R.id.contactname, "刘");
        // A landline with an area code is accepted as the first phone.
        type(form, R.id.phone1, "010-65009999");
        form.findViewById(R.id.commit_store).performClick();
        // Confirming submits the branch, and the form closes once the server accepts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the branch created", form::isFinishing);
        // The branch is read as the second entry of the recruiter's store list, after the main
        // store.
        JSONObject branch = storeDetail(call("GET", "/service/store/list", "userId", me).getJSONArray("contents")
                .getJSONObject(1).getString("id"));
        // parentId links the branch to the main store.
        assertEquals(Arrays.asList(main, "川味馆", "王府井店", "快餐"), Arrays.asList(branch.getString("parentId"),
                branch.getString("name"), branch.getString("branchName"), branch.getString("subIndustry")));
    }

    @Test
    public void tenPostsLeaveNoRoomForAnother() {
        String shop = storeOk(recruiter(), "川味馆");
        // Ten posts fill the store before its form opens.
        for (int i = 0; i < 10; i++) {
            post(shop, 12, "服务员", true);
        }
        ReleaseStoreActivity form = startStore(ReleaseStoreActivity.class, shop, shop);
        // The store's contact name appearing marks that the form's data has loaded.
        waitForText(form, R.id.contactname, "王经理");
        // With ten posts the label reads 0 of 10 and the add button is hidden.
        assertEquals("添加岗位(0/10)", text(form, R.id.tv));
        assertEquals(View.GONE, form.findViewById(R.id.addPost).getVisibility());
    }

    @Test
    public void editedPostKeepsToTheStoresIndustry() {
        // The store is given industry 零售 with id "1" through the extra fields.
        String shop = store(recruiter(), "便利店", "", "", "industryId", "1", "industry", "零售");
        post(shop, 101, "导购", true);
        ReleaseStoreActivity form = startStore(ReleaseStoreActivity.class, shop, shop);
        ListView posts = form.findViewById(R.id.post_listview);
        waitFor("the store's form", () -> row(posts, "导购") != null);
        rowView(posts, "导购").findViewById(R.id.postedit).performClick();
        AddPostActivity add = (AddPostActivity) follow(form);
        pick(add, R.id.postrl, "理货员");
        add.findViewById(R.id.add_job).performClick();
        // Hands the edited post back to the store form.
        returnResult(add, form);
        form.findViewById(R.id.commit_store).performClick();
        waitFor("the store saved", form::isFinishing);
        JSONObject post = storeDetail(shop).getJSONArray("posts").getJSONObject(0);
        // The replaced post still carries the store's industry id.
        assertEquals(Arrays.asList("理货员", "1"), Arrays.asList(post.getString("post"), post.getString("industryId")));
    }

    @Test
    public void postAddedAndEditedBeforeSavingIsCreated() {
        String shop = storeOk(recruiter(), "川味馆");
        ReleaseStoreActivity form = startStore(ReleaseStoreActivity.class, shop, shop);
        waitForText(form, R.id.contactname, "王经理");
        // The post lives only in the form until commit.
        addPost(form, true, "配菜员", "2000-3000", "2");
        ListView posts = form.findViewById(R.id.post_listview);
        waitFor("the new post", () -> row(posts, "配菜员") != null);
        rowView(posts, "配菜员").findViewById(R.id.postedit).performClick();
        AddPostActivity add = (AddPostActivity) follow(form);
        type(add, R.id.postnum, "6");
        add.findViewById(R.id.add_job).performClick();
        returnResult(add, form);
        form.findViewById(R.id.commit_store).performClick();
        waitFor("the store and its post saved", form::isFinishing);
        JSONObject post = storeDetail(shop).getJSONArray("posts").getJSONObject(0);
        // The saved post keeps the count typed in the edit, not the first one entered.
        assertEquals(Arrays.asList("配菜员", "6"), values(post, "post", "peopleNum"));
    }

    @Test
    public void changingTheIndustryWithPostsAsksFirst() {
        recruiter();
        ReleaseStoreActivity form = newStoreForm();
        // One unsaved post makes an industry change ask before anything else happens.
        addPost(form, true, "服务员", "2000-3000", "1");
        form.findViewById(R.id.industry_rl).performClick();
        waitFor("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更改行业,可能会导致您之前未提交的岗位清空,确定更改吗?", shadowOf(ask).getMessage().toString());
        // No industry popup opens until the question is answered.
        assertNull(popup());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the industries", () -> find(popup(), "零售") != null);
        clickText(popup(), "零售");
        assertEquals("零售", text(form, R.id.industry));
    }

    @Test
    public void postFormsTurnAwayMissingFields() {
        // Industry 5, 餐饮, gives the post form its list of posts.
        AddPostActivity add = start(AddPostActivity.class, new Intent(app(), AddPostActivity.class)
                .putExtra("IndustryId", 5).putExtra("Industry", "餐饮"));
        View addJob = add.findViewById(R.id.add_job);
        addJob.performClick();
        assertEquals("请选择岗位", toast());
        pick(add, R.id.postrl, "厨师");
        addJob.performClick();
        // The checks run in order: post, then salary, then a count above zero.
        assertEquals("请选择薪资", toast());
        pick(add, R.id.salaryrl, "4000-5000");
        type(add, R.id.postnum, "0");
        addJob.performClick();
        assertEquals("请输入大于0的招聘人数", toast());

        // Switching to part-time swaps in a typed salary field, which stays required.
        add.findViewById(R.id.addparttime).performClick();
        waitFor("the part-time form", () -> add.findViewById(R.id.salaryet) != null);
        pick(add, R.id.postrl, "洗碗工");
        type(add, R.id.postnum, "2");
        add.findViewById(R.id.add_job).performClick();
        assertEquals("请输入薪资", toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void postFormKeepsWhatWasTypedWhenRecreated() {
        ActivityController<AddPostActivity> add = Robolectric.buildActivity(AddPostActivity.class,
                new Intent(app(), AddPostActivity.class).putExtra("IndustryId", 5).putExtra("Industry", "餐饮")).setup();
        add.get().findViewById(R.id.addparttime).performClick();
        waitFor("the part-time form", () -> add.get().findViewById(R.id.salaryet) != null);
        type(add.get(), R.id.salaryet, "150");
        // Recreating runs the save-and-restore path, and the typed salary must survive it.
        add.recreate();
        assertEquals("150", text(add.get(), R.id.salaryet));
    }

    @Test
    public void photoPickerKeepsToTheLimitAndNumbersInOrder() throws Exception {
        BusinessJobsTest.Gallery.fill();
        // With one image already counted, the picker takes at most two more.
        PhotoActivity photos = start(PhotoActivity.class, new Intent(app(), PhotoActivity.class)
                .putExtra("Flag", 1).putExtra("CurrentImageSize", 1));
        GridView gallery = photos.findViewById(R.id.image_gridview);
        // The three gallery files give three cells.
        waitFor("the gallery", () -> gallery.getChildCount() == 3);
        clickText(photos.getWindow().getDecorView(), "上传");
        assertEquals("请选择图片或返回上一个页面", toast());
        for (int i = 0; i < 3; i++) {
            gallery.getChildAt(i).findViewById(R.id.img).performClick();
        }
        // The third tap is refused with the limit toast, while the first two picks are numbered in
        // order.
        assertEquals("可选图片已达上限", toast());
        assertTexts(Arrays.asList("1", "2"), gallery);
        gallery.getChildAt(0).findViewById(R.id.img).performClick();
        // Unselecting the first pick renumbers the other one to 1, and a new pick then takes the
        // next number.
        assertTexts(Arrays.asList("1"), gallery);
        gallery.getChildAt(2).findViewById(R.id.img).performClick();
        assertTexts(Arrays.asList("1", "2"), gallery);
    }

    @Test
    public void failedPhotoUploadSaysSoAndCanBeDoneAgain() throws Exception {
        BusinessJobsTest.Gallery.fill();
        Files.write(BusinessJobsTest.Gallery.FILES.get(2).toPath(), new byte[0]); // emptied: the newest, first in the grid
        PhotoActivity photos = start(PhotoActivity.class, new Intent(app(), PhotoActivity.class));
        GridView gallery = photos.findViewById(R.id.image_gridview);
        waitFor("the gallery", () -> gallery.getChildCount() == 3);
        gallery.getChildAt(1).findViewById(R.id.img).performClick();
        // Selects the intact file first and then the emptied one.
        gallery.getChildAt(0).findViewById(R.id.img).performClick();
        clickText(photos.getWindow().getDecorView(), "上传");
        // Polls until the loading dialog closes after the failed upload.
        waitFor("the upload given up", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("图片上传失败,请重试", toast());
        assertFalse(photos.isFinishing());

        // Unselecting the empty file leaves only the intact one for the retry.
        gallery.getChildAt(0).findViewById(R.id.img).performClick();
        clickText(photos.getWindow().getDecorView(), "上传");
        waitFor("the other photo uploaded", photos::isFinishing);
        // One server path comes back for the one photo uploaded.
        assertEquals(1, shadowOf(photos).getResultIntent().getStringArrayListExtra("ServerList").size());
    }

    @Test
    public void photosOfAnEarlierBatchStayUsable() throws Exception {
        BusinessJobsTest.Gallery.fill();
        recruiter();
        ReleaseStoreActivity form = newStoreForm();
        // Photos are attached in two batches, two and then one.
        BusinessJobsTest.attachPhotos(form, R.id.addstoreimage_rl, 0, 1);
        BusinessJobsTest.attachPhotos(form, R.id.addstoreimage_rl, 2);
        GridView grid = form.findViewById(R.id.storeimage);
        waitFor("the three photos", () -> grid.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Each bitmap, including those of the earlier batch, must still be usable after the
            // second batch.
            assertFalse(((BitmapDrawable) ((ImageView) grid.getChildAt(i)).getDrawable()).getBitmap().isRecycled());
        }
    }

    @Test
    public void authNoticeGoesOnceTheStoreIsAuthenticated() {
        String shop = storeOk(recruiter(), "川味馆");
        ActivityController<StoreDetailActivity> detail = Robolectric.buildActivity(StoreDetailActivity.class,
                new Intent(app(), StoreDetailActivity.class).putExtra("MainStoreId", shop)
                        .putExtra("SelectStoreId", shop)).setup();
        View notice = detail.get().findViewById(R.id.authTv);
        // A new store shows the notice until it is authenticated.
        waitFor("the notice", () -> notice.getVisibility() == View.VISIBLE);
        call("POST", "/service/store/authentication", "id", shop, "authCode", StubServer.STORE_AUTH_CODE);
        // Pausing and resuming reloads the store, which now reports authentication.
        detail.pause().resume();
        waitFor("the notice gone", () -> notice.getVisibility() == View.GONE);
    }

    @Test
    public void authTurnsAwayEmptyAndWrongCodesAndCallsService() {
        String shop = storeOk(recruiter(), "川味馆");
        AuthActivity auth = start(AuthActivity.class, new Intent(app(), AuthActivity.class).putExtra("StoreId", shop));
        // Spaces alone are refused on the screen, before any server call.
        type(auth, R.id.code, "   ");
        auth.findViewById(R.id.authstore).performClick();
        assertEquals("认证码不能为空", toast());
        type(auth, R.id.code, "123456");
        auth.findViewById(R.id.authstore).performClick();
        // The server refuses the wrong code, and the store stays unauthenticated.
        waitForToast("认证码错误,请联系客服获取");
        assertFalse(auth.isFinishing());
        assertEquals("false", storeDetail(shop).getString("authStatus"));

        // The service phone shown comes from the server.
        waitForText(auth, R.id.call, StubServer.SERVICE_PHONE);
        auth.findViewById(R.id.call).performClick();
        Intent call = shadowOf(auth).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://" + StubServer.SERVICE_PHONE, call.getDataString());
    }

    @Test
    public void nearbyPlacesShowOnceAfterSeveralFixes() {
        StoreAddPositionActivity picker = start(StoreAddPositionActivity.class);
        ListView nearby = picker.findViewById(R.id.nearby_store_list);
        waitFor("the nearby places", () -> nearby.getAdapter().getCount() > 0);
        int places = nearby.getAdapter().getCount();
        // Further location fixes during 3.5 seconds must not add the places again.
        settle(3500);
        assertEquals(places, nearby.getAdapter().getCount());
    }

    @Test
    public void placeSearchShowsMoreOnAsking() {
        StorePositionSuggestionSearchActivity search = start(StorePositionSuggestionSearchActivity.class);
        ListView places = search.findViewById(R.id.store_position_suggestion_info_list);
        View more = search.findViewById(R.id.store_position_suggestion_search_more_btn);
        type(search, R.id.store_position_suggestion_search_input, "北京市");
        // The first page shows as eleven adapter rows, with the more button visible.
        waitFor("the first ten places", () -> places.getAdapter() != null && places.getAdapter().getCount() == 11);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The button hides once tapped, and two more rows arrive.
        assertEquals(View.INVISIBLE, more.getVisibility());
        waitFor("the other two", () -> places.getAdapter().getCount() == 13);
        // New text resets the list to the first page and makes more available again.
        type(search, R.id.store_position_suggestion_search_input, "北京");
        waitFor("the first ten of the new text", () -> places.getAdapter().getCount() == 11);
        more.performClick();
        waitFor("its other two", () -> places.getAdapter().getCount() == 13);
    }
}
