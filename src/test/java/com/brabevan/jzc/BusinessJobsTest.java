/*
 * Robolectric tests that drive the employer screens against a test server. Each test seeds
 * recruiters, stores, posts or seekers through helper calls, starts an activity, taps or types in
 * its views, and then checks what the screens show and what the server holds. Screens open one
 * another in a chain. follow returns the activity a screen just started, and returnResult leads a
 * finished screen back to its opener, so the tests call them in the order the screens open. The
 * position tests share positionPicker, and the photo tests share the static Gallery provider and
 * attachPhotos.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brabevan.jzc.activity.business.AddPostActivity;
import com.brabevan.jzc.activity.business.AuthActivity;
import com.brabevan.jzc.activity.business.BusinessCenterActivity;
import com.brabevan.jzc.activity.business.EmployActivity;
import com.brabevan.jzc.activity.business.JobSeekerActivity;
import com.brabevan.jzc.activity.business.PhotoActivity;
import com.brabevan.jzc.activity.business.ReleaseStoreActivity;
import com.brabevan.jzc.activity.business.ResumeDetailActivity;
import com.brabevan.jzc.activity.business.StoreDetailActivity;
import com.brabevan.jzc.activity.system.SettingActivity;
import com.brabevan.jzc.activity.system.StoreAddPositionActivity;
import com.brabevan.jzc.activity.system.StorePositionMapChoiceActivity;
import com.brabevan.jzc.activity.system.StorePositionSuggestionSearchActivity;
import com.brabevan.jzc.fragment.business.MyCollectFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaStore;

import stubserver.StubServer;

/** The employer jobs B1–B15 (shared/jobs.md), one test each (B10 one per way of picking). */
public class BusinessJobsTest extends BusinessTestBase {
    /**
     * Two photo URLs in the comma-joined form that a store's shopImage field takes. The store
     * photo tests attach them to a branch, and the scrolled list test expects their thumbnail to
     * show the error picture.
     */
    private static final String PHOTOS = "http://api.service.example:9080/upload/a.jpg,"
            + "http://api.service.example:9080/upload/b.jpg";

    @Test
    public void seekerListWithPostFilter() {
        // Seeds a recruiter with a store and two seekers at the device's position who want
        // different posts. Only the waiter's resumeId is kept, to check the extra the detail
        // screen receives later.
        storeOk(recruiter(), "川味馆");
        String waiter = unique("张"), cook = unique("李");
        String resumeId = seeker(waiter, 12, "服务员", true, LAT, LNG).getString("resumeId");
        seeker(cook, 13, "厨师", false, LAT, LNG);
        JobSeekerActivity main = start(JobSeekerActivity.class);
        RecyclerView list = main.findViewById(R.id.joblist_recyclerview);
        // The list fills asynchronously, so the test polls until both names have rows before
        // reading either row.
        waitFor("both seekers listed", () -> row(list, waiter) != null && row(list, cook) != null);
        // A row reads as its texts in order: name, gender, age, job type, post, area and the call
        // button.
        assertEquals(Arrays.asList(waiter, "男", age(), "全职", "服务员", "北京市东城区", "拨打电话"), row(list, waiter));

        // Picking the waiter post in the filter must drop the cook's row while keeping the
        // waiter's, and the filter label then shows the chosen post.
        pick(main, R.id.post_relativelayout, "服务员");
        waitFor("only the waiters", () -> row(list, waiter) != null && row(list, cook) == null);
        assertEquals("服务员", text(main, R.id.post_textview));

        // Tapping the waiter's row opens the resume detail screen, which must carry that seeker's
        // resumeId.
        clickText(list, waiter);
        Activity detail = follow(main);
        assertTrue(detail instanceof ResumeDetailActivity);
        assertEquals(resumeId, detail.getIntent().getStringExtra("resumeId"));
    }

