package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brabevan.jzc.activity.business.AddPostActivity;
import com.brabevan.jzc.activity.business.BusinessCenterActivity;
import com.brabevan.jzc.activity.business.ReleaseStoreActivity;
import com.brabevan.jzc.fragment.business.MySeekerFragment;
import com.brabevan.jzc.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;

/**
 * What the employer tests share: the data the jobs rest on, made through the replacement server's own calls as
 * the other side (or an earlier visit) would have made it, and the steps several jobs take on the same screens.
 */
public abstract class BusinessTestBase extends AppTestBase {
    /** The device's fixed position (the location stand-in's), and the longitude of 通州, 22 km east. */
    protected static final double LAT = 39.915, LNG = 116.404, FAR = 116.663;

    /** A list popup left open would keep the next screen's popup from showing. */
    @After
    public void closePopup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup != null) {
            popup.dismiss();
        }
    }

    /** A new account logged in as LoginActivity leaves it; its user id. */
    protected static String recruiter() {
        return loginAs(register());
    }

    /**
     * A store of the user (a branch of parentId when given), industry 餐饮/中餐, at the device's position; its id.
     * More params (name, value...) add to or replace these.
     */
    protected static String store(String userId, String name, String branchName, String parentId, String... more) {
        List<String> params = new ArrayList<>(Arrays.asList("userId", userId, "name", name, "branchName", branchName,
                "parentId", parentId, "companyName", name + "公司", "contacts", "王经理", "phone", "010-65001234",
                "industryId", "5", "industry", "餐饮", "subIndustryId", "51", "subIndustry", "中餐", "remark", "老店",
                "latitude", String.valueOf(LAT), "longitude", String.valueOf(LNG), "address", "北京市东城区东长安街1号",
                "dataSource", "1"));
        params.addAll(Arrays.asList(more));
        return call("POST", "/service/store/create", params.toArray(new String[0])).getString("id");
    }

    /** A main store of the user, with the StoreOK flag that LoginActivity sets for a user with a store. */
    protected static String storeOk(String userId, String name) {
        String id = store(userId, name, "", "");
        SharedPreferencesUtil.writeBoolean(app(), "StoreOK", true);
        return id;
    }

    /** An open post of the store: full-time 2000-3000 or part-time 120 元/天, 2 people, 包吃; its record id. */
    protected static String post(String storeId, int postId, String post, boolean fullTime) {
        return call("POST", "/service/post/create", "shopId", storeId, "postTypeId", fullTime ? "3" : "4",
                "postType", fullTime ? "全职" : "兼职", "industryId", "5", "industry", "餐饮",
                "postId", String.valueOf(postId), "post", post, "peopleNum", "2",
                "payRangeId", fullTime ? "2" : "", "payRange", fullTime ? "2000-3000" : "",
                "partTimePayId", fullTime ? "" : "35", "partTimePayType", fullTime ? "" : "元/天",
                "partTimePay", fullTime ? "" : "120", "welfare", "包吃", "valideStatus", "true").getString("id");
    }

    /** The values of the keys, in order. */
    protected static List<String> values(JSONObject record, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            values.add(record.getString(key));
        }
        return values;
    }

    /** The store as the server holds it. */
    protected static JSONObject storeDetail(String storeId) {
        return call("GET", "/service/store/detail/" + storeId).getJSONObject("store");
    }

    /**
     * A job seeker with a published resume (男, born 1995, 餐饮, 大专, 2000-3000, 随时到岗, 能吃苦) at lat/lng, as the
     * job seeker edition makes it: {name, userId, resumeId, phone}.
     */
    protected static JSONObject seeker(String name, int postId, String post, boolean fullTime, double lat, double lng) {
        String phone = register();
        String userId = call("POST", "/service/user/authentication", "phone", phone, "password", "123456")
                .getString("id");
        String resumeId = call("POST", "/service/resume/create", "userId", userId, "userPhone", phone, "name", name,
                "sexId", "1", "sex", "男", "birthday", "1995-3-5", "industryId", "5", "industry", "餐饮",
                "postTypeId", fullTime ? "3" : "4", "postType", fullTime ? "全职" : "兼职",
                "postId", String.valueOf(postId), "post", post, "address", "北京市东城区",
                "latitude", String.valueOf(lat), "longitude", String.valueOf(lng),
                "educationId", "3", "education", "大专", "entryTimeId", "1", "entryTime", "随时到岗", "remark", "能吃苦",
                "wantPayId", "2", "wantPay", "2000-3000", "illumeSwitch", "true").getString("id");
        return new JSONObject().fluentPut("name", name).fluentPut("userId", userId).fluentPut("resumeId", resumeId)
                .fluentPut("phone", phone);
    }

    /** A seeker in 通州 who has applied for the post; the seeker as seeker() gives it. */
    protected static JSONObject applicant(String name, int postId, String post, String postRecordId) {
        JSONObject seeker = seeker(unique(name), postId, post, true, LAT, FAR);
        call("POST", "/service/applicant/apply", "employUserId", seeker.getString("userId"), "postId", postRecordId);
        return seeker;
    }

    /** The applications to the recruiter's posts, newest first, as MySeekerFragment gets them. */
    protected static JSONArray applications(String recruiterId) {
        return call("GET", "/service/applicant/listByRecruiter", "recuritUserId", recruiterId).getJSONArray("contents");
    }

    /** A name no test has used in this run. */
    protected static String unique(String name) {
        return name + newPhone().substring(6);
    }

    protected static String age() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1995);
    }

    /** The list with all its rows laid out. */
    protected static RecyclerView all(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        return list;
    }

    /** The texts of the row of the list that shows the text, or null. */
    protected static List<String> row(ViewGroup list, String text) {
        View row = rowView(list instanceof RecyclerView ? all((RecyclerView) list) : list, text);
        return row == null ? null : texts(row);
    }

    protected static View rowView(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The view comes to show these texts (once laid out again). */
    protected static void assertTexts(List<String> expected, View view) {
        try {
            waitFor("the texts " + expected, () -> expected.equals(texts(view)));
        } catch (AssertionError e) {
            assertEquals(expected, texts(view));
        }
    }

    protected static void waitForText(Activity activity, int id, String text) {
        waitFor(text + " shown", () -> text.equals(text(activity, id)));
    }

    /** StoreDetailActivity or ReleaseStoreActivity for a store of the user, as the app opens them. */
    protected static <T extends Activity> T startStore(Class<T> screen, String mainStoreId, String storeId) {
        return start(screen, new Intent(app(), screen).putExtra("MainStoreId", mainStoreId)
                .putExtra("SelectStoreId", storeId));
    }

    /** The form for a new main store, as MyStoreFragment opens it for a user without one. */
    protected static ReleaseStoreActivity newStoreForm() {
        return start(ReleaseStoreActivity.class,
                new Intent(app(), ReleaseStoreActivity.class).putExtra("IndustryId", "5"));
    }

    /** The page of my applicants in a new business centre. */
    protected static View mySeekers() {
        BusinessCenterActivity center = start(BusinessCenterActivity.class);
        center.findViewById(R.id.myseeker).performClick();
        waitFor("the page", () -> center.getSupportFragmentManager().getFragments().size() == 3);
        return page(center, MySeekerFragment.class);
    }

    /** The view of the fragment of that class the activity shows. */
    protected static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the row that opens a list popup and, once the list shows, the item. */
    protected static void pick(Activity activity, int id, String item) {
        activity.findViewById(id).performClick();
        waitFor(item + " offered", () -> find(popup(), item) != null);
        clickText(popup(), item);
    }

    /** The activity asked for the dialer with the number. */
    protected static void assertDialed(Activity activity, String phone) {
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    /** Adds a post on the store form through AddPostActivity, as a person fills it, and returns to the form. */
    protected static void addPost(ReleaseStoreActivity form, boolean fullTime, String post, String salary,
                                  String people) {
        form.findViewById(R.id.addpost_rl).performClick();
        AddPostActivity add = (AddPostActivity) follow(form);
        if (!fullTime) {
            add.findViewById(R.id.addparttime).performClick();
            waitFor("the part-time form", () -> add.findViewById(R.id.salaryet) != null);
        }
        pick(add, R.id.postrl, post);
        if (fullTime) {
            pick(add, R.id.salaryrl, salary);
        } else {
            type(add, R.id.salaryet, salary);
        }
        type(add, R.id.postnum, people);
        add.findViewById(R.id.add_job).performClick();
        returnResult(add, form);
    }
}
