/*
 * Drives a form that creates a main store, creates a branch of an existing store, or updates an
 * existing store, along with up to ten job posts. onCreate picks the mode from the MainStoreId and
 * SelectStoreId extras, then either takes a location fix or calls loadStoreDetail to fill the form
 * and start chained thumbnail downloads. Each image grid pairs a bitmap list with an index-aligned
 * list of server paths, and getStoreParams submits only the paths. commit validates, sends the
 * store through createStore or updateStore, and on success doAllPost sends one request per new,
 * edited or deleted post, finishing with result 3.
 */
package com.brabevan.jzc.activity.business;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.system.StoreAddPositionActivity;
import com.brabevan.jzc.adapter.BitmapAdapter;
import com.brabevan.jzc.adapter.ReleaseStorePostAdpter;
import com.brabevan.jzc.adapter.SimpleChildIndustryAdapter;
import com.brabevan.jzc.adapter.SimpleIndustryAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.ChildIndustry;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.Industry;
import com.brabevan.jzc.entity.Location;
import com.brabevan.jzc.entity.Poi;
import com.brabevan.jzc.entity.Post2;
import com.brabevan.jzc.handler.ReleaseStoreHanlder;
import com.brabevan.jzc.util.BaseDataUtil;
import com.brabevan.jzc.util.Bimp;
import com.brabevan.jzc.util.HandlerUtil;
import com.brabevan.jzc.util.HttpUtil;
import com.brabevan.jzc.util.LocationUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the post adapter's delete and edit callbacks, so onDeltePressed and onEditPressed
 * receive the position of the row the user pressed.
 */
public class ReleaseStoreActivity extends FragmentActivity implements ReleaseStorePostAdpter.OnDeletePressedListener, ReleaseStorePostAdpter.OnEditPressedListener {
    /**
     * Passed to BaseDataUtil.getList with HandlerUtil.INDUSTRY_FLAG or
     * HandlerUtil.CHILDINDUSTRY_FLAG for the industry and sub-industry lookups.
     */
    private ReleaseStoreHanlder hanlder = new ReleaseStoreHanlder(this);
    /**
     * Created lazily by whichever of loadStoreDetail, createStore, updateStore or doAllPost runs
     * first, then reused. The store responses dismiss it, and the post callbacks dismiss it once
     * the last counted response arrives.
     */
    private ProgressDialog progressDialog;
    private MyApplication application;

    @ViewInject(R.id.companyname)
    private EditText companyname_edittext;
    @ViewInject(R.id.storename)
    private EditText storename_edittext;
    @ViewInject(R.id.industry)
    private TextView industry_textview;
    @ViewInject(R.id.childindustry)
    private TextView childindustry_textview;
    @ViewInject(R.id.storearea)
    private TextView address_textview;
    @ViewInject(R.id.contactname)
    private EditText contacts_edittext;
    @ViewInject(R.id.phone1)
    private EditText phone1_edittext;

    @ViewInject(R.id.phone2)
    private EditText phone2_edittext;

    @ViewInject(R.id.storeremark)
    private EditText remark_edittext;

    /**
     * Rows shown by releaseStorePostAdpter. The state of each entry ("new" or "update") decides
     * which request doAllPost sends for it. The add row is hidden when the list holds ten entries.
     */
    private List<Post2> postList;

    @ViewInject(R.id.post_listview)
    private ListView postListView;
    private ReleaseStorePostAdpter releaseStorePostAdpter;
    @ViewInject(R.id.branchname)
    private EditText branchname_edittext;
    @ViewInject(R.id.storeimage)
    private GridView storeimage_gv;
    /**
     * Bitmaps shown in the store image grid. Position i shows serverStoreImageList entry i, and a
     * tap removes the entry at the same index from both lists.
     */
    private List<Bitmap> storeImageList;
    private BitmapAdapter storeImageAdapter;
    /**
     * Comma-separated image paths from the store detail response; read only while loadStoreDetail
     * parses it.
     */
    private String storeImageURL;
    /**
     * Holds one prepared download per server image. storeIndex walks it, so the requests go out
     * one at a time.
     */
    private List<ImageRequest> storeImageRequestList;
    /**
     * Server ids of posts removed from the list. doAllPost sends a DELETE for each one. Posts that
     * were never saved have no id and are not recorded.
     */
    private List<String> deleteIdList;
    @ViewInject(R.id.aptitudeImage)
    private GridView aptitudeimage_gv;

    private List<Bitmap> aptitudeImageList;
    private BitmapAdapter aptitudeImageAdapter;
    private String aptitudeImageURL;
    private List<ImageRequest> aptitudeImageRequestList;

    /**
     * Id of the store being edited; empty means commit creates a store. createStore's response
     * fills it, and createPost then sends it as shopId.
     */
    private String selectStoreId;
    private String childIndustryId;
    /**
     * Decimal text of the industry id. addPost, onEditPressed and showChildIndustry parse it with
     * Integer.valueOf, so it must hold a number whenever those run.
     */
    private String industryId;

    /**
     * Empty while a main store is being created. Otherwise getStoreParams sends branch "false" and
     * this value as parentId.
     */
    private String mainStoreId;

    @ViewInject(R.id.commit_store)
    private Button commit_store;
    @ViewInject(R.id.addPost)
    private RelativeLayout addPostRL;
    @ViewInject(R.id.tv)
    private TextView postnum_textview;
    @ViewInject(R.id.tv5)
    private TextView aptitudeimagenum_textview;
    @ViewInject(R.id.tv4)
    private TextView storeimagenum_textview;
    /**
     * Successful post responses so far. Each create, update and delete callback increments it and
     * compares it with totalCount.
     */
    private int currentCount;
    /**
     * Number of post requests doAllPost has sent: deletions are added before the loop, creations
     * and updates one at a time as they are sent.
     */
    private int totalCount;