    @Test
    public void seekerMap() {
        storeOk(recruiter(), "川味馆");
        String name = unique("王");
        // This seeker sits 0.0002 degrees north and 0.0003 degrees east of the device, close
        // enough to be drawn on the map near its centre.
        String resumeId = seeker(name, 12, "服务员", true, LAT + 0.0002, LNG + 0.0003).getString("resumeId");
        JobSeekerActivity main = start(JobSeekerActivity.class);
        // Switches from the list to the map. Markers appear as children of the map view once the
        // nearest seekers load.
        main.findViewById(R.id.map_tv).performClick();
        ViewGroup map = main.findViewById(R.id.jobSeekerMapView);
        waitFor("the nearest seekers in a window", () -> map.getChildCount() > 0);

        // the map stands at the device's position, zoom 19: the seeker's marker lies up and to the right
        double lngPerPx = 360.0 / (256 * Math.pow(2, 19)) / main.getResources().getDisplayMetrics().density;
        // At zoom 19 the world is 256·2^19 = 134,217,728 pixels wide, so one pixel spans about
        // 2.68e-6 degrees of longitude before density scaling. At density 1, the 0.0003 east
        // offset lands about 112 pixels right of centre.
        float x = (float) (map.getWidth() / 2.0 + 0.0003 / lngPerPx);
        // Screen y grows downward, so the northward offset is subtracted. On this projection a
        // pixel spans lngPerPx·cos(LAT) degrees of latitude, so the 0.0002 is divided by that.
        float y = (float) (map.getHeight() / 2.0 - 0.0002 / (lngPerPx * Math.cos(Math.toRadians(LAT))));
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a tap on the marker. The tap opens
        // its info window, whose texts are the name, post, age and call button.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(Arrays.asList(name, "服务员", age(), "拨打电话"), texts(map));

        // The info window's name leads to the same resume detail screen as a list row does.
        clickText(map, name);
        Activity detail = follow(main);
        assertTrue(detail instanceof ResumeDetailActivity);
        assertEquals(resumeId, detail.getIntent().getStringExtra("resumeId"));
    }

    @Test
    public void resumeDetailFavouriteAndCall() {
        String me = recruiter();
        storeOk(me, "川味馆");
        // FAR places this seeker away from the device. The resume is opened directly by its id
        // rather than from a list.
        JSONObject seeker = seeker(unique("赵"), 12, "服务员", true, LAT, FAR);
        String name = seeker.getString("name");
        ResumeDetailActivity detail = start(ResumeDetailActivity.class, new Intent(app(), ResumeDetailActivity.class)
                .putExtra("resumeId", seeker.getString("resumeId")));
        // The title appears once the resume loads. The list below it is read as label and value
        // pairs, ending with the seeker's phone number.
        waitForText(detail, R.id.jobseekername, name + "的简历");
        assertEquals(Arrays.asList("姓名", name, "性别", "男", "年龄", age(), "求职意向", "服务员", "期望月薪", "2000-3000",
                "学历", "大专", "职位类型", "全职", "期望地点", "北京市东城区", "预计到岗时间", "随时到岗", "求职说明", "能吃苦",
                "联系方式", seeker.getString("phone")), texts(all(detail.findViewById(R.id.resume_listview))));

        // The favourite button toggles. The first tap stores the resume in the recruiter's
        // favourites and the second removes it, and each step is checked both by its toast and by
        // the server's list.
        detail.findViewById(R.id.shoucang).performClick();
        waitForToast("简历收藏成功");
        assertEquals(seeker.getString("resumeId"), favourites(me).getJSONObject(0).getString("resumeId"));
        detail.findViewById(R.id.shoucang).performClick();
        waitForToast("取消收藏成功");
        assertTrue(favourites(me).isEmpty());

        // The call button must dial the seeker's phone number.
        detail.findViewById(R.id.call).performClick();
        assertDialed(detail, seeker.getString("phone"));
    }

    @Test
    public void openBusinessCentre() {
        recruiter();
        JobSeekerActivity main = start(JobSeekerActivity.class);
        // The centre opens on pager page 0. The applicants tab moves the pager to page 2 and makes
        // block3 visible and block1 invisible.
        main.findViewById(R.id.center_tv).performClick();
        BusinessCenterActivity center = (BusinessCenterActivity) follow(main);
        assertEquals(0, ((ViewPager) center.findViewById(R.id.customer_viewpager)).getCurrentItem());
        center.findViewById(R.id.myseeker).performClick();
        assertEquals(2, ((ViewPager) center.findViewById(R.id.customer_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, center.findViewById(R.id.block3).getVisibility());
        assertEquals(View.INVISIBLE, center.findViewById(R.id.block1).getVisibility());
        // The settings screen is reached from the centre's setting button.
        center.findViewById(R.id.setting).performClick();
        assertTrue(follow(center) instanceof SettingActivity);
    }

    @Test
    public void myStores() {
        String me = recruiter();
        // Creates a main store and one branch under it; the branch gets the two photos and one
        // post, so the rows' post counts read 0 and 1.
        String main = storeOk(me, "川味馆");
        String branch = store(me, "川味馆", "王府井店", main, "shopImage", PHOTOS);
        post(branch, 12, "服务员", true);
        BusinessCenterActivity center = start(BusinessCenterActivity.class);
        RecyclerView list = center.findViewById(R.id.mystorelist);
        // The test waits for the branch row, then reads both rows. A branch's label is the main
        // store's name, a space and the branch's name.
        waitFor("my stores", () -> row(list, "川味馆 王府井店") != null);
        assertEquals(Arrays.asList("川味馆", "招聘岗位:", "0"), row(list, "川味馆"));
        assertEquals(Arrays.asList("川味馆 王府井店", "招聘岗位:", "1"), row(list, "川味馆 王府井店"));

        // Opening a branch passes both the main store's id and the branch's id to the detail
        // screen.
        clickText(list, "川味馆 王府井店");
        Activity detail = follow(center);
        assertTrue(detail instanceof StoreDetailActivity);
        assertEquals(main, detail.getIntent().getStringExtra("MainStoreId"));
        assertEquals(branch, detail.getIntent().getStringExtra("SelectStoreId"));
    }

    @Test
    public void myStoresScrolledShowNoOtherStoresPhoto() {
        String me = recruiter();
        // Creates twelve stores: the main one, a branch with the two PHOTOS URLs, and ten branches
        // without photos. This makes the list longer than a few rows, so scrolling reuses row
        // views.
        String main = storeOk(me, "川味馆");
        store(me, "川味馆", "王府井店", main, "shopImage", PHOTOS);
        for (int i = 1; i <= 10; i++) {
            store(me, "川味馆", i + "号店", main);
        }
        RecyclerView list = start(BusinessCenterActivity.class).findViewById(R.id.mystorelist);
        // the branch's photo, which the server can't give here
        waitFor("its thumbnail", () -> list.getChildCount() > 1
                && CustomerTestBase.icon(list.getChildAt(1).findViewById(R.id.store_image)) == R.mipmap.error_bg_s);
        // After scrolling to the end and letting the list settle, every row on screen must show
        // the default picture. A row view reused from the branch must not keep its error picture,
        // and the row's texts become the failure message naming the broken row.
        list.scrollBy(0, 100000);
        settle(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(texts(list.getChildAt(i)).toString(), R.mipmap.default_bg_s,
                    CustomerTestBase.icon(list.getChildAt(i).findViewById(R.id.store_image)));
        }
    }

    @Test
    public void storeDetail() {
        String me = recruiter();
        // Opens the detail of a branch that has two photos and one cook post, which the screen
        // shows as part-time, 2 people, 120 a day, with meals.
        String main = storeOk(me, "川味馆");
        String branch = store(me, "川味馆", "王府井店", main, "shopImage", PHOTOS);
        post(branch, 13, "厨师", false);
        StoreDetailActivity detail = startStore(StoreDetailActivity.class, main, branch);
        waitForText(detail, R.id.storenametitle, "川味馆");
        assertEquals("川味馆 王府井店", text(detail, R.id.storenametop));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.authTv).getVisibility());
        assertEquals("王经理", text(detail, R.id.post_fzr));
        assertEquals("010-65001234", text(detail, R.id.phonenum1));
        assertEquals("老店", text(detail, R.id.description));
        assertEquals("北京市东城区东长安街1号", text(detail, R.id.address));
        assertEquals("招聘信息 (1/10)", text(detail, R.id.postinfo));
        assertEquals(Arrays.asList("厨师", "兼职", "2人", "120 元/天", "包吃"), texts(detail.findViewById(R.id.post_list)));
        // The photo indicator counts from 1 over the two PHOTOS entries. Page 0 reads 1/2, and
        // moving the pager to page 1 must update it to 2/2.
        assertEquals("1/2", text(detail, R.id.storeimage_indicator));
        ((ViewPager) detail.findViewById(R.id.store_image)).setCurrentItem(1);
        assertEquals("2/2", text(detail, R.id.storeimage_indicator));
    }