    /**
     * Confirmation shown before creating a store. It is kept in a field because its own button
     * listeners dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Confirmation shown before changing the industry while posts exist. Kept in a field for the
     * same reason as alertDialog.
     */
    private AlertDialog alertDialog2;
    /**
     * Null until a location fix, the store detail or a picked place sets it; authIsEmpty refuses
     * to submit while it is null.
     */
    private LatLng location;

    /**
     * Index of the next store thumbnail request to queue. It starts at 0 and each success or error
     * callback advances it by one.
     */
    private int storeIndex = 0;
    private int aptitudeIndex = 0;
    private RequestQueue requestQueue;

    /**
     * Server paths of the store images, joined into shopImage on submit. Paths come from the store
     * detail and from PhotoActivity's ServerList; a tap on an image removes one.
     */
    private List<String> serverStoreImageList;
    private List<String> serverAptitudeImageList;


    /**
     * Builds the adapters and lists, then uses the intent extras to choose among three modes: new
     * main store, new branch, or update of an existing store.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_store);
        // Fills every @ViewInject field and binds the @OnClick handlers. Nothing in this activity
        // may touch those views before this call.
        ViewUtils.inject(this);

        requestQueue = HttpUtil.initializeRequestQueue(this);

        application = (MyApplication) getApplication();

        storeImageList = new ArrayList<>();
        aptitudeImageList = new ArrayList<>();

        postList = new ArrayList<>();
        deleteIdList = new ArrayList<>();
        storeImageRequestList = new ArrayList<>();
        aptitudeImageRequestList = new ArrayList<>();

        releaseStorePostAdpter = new ReleaseStorePostAdpter(this, postList);
        storeImageAdapter = new BitmapAdapter(this, storeImageList);
        aptitudeImageAdapter = new BitmapAdapter(this, aptitudeImageList);

        // Removes the bitmap and its server path at the same position, so the two lists stay
        // aligned. serverStoreImageList is assigned further down in onCreate, before any tap can
        // reach this listener.
        storeImageAdapter.setOnItemClickListener(new BitmapAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                storeImageList.remove(position);
                serverStoreImageList.remove(position);
                storeImageAdapter.notifyDataSetChanged();
            }
        });

        // Does the same for the aptitude grid, keeping aptitudeImageList and
        // serverAptitudeImageList aligned.
        aptitudeImageAdapter.setOnItemClickListener(new BitmapAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                aptitudeImageList.remove(position);
                serverAptitudeImageList.remove(position);
                aptitudeImageAdapter.notifyDataSetChanged();
            }
        });


        storeimage_gv.setAdapter(storeImageAdapter);
        aptitudeimage_gv.setAdapter(aptitudeImageAdapter);
        releaseStorePostAdpter.setOnDeletePressedListener(this);
        releaseStorePostAdpter.setOnEditPressedListener(this);
        postListView.setAdapter(releaseStorePostAdpter);

        serverStoreImageList = new ArrayList<>();
        serverAptitudeImageList = new ArrayList<>();

        // Only SelectStoreId, MainStoreId and IndustryId are kept in fields; the other extras only
        // prefill text views.
        Intent intent = getIntent();
        selectStoreId = intent.getStringExtra("SelectStoreId");
        mainStoreId = intent.getStringExtra("MainStoreId");
        industryId = intent.getStringExtra("IndustryId");
        String industry = intent.getStringExtra("Industry");
        String companyName = intent.getStringExtra("CompanyName");
        String storeName = intent.getStringExtra("StoreName");


        // No MainStoreId means a new main store: every field stays editable and the address comes
        // from a location fix.
        if (TextUtil.isEmpty(mainStoreId)) {
            storename_edittext.setEnabled(true);
            commit_store.setText("发布店铺");
            LocationUtil.location(this, new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // location is the coordinate pair that getStoreParams submits. A later place
                    // picked in StoreAddPositionActivity overwrites it.
                    location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    address_textview.setText(bdLocation.getAddrStr());
                }
            });
        } else {
            // With a MainStoreId, company, industry and store name come from the main store, and
            // the store name is locked.
            companyname_edittext.setText(companyName);
            industry_textview.setText(industry);

            storename_edittext.setText(storeName);
            storename_edittext.setEnabled(false);

            // Without SelectStoreId a new branch is created, so the branch name stays editable and
            // the address again comes from a location fix.
            if (TextUtil.isEmpty(selectStoreId)) {
                commit_store.setText("发布店铺");
                branchname_edittext.setEnabled(true);
                LocationUtil.location(this, new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        address_textview.setText(bdLocation.getAddrStr());
                    }
                });
            } else {
                // With both ids the existing store is edited: the branch name is locked and
                // everything else is loaded from the server.
                commit_store.setText("更新店铺");
                branchname_edittext.setEnabled(false);
                loadStoreDetail();
            }
        }

    }

    /**
     * Sends a GET for selectStoreId, copies the store fields into the form, starts one download
     * chain per image grid and rebuilds the post list from the response.
     */
    private void loadStoreDetail() {
        // Drops requests prepared for an earlier detail load, so storeImageRequestList indices
        // match the paths split below.
        storeImageRequestList.clear();

        HTTPRequest request = new HTTPRequest(this);
        request.setMethod(HTTPRequest.GET);
        request.setUrl(getString(R.string.query_store_detail_url) + selectStoreId);
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog is shown just before request.request(), so it is dismissed first,
                // whatever the status turns out to be.
                progressDialog.dismiss();
                try {
                    // Every getString and getDouble below throws JSONException when its key is
                    // absent, and the catch at the end then leaves the form only partly filled.
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        JSONObject store = jsonObject.getJSONObject("store");

                        // Takes the parent id from the server, replacing the intent value.
                        // getStoreParams sends it back as parentId.
                        mainStoreId = store.getString("parentId");

                        if (TextUtil.isEmpty(selectStoreId) && !TextUtil.isEmpty(mainStoreId)) {
                            branchname_edittext.setEnabled(false);
                            companyname_edittext.setEnabled(false);
                        }

                        String storename = store.getString("name");
                        String branchName = store.getString("branchName");
                        String companyName = store.getString("companyName");
                        industryId = store.getString("industryId");
                        String industry = store.getString("industry");
                        storeImageURL = store.getString("shopImage");
                        aptitudeImageURL = store.getString("aptitudteImage");
                        String contacts = store.getString("contacts");
                        String phone1 = store.getString("phone");
                        String phone2 = store.getString("contactsPhone");
                        // Coordinates saved on the server become the submit location, so an update
                        // that doesn't pick a new place sends them back unchanged.
                        double latitude = store.getDouble("latitude");
                        double longitude = store.getDouble("longitude");
                        location = new LatLng(latitude, longitude);
                        String address = store.getString("address");
                        String remark = store.getString("remark");
                        // Searches the serialized store text for the key name. When it is found,
                        // subIndustry must also be present, or getString throws into the catch and
                        // the remaining fields stay unset.
                        String str = store.toString();
                        if (str.contains("subIndustryId")) {
                            childIndustryId = store.getString("subIndustryId");
                            String childIndustry = store.getString("subIndustry");
                            if (!TextUtil.isEmpty(childIndustry)) {
                                childindustry_textview.setText(childIndustry);
                            }
                        }

                        storename_edittext.setText(storename);
                        if (!TextUtil.isEmpty(branchName)) {
                            branchname_edittext.setText(branchName);
                        }

                        companyname_edittext.setText(companyName);
                        industry_textview.setText(industry);
                        contacts_edittext.setText(contacts);
                        if (!TextUtil.isEmpty(phone1)) {
                            phone1_edittext.setText(phone1);
                        }
                        if (!TextUtil.isEmpty(phone2)) {
                            phone2_edittext.setText(phone2);
                        }
                        address_textview.setText(address);
                        if (!TextUtil.isEmpty(remark)) {
                            remark_edittext.setText(remark);
                        }

                        if (!TextUtil.isEmpty(storeImageURL)) {
                            final String[] images = storeImageURL.split(",");

                            // Each entry stays in serverStoreImageList in its original form,
                            // because that list is what getStoreParams submits; only the download URL
                            // is rewritten. The thumbnail URL drops the last extension and appends
                            // "_s.jpg", so "shop/a/123.png" is fetched as "shop/a/123_s.jpg".
                            // Every path must contain a dot, or substring(0, -1) throws.
                            for (int i = 0; i < images.length; i++) {
                                serverStoreImageList.add(images[i]);

                                int lastIndex = images[i].lastIndexOf(".");
                                String image = images[i].substring(0, lastIndex);

                                image = image + "_s.jpg";

                                // Width and height 0 ask Volley not to shrink the decoded bitmap.
                                // The listener then scales it three times in each direction, so a
                                // 100x80 thumbnail becomes 300x240.
                                ImageRequest imgRequest = new ImageRequest(image, new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap bitmap) {
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(3.0f, 3.0f);
                                        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                        storeImageList.add(resizeBmp);
                                        storeImageAdapter.notifyDataSetChanged();
                                        // Downloads run as a chain with one request in flight:
                                        // each success queues the next request, so bitmaps reach
                                        // the grid in server order. A failed download takes its
                                        // place with the error picture and goes on the same way,
                                        // so the grid stays index-aligned with serverStoreImageList.
                                        storeIndex++;

                                        if (storeIndex < images.length) {
                                            requestQueue.add(storeImageRequestList.get(storeIndex));
                                        }
                                    }
                                }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        storeImageList.add(BitmapFactory.decodeResource(getResources(), R.mipmap.error_bg_s));
                                        storeImageAdapter.notifyDataSetChanged();
                                        storeIndex++;
                                        if (storeIndex < images.length) {
                                            requestQueue.add(storeImageRequestList.get(storeIndex));
                                        }
                                    }
                                });
                                storeImageRequestList.add(imgRequest);
                            }

                            // storeIndex is still 0 on this first load, so this queues the first
                            // prepared request; each callback queues the next one.
                            if (storeImageRequestList.size() > 0) {
                                requestQueue.add(storeImageRequestList.get(storeIndex));
                            }
                        }

                        if (!TextUtil.isEmpty(aptitudeImageURL)) {
                            // Builds the aptitude downloads just as the store ones are built: the
                            // original path goes into serverAptitudeImageList, and the same
                            // "_s.jpg" rewrite and dot rule apply.
                            final String[] images = aptitudeImageURL.split(",");

                            for (int i = 0; i < images.length; i++) {

                                serverAptitudeImageList.add(images[i]);

                                int lastIndex = images[i].lastIndexOf(".");
                                String image = images[i].substring(0, lastIndex);

                                image = image + "_s.jpg";

                                ImageRequest imgRequest = new ImageRequest(image, new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap bitmap) {
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(3.0f, 3.0f);
                                        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                        aptitudeImageList.add(resizeBmp);
                                        aptitudeImageAdapter.notifyDataSetChanged();
                                        // Moves aptitudeIndex one step along the chain. The error
                                        // listener below moves it too, so the aptitude grid keeps
                                        // its server order.
                                        aptitudeIndex++;

                                        if (aptitudeIndex < images.length) {
                                            requestQueue.add(aptitudeImageRequestList.get(aptitudeIndex));
                                        }
                                    }
                                }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        aptitudeImageList.add(BitmapFactory.decodeResource(getResources(), R.mipmap.error_bg_s));
                                        aptitudeImageAdapter.notifyDataSetChanged();
                                        aptitudeIndex++;
                                        if (aptitudeIndex < images.length) {
                                            requestQueue.add(aptitudeImageRequestList.get(aptitudeIndex));
                                        }
                                    }
                                });
                                aptitudeImageRequestList.add(imgRequest);
                            }

                            if (aptitudeImageRequestList.size() > 0) {
                                // Queues the first aptitude request; the rest follow one by one
                                // from the callbacks.
                                requestQueue.add(aptitudeImageRequestList.get(0));
                            }
                        }

                        // getJSONArray throws when "posts" is missing rather than returning null,
                        // so a missing array ends the parse in the catch.
                        JSONArray posts = store.getJSONArray("posts");
                        if (posts != null) {
                            // Ten is the post limit: with ten posts the add row is hidden, and
                            // with fewer it is shown.
                            if (posts.length() == 10) {
                                addPostRL.setVisibility(View.GONE);
                            } else {
                                addPostRL.setVisibility(View.VISIBLE);
                            }

                            int length = posts.length();
                            // The label counts free slots: 3 existing posts give "添加岗位(7/10)".
                            postnum_textview.setText("添加岗位(" + (10 - posts.length()) + "/10)");

                            ViewGroup.LayoutParams params = postListView.getLayoutParams();
                            // The list height is 48dp per row, converted to pixels with the screen
                            // density. For example, 3 posts are 144dp, which is 432px at density
                            // 3.
                            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, posts.length() * 48, getResources().getDisplayMetrics());
                            postListView.setLayoutParams(params);

                            for (int i = 0; i < posts.length(); i++) {
                                JSONObject post = posts.getJSONObject(i);
                                Post2 p = new Post2();
                                p.setId(post.getString("id"));
                                p.setPostId(post.getString("postId"));
                                p.setPostName(post.getString("post"));

                                String postType = post.getString("postType");
                                p.setPostType(postType);

                                p.setPostNumber(post.getString("peopleNum"));
                                // The full-time label "全职" selects the payRange fields; any other
                                // post type reads the part-time pay, its id and its pay type.
                                if ("全职".equals(postType)) {
                                    p.setPostSalary(post.getString("payRange"));
                                    p.setSalaryId(post.getString("payRangeId"));
                                } else {
                                    p.setPostSalary(post.getString("partTimePay"));
                                    p.setSalaryId(post.getString("partTimePayId"));
                                    p.setSalaryType(post.getString("partTimePayType"));
                                }
                                p.setPostWelfare(post.getString("welfare"));
                                // The server's valideStatus becomes the post state, which
                                // createPost and updatePost send back as valideStatus.
                                p.setPostState(post.getString("valideStatus"));

                                postList.add(p);
                            }
                            // Loaded posts are shown but not submitted here; doAllPost only acts
                            // on entries whose state is "new" or "update".
                            releaseStorePostAdpter.notifyDataSetChanged();
                        }

                    } else {
                        String message = jsonObject.getString("message");
                        UIUtil.showToast(ReleaseStoreActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        if (progressDialog == null) {
            progressDialog = UIUtil.getProgressDialog(this);
        }
        progressDialog.setMessage("正在获取店铺数据,请稍候");
        progressDialog.show();
        request.request();

    }


    /**
     * Collects the store request body from the form fields and the activity's state. createStore
     * sends it as is, and updateStore adds "id" to it.
     */
    private Map<String, String> getStoreParams() {
        Map<String, String> params = new HashMap<>();

        // The user's phone number saved in preferences under "Phone"; null goes into the map when
        // nothing was saved.
        String phone = SharedPreferencesUtil.readString(this, "Phone", null);
        String storename = storename_edittext.getText().toString().trim();
        String branchName = branchname_edittext.getText().toString().trim();
        String companyName = companyname_edittext.getText().toString().trim();
        String contacts = contacts_edittext.getText().toString().trim();
        String phone1 = phone1_edittext.getText().toString().trim();
        String phone2 = phone2_edittext.getText().toString().trim();
        String industry = industry_textview.getText().toString().trim();
        String remark = remark_edittext.getText().toString().trim();

        params.put("userId", application.userId);
        params.put("userPhone", phone);
        params.put("name", storename);

        // branch is "true" only when no main store id is known, and parentId is added only in the
        // other case.
        if (TextUtil.isEmpty(mainStoreId)) {
            params.put("branch", "true");
        } else {
            params.put("branch", "false");
            params.put("parentId", mainStoreId);
        }

        params.put("branchName", branchName);
        params.put("companyName", companyName);
        params.put("contacts", contacts);
        if (serverStoreImageList != null) {
            // Joins the paths with a comma after each one: ["a.jpg", "b.jpg"] becomes
            // "a.jpg,b.jpg,", and an empty list sends "".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < serverStoreImageList.size(); i++) {
                sb.append(serverStoreImageList.get(i)).append(",");
            }
            params.put("shopImage", sb.toString());
        }
        if (serverAptitudeImageList != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < serverAptitudeImageList.size(); i++) {
                sb.append(serverAptitudeImageList.get(i)).append(",");
            }
            params.put("aptitudteImage", sb.toString());
        }

        params.put("industryId", industryId);
        params.put("industry", industry);
        // location is set by a location fix, the server detail or a picked place; authIsEmpty
        // turns the commit away while it is not.
        params.put("latitude", String.valueOf(location.latitude));
        params.put("longitude", String.valueOf(location.longitude));
        params.put("address", address_textview.getText().toString().trim());
        // Null after an industry change that has not been followed by a new sub-industry pick;
        // authIsEmpty blocks that case through the sub-industry text check.
        params.put("subIndustryId", childIndustryId);
        params.put("subIndustry", childindustry_textview.getText().toString());
        // Each optional field is left out of the map when empty rather than sent as an empty
        // string.
        if (!TextUtil.isEmpty(phone1)) {
            params.put("phone", phone1);
        }
        if (!TextUtil.isEmpty(phone2)) {
            params.put("contactsPhone", phone2);
        }
        if (!TextUtil.isEmpty(remark)) {
            params.put("remark", remark);
        }
        params.put("dataSource", "1");
        return params;
    }

    /**
     * Closes the form without sending anything; unsaved posts and images are dropped.
     */
    public void back(View view) {
        finish();
    }

    /**
     * authIsEmpty returns true when every check passes. A new store goes through a confirmation
     * dialog, since its industry can't be changed afterwards, while an update is sent directly.
     */
    public void commit(View view) {
        if (authIsEmpty()) {
            if (TextUtil.isEmpty(selectStoreId)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("店铺创建之后,无法更改所属行业,是否确认提交");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog.dismiss();
                        createStore();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog = builder.show();
            } else {
                updateStore();
            }
        }
    }

    /**
     * POSTs the store. On status "1" it keeps the returned id in selectStoreId, sets the StoreOK
     * preference and hands over to doAllPost, which needs that id for new posts.
     */
    private void createStore() {
        HTTPRequest request = new HTTPRequest(this);
        request.setMethod(HTTPRequest.POST);
        request.setUrl(getString(R.string.create_store_url));
        request.setParams(getStoreParams());
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                try {
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        selectStoreId = jsonObject.getString("id");
                        SharedPreferencesUtil.writeBoolean(ReleaseStoreActivity.this, "StoreOK", true);
                        UIUtil.showToast(ReleaseStoreActivity.this, "店铺创建成功");

                        doAllPost();
                    } else {
                        String message = jsonObject.getString("message");
                        UIUtil.showToast(ReleaseStoreActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The button is re-enabled after every parsed response, success or not, so a
                // failed create can be retried.
                commit_store.setBackgroundColor(getResources().getColor(R.color.blue_green));
                commit_store.setEnabled(true);
            }
        });
        // The button is disabled while the request is in flight, so a second tap can't send a
        // second create.
        commit_store.setEnabled(false);
        commit_store.setBackgroundColor(getResources().getColor(R.color.background_gray));
        if (progressDialog == null) {
            progressDialog = UIUtil.getProgressDialog(this);
        }
        progressDialog.setMessage("正在创建您的店铺,请稍候");
        progressDialog.show();
        request.request();
    }

    /**
     * PUTs the same parameters as createStore plus the store id, then hands over to doAllPost on
     * status "1".
     */
    private void updateStore() {
        HTTPRequest request = new HTTPRequest(this);
        request.setMethod(HTTPRequest.PUT);
        request.setUrl(getString(R.string.update_store_url));
        Map<String, String> params = getStoreParams();
        params.put("id", selectStoreId);
        request.setParams(params);
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                try {
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {

                        UIUtil.showToast(ReleaseStoreActivity.this, "店铺更新成功");

                        doAllPost();
                    } else {
                        String message = jsonObject.getString("message");
                        UIUtil.showToast(ReleaseStoreActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                commit_store.setBackgroundColor(getResources().getColor(R.color.blue_green));
                commit_store.setEnabled(true);
            }
        });
        commit_store.setEnabled(false);
        commit_store.setBackgroundColor(getResources().getColor(R.color.background_gray));
        if (progressDialog == null) {
            progressDialog = UIUtil.getProgressDialog(this);
        }
        progressDialog.setMessage("正在更新您的店铺,请稍候");
        progressDialog.show();
        request.request();
    }

    /**
     * Returns true only when all checks pass. Checks run in form order, and only the first failing
     * one shows its toast. Either phone number is enough, and the location must have been set by
     * some source.
     */
    private boolean authIsEmpty() {
        boolean b = false;
        String storeName = storename_edittext.getText().toString().trim();
        String companyName = companyname_edittext.getText().toString().trim();
        String industry = industry_textview.getText().toString().trim();
        String childIndustry = childindustry_textview.getText().toString().trim();
        String contacts = contacts_edittext.getText().toString().trim();
        String phone1 = phone1_edittext.getText().toString().trim();
        String phone2 = phone2_edittext.getText().toString().trim();
        if (TextUtil.isEmpty(storeName)) {
            UIUtil.showToast(this, "请输入您的店铺名称");
        } else if (TextUtil.isEmpty(companyName)) {
            UIUtil.showToast(this, "请输入您的公司名称");
        } else if (TextUtil.isEmpty(industry)) {
            UIUtil.showToast(this, "请选择您的店铺行业");
        } else if (TextUtil.isEmpty(childIndustry)) {
            UIUtil.showToast(this, "请选择您的行业细类");
        } else if (TextUtil.isEmpty(contacts)) {
            UIUtil.showToast(this, "请输入联系人姓名");
        } else if (TextUtil.isEmpty(phone1) && TextUtil.isEmpty(phone2)) {
            UIUtil.showToast(this, "必须填写一个联系电话");
        } else if (location == null) {
            UIUtil.showToast(this, "请选择店铺位置");
        } else {
            b = true;
        }
        return b;
    }

    /**
     * Opens the place picker with request code 0; onActivityResult takes the chosen place from its
     * "poi" extra.
     */
    @OnClick(R.id.address_rl)
    public void choisePosition(View view) {
        Intent intent = new Intent(this, StoreAddPositionActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * The industry can only be chosen while creating a main store; for branches and updates it
     * comes from the intent or the server, and the tap does nothing.
     */
    @OnClick(R.id.industry_rl)
    public void showIndustry(View view) {
        if (TextUtil.isEmpty(mainStoreId) && TextUtil.isEmpty(selectStoreId)) {
            Selector selector = Selector.from(Industry.class);
            // The Selector reads Industry rows from the local database, and the URL is used for
            // the lookup. The final 0 is passed where showChildIndustry passes the industry id.
            BaseDataUtil.getList(ReleaseStoreActivity.this, selector, getResources().getString(R.string.query_industrylist_url), "Industry", hanlder, HandlerUtil.INDUSTRY_FLAG, 0);
        }
    }

    @OnClick(R.id.childindustry_rl)
    public void showChildIndustry(View view) {
        // Sub-industries are listed per industry, so an industry must be chosen first.
        if (TextUtil.isEmpty(industryId)) {
            UIUtil.showToast(this, "请先选择店铺行业");
        } else {
            // Filters local ChildIndustry rows by industryID and adds the same id to the query
            // URL. Integer.valueOf throws NumberFormatException if industryId isn't numeric.
            Selector selector = Selector.from(ChildIndustry.class).where("industryID", "=", industryId);
            BaseDataUtil.getList(ReleaseStoreActivity.this, selector, getResources().getString(R.string.query_childindustrylist_url) + "?industryId=" + industryId, "ChildIndustry", hanlder, HandlerUtil.CHILDINDUSTRY_FLAG, Integer.valueOf(industryId));
        }
    }


    /**
     * Has no effect once a store id exists. When posts are already in the list it asks for
     * confirmation before opening the picker; otherwise it opens the picker at once.
     */
    public void showIndustryList(final List<Industry> industryList) {
        if (TextUtil.isEmpty(selectStoreId)) {
            if (postList != null && postList.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("更改行业,可能会导致您之前未提交的岗位清空,确定更改吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog2.dismiss();
                        showIndustryListView(industryList);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog2.dismiss();
                    }
                });
                alertDialog2 = builder.show();
            } else {
                showIndustryListView(industryList);
            }
        }
    }

    /**
     * One popup serves both the industry and sub-industry pickers; each call to initPopupWindow
     * swaps in the picker's view.
     */
    private PopupWindow popupWindow;

    /**
     * Creates and configures the popup on first use only, then replaces its content and shows it
     * full screen over the activity's decor view.
     */
    private void initPopupWindow(View simpleView) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        popupWindow.setContentView(simpleView);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private SimpleIndustryAdapter simpleIndustryAdapter;
    private View simpleIndustryView;
    private RecyclerView simpleIndustryRecyclerView;

    /**
     * The view, adapter and click listener are built on the first call only and keep that call's
     * list; later calls show the same picker again.
     */
    public void showIndustryListView(final List<Industry> industryList) {
        if (simpleIndustryView == null) {
            simpleIndustryAdapter = new SimpleIndustryAdapter(industryList);
            simpleIndustryView = View.inflate(ReleaseStoreActivity.this, R.layout.layout_simple_industry, null);
            simpleIndustryRecyclerView = (RecyclerView) simpleIndustryView.findViewById(R.id.simpleindsutry_recyclerview);
            simpleIndustryRecyclerView.setLayoutManager(new LinearLayoutManager(ReleaseStoreActivity.this));
            simpleIndustryAdapter.setOnItemClickListener(new SimpleIndustryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Industry industry = industryList.get(position);
                    industry_textview.setText(industry.getName());
                    // A sub-industry picked before belongs to the industry before.
                    if (!String.valueOf(industry.getRealID()).equals(industryId)) {
                        childindustry_textview.setText("");
                        childIndustryId = null;
                    }
                    // Stores the picked id as decimal text, the form that addPost and
                    // showChildIndustry parse back with Integer.valueOf.
                    ReleaseStoreActivity.this.industryId = String.valueOf(industry.getRealID());
                    popupWindow.dismiss();
                }
            });
            simpleIndustryRecyclerView.setAdapter(simpleIndustryAdapter);

            Button ok = (Button) simpleIndustryView.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        initPopupWindow(simpleIndustryView);
    }

    private SimpleChildIndustryAdapter simpleChildIndustryAdapter;
    private View simpleChildIndustryView;
    private RecyclerView simpleChildIndustryRecyclerView;

    /**
     * Unlike the industry picker, the list changes with the industry. Later calls therefore give
     * the adapter the new list and a listener that reads from it, so a picked position maps to the
     * list on screen.
     */
    public void showChildIndustryListView(final List<ChildIndustry> childIndustryList) {
        if (simpleChildIndustryAdapter == null) {
            simpleChildIndustryAdapter = new SimpleChildIndustryAdapter(childIndustryList);
            simpleChildIndustryView = View.inflate(ReleaseStoreActivity.this, R.layout.layout_simple_childindustry, null);
            simpleChildIndustryRecyclerView = (RecyclerView) simpleChildIndustryView.findViewById(R.id.simplechildindsutry_recyclerview);
            simpleChildIndustryRecyclerView.setLayoutManager(new LinearLayoutManager(ReleaseStoreActivity.this));
            simpleChildIndustryAdapter.setOnItemClickListener(new SimpleChildIndustryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ChildIndustry childIndustry = childIndustryList.get(position);
                    childindustry_textview.setText(childIndustry.getName());
                    // Submitted as subIndustryId by getStoreParams; the visible name goes out
                    // separately as subIndustry.
                    ReleaseStoreActivity.this.childIndustryId = String.valueOf(childIndustry.getRealID());
                    popupWindow.dismiss();
                }
            });
            simpleChildIndustryRecyclerView.setAdapter(simpleChildIndustryAdapter);

            Button ok = (Button) simpleChildIndustryView.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        } else {
            simpleChildIndustryAdapter.setList(childIndustryList);
            simpleChildIndustryAdapter.setOnItemClickListener(new SimpleChildIndustryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ChildIndustry childIndustry = childIndustryList.get(position);
                    childindustry_textview.setText(childIndustry.getName());
                    ReleaseStoreActivity.this.childIndustryId = String.valueOf(childIndustry.getRealID());
                    popupWindow.dismiss();
                }
            });
            simpleChildIndustryAdapter.notifyDataSetChanged();
        }
        initPopupWindow(simpleChildIndustryView);
    }

    /**
     * Removes the row, shrinks the list to 48dp per remaining row and, for a post already on the
     * server, queues its id for deletion on the next commit.
     */
    @Override
    public void onDeltePressed(int position) {
        Post2 post = postList.get(position);
        postList.remove(position);

        ViewGroup.LayoutParams params = postListView.getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, postList.size() * 48, postListView.getResources().getDisplayMetrics());
        postListView.setLayoutParams(params);
        // Below ten posts there is room for another again.
        addPostRL.setVisibility(View.VISIBLE);

        releaseStorePostAdpter.notifyDataSetChanged();
        if (!TextUtil.isEmpty(post.getId())) {
            deleteIdList.add(post.getId());
        }
    }

    /**
     * Opens the post editor with the post and its position. onActivityResult puts the returned
     * post back at that position when the result code is 3.
     */
    @Override
    public void onEditPressed(int position) {
        Intent intent = new Intent(this, AddPostActivity.class);
        intent.putExtra("Post", postList.get(position));
        intent.putExtra("Position", position);
        intent.putExtra("IndustryId", Integer.valueOf(industryId));
        intent.putExtra("Industry", industry_textview.getText().toString().trim());
        startActivityForResult(intent, 3);
    }

    @OnClick(R.id.addpost_rl)
    public void addPost(View view) {
        // Adding a post needs the store's industry, so a new main store picks it first.
        if (TextUtil.isEmpty(industryId)) {
            UIUtil.showToast(this, "请先选择店铺行业");
            return;
        }
        // No "Position" extra is sent, so the editor's result comes back with -1 and
        // onActivityResult appends the new post.
        Intent intent = new Intent(this, AddPostActivity.class);
        intent.putExtra("IndustryId", Integer.valueOf(industryId));
        intent.putExtra("Industry", industry_textview.getText().toString().trim());
        startActivityForResult(intent, 3);
    }

    /**
     * Sends every pending post change after the store has been saved. For example, two new posts,
     * one edited post and one deletion make totalCount 4, and the activity finishes with result 3
     * after the fourth successful response.
     */
    private void doAllPost() {

        // Deletions are counted before any request goes out; creations and updates are counted one
        // by one just before each is sent.
        totalCount += deleteIdList.size();

        for (int i = 0; i < postList.size(); i++) {
            Post2 post = postList.get(i);
            if ("new".equals(post.getState()) || "update".equals(post.getState())) {
                if (!progressDialog.isShowing()) {
                    if (progressDialog == null) {
                        progressDialog = UIUtil.getProgressDialog(this);
                    }
                    progressDialog.setMessage("正在为您更新岗位,请稍后");
                    progressDialog.show();
                }
            }
            if ("new".equals(post.getState())) {
                totalCount++;
                createPost(post);
            }
            if ("update".equals(post.getState())) {
                totalCount++;
                updatePost(post);
            }
        }
        // Each deletion shows the progress dialog first if it isn't already showing, so a
        // successful response has a dialog to dismiss.
        for (int i = 0; i < deleteIdList.size(); i++) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                if (progressDialog == null) {
                    progressDialog = UIUtil.getProgressDialog(this);
                }
                progressDialog.setMessage("正在为您更新岗位,请稍后");
                progressDialog.show();
            }
            deletePost(deleteIdList.get(i));
        }
        // When nothing was sent, the dialog dismissed by the store response is still hidden, so
        // the activity finishes at once with result 3.
        if (progressDialog != null && !progressDialog.isShowing()) {
            setResult(3);
            finish();
        }
    }

    /**
     * POSTs one new post under selectStoreId. Only a status of "1" counts toward currentCount, so
     * a rejected post keeps the activity open with the dialog showing.
     */
    private void createPost(Post2 post) {
        Map<String, String> params = new HashMap<>();
        params.put("shopId", selectStoreId);
        String postTypeId = post.getPostTypeId();
        params.put("postTypeId", postTypeId);
        params.put("postType", post.getPostType());
        params.put("industryId", post.getIndustryId());
        params.put("industry", post.getIndustry());
        params.put("postId", post.getPostId());
        params.put("post", post.getPostName());
        params.put("peopleNum", post.getPostNumber());
        // postTypeId "3" sends the payRange pair and "4" sends the part-time pay trio; any other
        // id sends neither.
        if ("3".equals(postTypeId)) {
            params.put("payRangeId", post.getSalaryId());
            params.put("payRange", post.getPostSalary());
        } else if ("4".equals(postTypeId)) {
            params.put("partTimePayId", post.getSalaryId());
            params.put("partTimePayType", post.getSalaryType());
            params.put("partTimePay", post.getPostSalary());
        }
        if (!TextUtil.isEmpty(post.getPostWelfare())) {
            params.put("welfare", post.getPostWelfare());
        }
        params.put("valideStatus", post.getPostState());

        HTTPRequest request = new HTTPRequest(this);
        request.setMethod(HTTPRequest.POST);
        request.setUrl(getString(R.string.create_post_url));
        request.setParams(params);
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        currentCount++;
                        if (currentCount == totalCount) {
                            progressDialog.dismiss();
                            setResult(3);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.request();
    }

    /**
     * PUTs one edited post by its server id. It sends the same fields as createPost but no shopId,
     * and counts toward currentCount in the same way.
     */
    private void updatePost(Post2 post) {
        Map<String, String> params = new HashMap<>();
        params.put("id", post.getId());
        String postTypeId = post.getPostTypeId();
        params.put("postTypeId", postTypeId);
        params.put("postType", post.getPostType());
        params.put("industryId", post.getIndustryId());
        params.put("industry", post.getIndustry());
        params.put("postId", post.getPostId());
        params.put("post", post.getPostName());
        params.put("peopleNum", post.getPostNumber());
        if ("3".equals(postTypeId)) {
            params.put("payRangeId", post.getSalaryId());
            params.put("payRange", post.getPostSalary());
        } else if ("4".equals(postTypeId)) {
            params.put("partTimePayId", post.getSalaryId());
            params.put("partTimePayType", post.getSalaryType());
            params.put("partTimePay", post.getPostSalary());
        }
        if (!TextUtil.isEmpty(post.getPostWelfare())) {
            params.put("welfare", post.getPostWelfare());
        }
        params.put("valideStatus", post.getPostState());

        HTTPRequest request = new HTTPRequest(this);
        request.setMethod(HTTPRequest.PUT);
        request.setUrl(getString(R.string.update_post_url));
        request.setParams(params);
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        currentCount++;
                        if (currentCount == totalCount) {
                            progressDialog.dismiss();
                            setResult(3);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.request();
    }

    /**
     * Deletes one post; the id is appended directly to the delete URL, and a successful response
     * counts toward currentCount.
     */
    private void deletePost(String id) {
        HTTPRequest request = new HTTPRequest(this);
        request.setMethod(HTTPRequest.DELETE);
        request.setUrl(getString(R.string.delete_post_url) + id);
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        currentCount++;
                        if (currentCount == totalCount) {
                            progressDialog.dismiss();
                            setResult(3);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.request();
    }

    /**
     * Opens the photo picker for store images with request code 11. It passes how many images the
     * store already has, and sets the static Bimp.flag to 0 to match the "Flag" extra.
     */
    @OnClick(R.id.addstoreimage_rl)
    public void addStoreImage(View view) {
        Intent intent = new Intent(ReleaseStoreActivity.this, PhotoActivity.class);
        intent.putExtra("Flag", 0);
        intent.putExtra("CurrentImageSize", serverStoreImageList.size());
        Bimp.flag = 0;
        startActivityForResult(intent, 11);
    }

    /**
     * Does the same for aptitude images with flag 1 and request code 12. Both pickers reply with
     * result code 11.
     */
    @OnClick(R.id.addaptitudeimage_rl)
    public void addAptitudeImage(View view) {
        Intent intent = new Intent(ReleaseStoreActivity.this, PhotoActivity.class);
        intent.putExtra("Flag", 1);
        intent.putExtra("CurrentImageSize", serverAptitudeImageList.size());
        Bimp.flag = 1;
        startActivityForResult(intent, 12);
    }

    /**
     * Dispatches on request code: 0 is the place picker, 3 the post editor, 11 store photos and 12
     * aptitude photos.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick with data replaces the location and the address text; cancelling
        // leaves both as they were.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                Poi poi = (Poi) data.getSerializableExtra("poi");
                Location l = poi.getLocation();
                location = new LatLng(l.getLat(), l.getLng());
                address_textview.setText(poi.getAddress());
            }
        } else if (requestCode == 3 && resultCode == 3) {
            // The edit is kept only in postList until the user commits, and the toast tells them
            // so.
            UIUtil.showToast(this, "请点击更新店铺使岗位更新生效");
            // -1 marks a post added through addPost; any other value is the row the editor was
            // opened for.
            int position = data.getIntExtra("Position", -1);
            Post2 post = data.getParcelableExtra("Post");
            if (position == -1) {
                postList.add(post);
            } else {
                postList.set(position, post);
            }
            ViewGroup.LayoutParams params = postListView.getLayoutParams();
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, postList.size() * 48, postListView.getResources().getDisplayMetrics());
            postListView.setLayoutParams(params);

            // Mirrors the ten-post limit applied when the store detail loads.
            if (postList.size() == 10) {
                addPostRL.setVisibility(View.GONE);
            } else {
                addPostRL.setVisibility(View.VISIBLE);
            }
            releaseStorePostAdpter.notifyDataSetChanged();
        } else if (requestCode == 11 && resultCode == 11) {
            ArrayList<String> clientList = data.getStringArrayListExtra("ClientList");
            ArrayList<String> serverList = data.getStringArrayListExtra("ServerList");

            // ServerList paths go to the end of the path list, and ClientList keys are looked up
            // in Bimp.map1 for the matching bitmaps. Both lists must have the same length and
            // order, or taps will remove mismatched pairs.
            serverStoreImageList.addAll(serverList);
            for (int i = 0; i < clientList.size(); i++) {
                Bitmap bitmap = Bimp.map1.get(clientList.get(i));
                storeImageList.add(bitmap);
            }
            storeImageAdapter.notifyDataSetChanged();
        } else if (requestCode == 12 && resultCode == 11) {
            ArrayList<String> clientList = data.getStringArrayListExtra("ClientList");
            ArrayList<String> serverList = data.getStringArrayListExtra("ServerList");

            // Same as the store photos, using Bimp.map2 and the aptitude lists.
            serverAptitudeImageList.addAll(serverList);
            for (int i = 0; i < clientList.size(); i++) {
                Bitmap bitmap = Bimp.map2.get(clientList.get(i));
                aptitudeImageList.add(bitmap);
            }
            aptitudeImageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Only forwards to the superclass; nothing is saved or restored when the activity resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only forwards to the superclass as well; requests in flight keep running while the activity
     * is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