    @Test
    public void createStoreWithPost() {
        // A fresh recruiter with a unique store name opens the create form from the business
        // centre.
        String me = recruiter();
        String name = unique("蜀香");
        BusinessCenterActivity center = start(BusinessCenterActivity.class);
        center.findViewById(R.id.create).performClick();
        ReleaseStoreActivity form = (ReleaseStoreActivity) follow(center);
        // The form fills its area from the device's location. The test waits for it before typing,
        // so the later address assertion does not race that lookup.
        waitForText(form, R.id.storearea, "北京市东城区东长安街");
        type(form, R.id.companyname, "蜀香餐饮有限公司");
        type(form, R.id.storename, name);
        pick(form, R.id.industry_rl, "餐饮");
        pick(form, R.id.childindustry_rl, "中餐");
        type(form, R.id.contactname, "王经理");
        type(form, R.id.phone1, "010-65001234");
        addPost(form, true, "服务员", "2000-3000", "3");

        // Submitting first shows a confirm dialog warning that the industry cannot be changed once
        // the store exists. The positive button sends the store.
        form.findViewById(R.id.commit_store).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("店铺创建之后,无法更改所属行业,是否确认提交", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The form finishes once the save succeeds and leaves result code 3 for its opener.
        waitFor("the store and its post saved", form::isFinishing);
        assertEquals("店铺创建成功", toast());
        assertEquals(3, shadowOf(form).getResultCode());

        // Reads the new store back through the recruiter's store list and then its detail. The
        // coordinates come from the device's location and are compared as strings.
        JSONObject saved = call("GET", "/service/store/list", "userId", me).getJSONArray("contents").getJSONObject(0);
        JSONObject store = storeDetail(saved.getString("id"));
        assertEquals(Arrays.asList(name, "蜀香餐饮有限公司", "餐饮", "中餐", "王经理", "010-65001234", "北京市东城区东长安街",
                "39.915", "116.404"), values(store, "name", "companyName", "industry", "subIndustry", "contacts",
                "phone", "address", "latitude", "longitude"));
        // The single post keeps its full-time type, headcount and pay range, and is saved with
        // valideStatus true.
        assertEquals(Arrays.asList("服务员", "全职", "3", "2000-3000", "true"), values(store.getJSONArray("posts")
                .getJSONObject(0), "post", "postType", "peopleNum", "payRange", "valideStatus"));
    }

    @Test
    public void editStoreAndItsPosts() {
        // Creates a store with a full-time waiter post and a part-time cook post; the cook post
        // shows 120 a day.
        String me = recruiter();
        String shop = storeOk(me, "川味馆");
        post(shop, 12, "服务员", true);
        post(shop, 13, "厨师", false);
        StoreDetailActivity detail = startStore(StoreDetailActivity.class, shop, shop);
        waitForText(detail, R.id.storenametitle, "川味馆");
        // The edit button opens the release form in update mode, filled with the store's contact
        // and posts.
        detail.findViewById(R.id.edit).performClick();
        ReleaseStoreActivity form = (ReleaseStoreActivity) follow(detail);
        ListView posts = form.findViewById(R.id.post_listview);
        waitFor("the store's form", () -> row(posts, "厨师") != null);
        assertEquals("更新店铺", text(form, R.id.commit_store));
        assertEquals("王经理", text(form, R.id.contactname));
        type(form, R.id.contactname, "赵店长");

        // Editing the cook row opens AddPostActivity with the post's current pay and unit. The new
        // pay of 150 comes back to the form's row list.
        rowView(posts, "厨师").findViewById(R.id.postedit).performClick();
        AddPostActivity add = (AddPostActivity) follow(form);
        assertEquals("120", text(add, R.id.salaryet));
        assertEquals("元/天", text(add, R.id.type));
        type(add, R.id.salaryet, "150");
        add.findViewById(R.id.add_job).performClick();
        returnResult(add, form);
        // Deleting the waiter row leaves only the cook's row, now at 150 a day, with its edit and
        // delete buttons.
        rowView(posts, "服务员").findViewById(R.id.postdel).performClick();
        assertTexts(Arrays.asList("厨师", "兼职", "2 人", "150 元/天", "包吃", "编辑", "删除"), posts);

        // Committing sends the contact change, the deletion and the new pay together. After the
        // form returns, the detail screen finishes too, and the server holds one post paid 150.
        form.findViewById(R.id.commit_store).performClick();
        waitFor("the store and its posts saved", form::isFinishing);
        assertEquals("店铺更新成功", toast());
        returnResult(form, detail);
        assertTrue(detail.isFinishing());
        JSONObject store = storeDetail(shop);
        assertEquals("赵店长", store.getString("contacts"));
        JSONArray left = store.getJSONArray("posts");
        assertEquals(1, left.size());
        assertEquals("150", left.getJSONObject(0).getString("partTimePay"));
    }

    @Test
    public void addFullTimeAndPartTimePosts() {
        recruiter();
        // On a new store's form, addPost ends with a toast saying the change takes effect when the
        // store is updated.
        ReleaseStoreActivity form = newStoreForm();
        addPost(form, true, "服务员", "3000-4000", "2");
        assertEquals("请点击更新店铺使岗位更新生效", toast());

        // Adds a part-time post by hand. The part-time tab swaps in a form with a salary field,
        // and its unit is picked per hour. Welfare is a multi-choice popup: the first choice comes
        // from pick, the second is added in the popup, and the choice is confirmed there.
        form.findViewById(R.id.addpost_rl).performClick();
        AddPostActivity add = (AddPostActivity) follow(form);
        add.findViewById(R.id.addparttime).performClick();
        waitFor("the part-time form", () -> add.findViewById(R.id.salaryet) != null);
        pick(add, R.id.postrl, "传菜员");
        type(add, R.id.salaryet, "25");
        pick(add, R.id.changeType, "元/小时");
        pick(add, R.id.welfarerl, "包吃");
        clickText(popup(), "包住");
        clickText(popup(), "确定");
        // Several welfare choices are joined by a comma.
        assertEquals("包吃,包住", text(add, R.id.welfaretv));
        type(add, R.id.postnum, "4");
        add.findViewById(R.id.add_job).performClick();
        returnResult(add, form);

        // Full-time rows show a pay range with no unit and no welfare; part-time rows show the pay
        // with its unit and the welfare.
        assertTexts(Arrays.asList("服务员", "全职", "2 人", "3000-4000", "编辑", "删除",
                "传菜员", "兼职", "4 人", "25 元/小时", "包吃,包住", "编辑", "删除"), form.findViewById(R.id.post_listview));

        // the row of a deleted post shows the next one, without the deleted one's welfare
        addPost(form, true, "厨师", "2000-3000", "1");
        // The cook post is added last, so deleting the middle row moves the cook into that row
        // view.
        rowView(form.findViewById(R.id.post_listview), "传菜员").findViewById(R.id.postdel).performClick();
        assertTexts(Arrays.asList("服务员", "全职", "2 人", "3000-4000", "编辑", "删除",
                "厨师", "全职", "1 人", "2000-3000", "编辑", "删除"), form.findViewById(R.id.post_listview));
    }

    /** Opens the position picker from a new store's form. */
    private static StoreAddPositionActivity positionPicker(ReleaseStoreActivity[] form) {
        // The form is handed back through the one-element array, because the method's return value
        // is the picker. Each position test later returns from the picker to that form.
        recruiter();
        form[0] = newStoreForm();
        // The address row opens the position picker.
        form[0].findViewById(R.id.address_rl).performClick();
        return (StoreAddPositionActivity) follow(form[0]);
    }

    @Test
    public void pickPositionAtTheCurrentAddress() {
        ReleaseStoreActivity[] form = new ReleaseStoreActivity[1];
        StoreAddPositionActivity picker = positionPicker(form);
        // The picker's current-position line shows the device's address. Tapping the address row
        // takes it as it is, and the form's area then shows it.
        waitForText(picker, R.id.store_add_position_current_position_tv, "北京市东城区东长安街");
        picker.findViewById(R.id.address).performClick();
        returnResult(picker, form[0]);
        assertEquals("北京市东城区东长安街", text(form[0], R.id.storearea));
    }

    @Test
    public void pickPositionBySearch() {
        ReleaseStoreActivity[] form = new ReleaseStoreActivity[1];
        StoreAddPositionActivity picker = positionPicker(form);
        // Searching opens a suggestion screen. Picking a suggestion returns to the picker, which
        // shows the place's address in a toast and then passes it on to the form.
        picker.findViewById(R.id.store_add_position_search_input).performClick();
        StorePositionSuggestionSearchActivity search = (StorePositionSuggestionSearchActivity) follow(picker);
        type(search, R.id.store_position_suggestion_search_input, "全聚德");
        View places = search.findViewById(R.id.store_position_suggestion_info_list);
        waitFor("the place found", () -> find(places, "全聚德(前门店)") != null);
        clickText(places, "全聚德(前门店)");
        returnResult(search, picker);
        assertEquals("北京市东城区前门大街30号", toast());
        returnResult(picker, form[0]);
        assertEquals("北京市东城区前门大街30号", text(form[0], R.id.storearea));
    }

    @Test
    public void pickPositionOnTheMap() {
        ReleaseStoreActivity[] form = new ReleaseStoreActivity[1];
        StoreAddPositionActivity picker = positionPicker(form);
        // The test waits until the current-position text has left its placeholder before opening
        // the map chooser.
        waitFor("a fix", () -> !text(picker, R.id.store_add_position_current_position_tv).equals("当前位置"));
        picker.findViewById(R.id.store_add_position_map_select_poisiton_btn).performClick();
        StorePositionMapChoiceActivity choice = (StorePositionMapChoiceActivity) follow(picker);
        // The chooser starts at the device's position and shows the address found there.
        waitForText(choice, R.id.map_choice_store_address_tv, "北京市东城区东长安街33号");

        // drag the map (zoom 16) so that its centre comes to 39.916,116.407
        View map = choice.findViewById(R.id.bmapView);
        // At zoom 16 the world is 256·2^16 = 16,777,216 pixels wide, about 2.15e-5 degrees of
        // longitude per pixel before density scaling.
        double lngPerPx = 360.0 / (256 * Math.pow(2, 16)) / choice.getResources().getDisplayMetrics().density;
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        // The finger moves left by 0.003 degrees' worth, about 140 pixels at density 1, and down
        // by 0.001 degrees of latitude. The map's content follows the finger, so its centre moves
        // that far east and north.
        float dx = (float) (-0.003 / lngPerPx), dy = (float) (0.001 / (lngPerPx * Math.cos(Math.toRadians(LAT))));
        long now = SystemClock.uptimeMillis();
        // A down, a move 50 ms later and an up 50 ms after that make one drag. The chooser then
        // shows the address at the new centre.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        waitForText(choice, R.id.map_choice_store_address_tv, "北京市东城区南池子大街11号");

        // Saving goes back through the picker to the form, one screen at a time.
        choice.findViewById(R.id.save_store_position_btn).performClick();
        returnResult(choice, picker);
        returnResult(picker, form[0]);
        assertEquals("北京市东城区南池子大街11号", text(form[0], R.id.storearea));
    }

    @Test
    public void pickPositionAmongNearbyPlaces() {
        ReleaseStoreActivity[] form = new ReleaseStoreActivity[1];
        StoreAddPositionActivity picker = positionPicker(form);
        // Each nearby place is listed with its name and address. Tapping one sends its address
        // back to the form without going through a search screen.
        ListView nearby = picker.findViewById(R.id.nearby_store_list);
        waitFor("the nearby places", () -> find(nearby, "老北京炸酱面(天安门东店)") != null);
        assertEquals(Arrays.asList("老北京炸酱面(天安门东店)", "北京市东城区东长安街33号"), texts(nearby.getChildAt(0)));
        clickText(nearby, "老北京炸酱面(天安门东店)");
        returnResult(picker, form[0]);
        assertEquals("北京市东城区东长安街33号", text(form[0], R.id.storearea));
    }

    /** The device's gallery: a few images (JPEG files written here), newest first, as the media store serves them. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so that the provider instance Robolectric builds and the test code see the same
         * files. fill clears it first, so filling again does not add to what is there.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the projection, selection, arguments and order, and serves an _ID and a DATA
            // path for each file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA});
            // Ids run from FILES.size() down to 1, and each maps to FILES.get(id - 1), so the last
            // file added comes first. With three files the rows are (3, IMG_2), (2, IMG_1) and (1,
            // IMG_0).
            for (int id = FILES.size(); id > 0; id--) {
                cursor.addRow(new Object[]{id, FILES.get(id - 1).getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports JPEG for any URI.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are refused: inserts give no URI, and deletes and updates report zero rows.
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

        /** Three photos in the gallery; the media store's thumbnailer stands in with the first one's picture. */
        static void fill() throws Exception {
            // Each image is 64 by 48 with one pixel set at (i, i), so the three files differ. They
            // are written to the app's cache directory.
            FILES.clear();
            for (int i = 0; i < 3; i++) {
                File file = new File(app().getCacheDir(), "IMG_" + i + ".jpg");
                BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                image.setRGB(i, i, 0xff8000);
                ImageIO.write(image, "jpg", file);
                FILES.add(file);
            }
            // Registering under the authority "media", which MediaStore uses, makes the app's
            // image queries land on this provider.
            Robolectric.setupContentProvider(Gallery.class, "media");
            // Any thumbnail requested from the media store then comes back as the first file's
            // picture.
            ShadowMediaStore.setStubBitmapForThumbnails(BitmapFactory.decodeFile(FILES.get(0).getPath()));
        }
    }

    /** Picks the gallery's photos at those places in PhotoActivity, opened from the form's row, and uploads them. */
    static void attachPhotos(ReleaseStoreActivity form, int row, int... places) {
        // The row opens PhotoActivity, whose grid must hold the three gallery images before any of
        // them is picked.
        form.findViewById(row).performClick();
        PhotoActivity photos = (PhotoActivity) follow(form);
        GridView gallery = photos.findViewById(R.id.image_gridview);
        waitFor("the gallery", () -> gallery.getChildCount() == 3);
        // Places are grid positions, picked in the order given. The upload button is then found by
        // its text anywhere in the window.
        for (int place : places) {
            gallery.getChildAt(place).findViewById(R.id.img).performClick();
        }
        clickText(photos.getWindow().getDecorView(), "上传");
        // PhotoActivity finishes after uploading, and the test then returns from it to the form.
        waitFor("the photos uploaded", photos::isFinishing);
        returnResult(photos, form);
    }

    @Test
    public void uploadStoreAndQualificationPhotos() throws Exception {
        // The gallery is filled before the form can open photo picking.
        Gallery.fill();
        String shop = storeOk(recruiter(), "川味馆");
        ReleaseStoreActivity form = startStore(ReleaseStoreActivity.class, shop, shop);
        waitForText(form, R.id.contactname, "王经理");
        // One qualification photo (grid place 1) and two store photos (places 0 and 2) go through
        // separate visits to PhotoActivity.
        attachPhotos(form, R.id.addaptitudeimage_rl, 1);
        attachPhotos(form, R.id.addstoreimage_rl, 0, 2);
        GridView shop1 = form.findViewById(R.id.storeimage), aptitude = form.findViewById(R.id.aptitudeImage);
        waitFor("the photos on the form", () -> shop1.getChildCount() == 2 && aptitude.getChildCount() == 1);
        // Each grid shows its photos as bitmap drawables. Checking the second store photo and the
        // only qualification photo covers both grids.
        assertNotNull(((BitmapDrawable) ((ImageView) shop1.getChildAt(1)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) aptitude.getChildAt(0)).getDrawable()).getBitmap());

        form.findViewById(R.id.commit_store).performClick();
        waitFor("the store saved", form::isFinishing);
        // The server keeps each image list as one comma-separated string, so the counts come from
        // splitting it: 2 store photos and 1 qualification photo.
        assertEquals(2, storeDetail(shop).getString("shopImage").split(",").length);
        assertEquals(1, storeDetail(shop).getString("aptitudteImage").split(",").length);
        // Reopening the form with the same intent must load the saved photos from the server into
        // both grids' adapters.
        ReleaseStoreActivity again = start(ReleaseStoreActivity.class, form.getIntent());
        GridView shop2 = again.findViewById(R.id.storeimage), aptitude2 = again.findViewById(R.id.aptitudeImage);
        waitFor("the thumbnails from the server",
                () -> shop2.getAdapter().getCount() == 2 && aptitude2.getAdapter().getCount() == 1);
    }

    @Test
    public void authenticateStore() {
        String shop = storeOk(recruiter(), "川味馆");
        StoreDetailActivity detail = startStore(StoreDetailActivity.class, shop, shop);
        waitForText(detail, R.id.storenametitle, "川味馆");
        // The auth screen shows the service phone. Entering StubServer's code and confirming marks
        // the store authenticated on the server.
        detail.findViewById(R.id.auth).performClick();
        AuthActivity auth = (AuthActivity) follow(detail);
        waitForText(auth, R.id.call, StubServer.SERVICE_PHONE);
        type(auth, R.id.code, StubServer.STORE_AUTH_CODE);
        auth.findViewById(R.id.authstore).performClick();
        waitFor("the store authenticated", auth::isFinishing);
        assertEquals("店铺认证成功", toast());
        assertEquals("true", storeDetail(shop).getString("authStatus"));

        // After authentication, opening the screen again must show today's date, in yyyy-MM-dd
        // form, in the time field.
        returnResult(auth, detail);
        detail.findViewById(R.id.auth).performClick();
        AuthActivity again = (AuthActivity) follow(detail);
        assertEquals(View.VISIBLE, again.findViewById(R.id.l).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll).getVisibility());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(again, R.id.time));
    }

    @Test
    public void myApplicantsWithPostFilter() {
        String me = recruiter();
        String shop = storeOk(me, "川味馆");
        // Two seekers apply to two posts of the store: the waiter first, then the cook.
        JSONObject waiter = applicant("周", 12, "服务员", post(shop, 12, "服务员", true));
        String name = waiter.getString("name");
        String cook = applicant("吴", 13, "厨师", post(shop, 13, "厨师", false)).getString("name");
        // The applicants page of the business centre. Each row ends with the day the application
        // was received, in M月d日 form.
        View page = mySeekers();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        waitFor("both applicants", () -> row(list, name) != null && row(list, cook) != null);
        String today = new SimpleDateFormat("M月d日").format(new Date());
        assertEquals(Arrays.asList(name, "男", age(), "22.1公里", "全职", "服务员", today + " 收到"), row(list, name));

        // The filter sits on the page's host activity, so the pick goes through that activity.
        pick((Activity) page.getContext(), R.id.filter, "服务员");
        waitFor("only the waiter", () -> row(list, name) != null && row(list, cook) == null);
        assertEquals("服务员", text(page, R.id.post_textview));

        clickText(list, name);
        // Tapping the row starts EmployActivity with the application record, the resume and the
        // post id as extras. The waiter's record is at index 1 of the applications list, with the
        // cook's at index 0.
        Intent employ = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertEquals(EmployActivity.class.getName(), employ.getComponent().getClassName());
        assertEquals(applications(me).getJSONObject(1).getString("id"), employ.getStringExtra("RecordId"));
        assertEquals(waiter.getString("resumeId"), employ.getStringExtra("ResumeId"));
        assertEquals("12", employ.getStringExtra("PostId"));
    }

    @Test
    public void employOrRefuseApplicants() {
        String me = recruiter();
        String shop = storeOk(me, "川味馆");
        List<JSONObject> seekers = Arrays.asList(applicant("郑", 12, "服务员", post(shop, 12, "服务员", true)),
                applicant("孙", 13, "厨师", post(shop, 13, "厨师", true)));
        for (int i = 0; i < 2; i++) {
            JSONObject seeker = seekers.get(i);
            // With two applications, the first seeker's record sits at index 1 and the second's at
            // index 0, so at = 1 - i.
            int at = 1 - i;
            JSONObject application = applications(me).getJSONObject(at);
            EmployActivity employ = start(EmployActivity.class, new Intent(app(), EmployActivity.class)
                    .putExtra("RecordId", application.getString("id"))
                    .putExtra("ResumeId", seeker.getString("resumeId"))
                    .putExtra("PostId", application.getString("industryPostId")));
            waitForText(employ, R.id.resumename, seeker.getString("name") + "的简历");
            // Opening the resume marks the application read, which the server shows as a lookTime
            // key on the record.
            waitFor("the application marked read", () -> applications(me).getJSONObject(at).containsKey("lookTime"));
            assertTrue(employ.findViewById(R.id.employ).isEnabled());
            // The first seeker is employed and the second refused. Either way both buttons are
            // then disabled, and the resume detail for that post reports employResult "1" for
            // employed and "2" for refused.
            employ.findViewById(i == 0 ? R.id.employ : R.id.notemploy).performClick();
            waitFor("the buttons disabled", () -> !employ.findViewById(R.id.employ).isEnabled());
            assertFalse(employ.findViewById(R.id.notemploy).isEnabled());
            assertEquals("操作成功", toast());
            assertEquals(i == 0 ? "1" : "2", call("GET", "/service/resume/detail/" + seeker.getString("resumeId"),
                    "recruitUserId", me, "postId", application.getString("industryPostId")).getString("employResult"));
        }
    }

    @Test
    public void myCollectedResumes() {
        String me = recruiter();
        storeOk(me, "川味馆");
        JSONObject seeker = seeker(unique("钱"), 13, "厨师", false, LAT, FAR);
        // The favourite is stored directly through the service, so the list must show a resume
        // that no screen favourited.
        call("POST", "/service/favorite/resume/create", "userId", me, "resumeId", seeker.getString("resumeId"));
        BusinessCenterActivity center = start(BusinessCenterActivity.class);
        center.findViewById(R.id.mycollect).performClick();
        // The collect tab brings up MyCollectFragment's page. Its rows read like the seeker
        // list's, here a part-time cook placed at FAR.
        RecyclerView list = page(center, MyCollectFragment.class).findViewById(R.id.recyclerview);
        waitFor("the resume collected", () -> row(list, seeker.getString("name")) != null);
        assertEquals(Arrays.asList(seeker.getString("name"), "男", age(), "兼职", "厨师", "北京市通州区", "拨打电话"),
                row(list, seeker.getString("name")));
        // Tapping the row opens the resume detail, titled with the seeker's name.
        clickText(list, seeker.getString("name"));
        Activity detail = follow(center);
        waitForText(detail, R.id.jobseekername, seeker.getString("name") + "的简历");
    }

    /**
     * Reads the recruiter's favourite resumes as the contents array of the favourite list; an
     * empty array means no favourites.
     */
    private static JSONArray favourites(String userId) {
        return call("GET", "/service/favorite/resume/list", "userId", userId).getJSONArray("contents");
    }
}
