/*
 * Holds the state of a job-search filter bar (industry, area with its districts, post, salary,
 * welfare and post type) and turns each selection into search parameters. Each filter works in two
 * steps: a get*List method either starts a query through BaseDataUtil.getList with the handler and
 * a flag, or re-shows the cached list view; the matching show*List method builds the adapter,
 * content view and row listener from a loaded list. Row taps update selection flags, send
 * label-text messages to the handler, edit the shared params map and call search, which posts a
 * JOBLIST message. The handler and the content-view layout IDs must be set before any of these
 * methods run.
 */
package com.brabevan.jzc.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.lidroid.xutils.db.sqlite.Selector;
import com.brabevan.jzc.R;
import com.brabevan.jzc.adapter.AreaAdapter;
import com.brabevan.jzc.adapter.DistrictAdapter;
import com.brabevan.jzc.adapter.IndustryAdapter;
import com.brabevan.jzc.adapter.PostAdapter;
import com.brabevan.jzc.adapter.SalaryAdapter;
import com.brabevan.jzc.adapter.TypeAdapter;
import com.brabevan.jzc.adapter.WelfareAdapter;
import com.brabevan.jzc.entity.Area;
import com.brabevan.jzc.entity.District;
import com.brabevan.jzc.entity.Industry;
import com.brabevan.jzc.entity.Post;
import com.brabevan.jzc.entity.Salary;
import com.brabevan.jzc.entity.Type;
import com.brabevan.jzc.entity.Welfare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示标签Util
 *
 */
public class ShowBaseDataUtil {

    private static ShowBaseDataUtil showBaseDataUtil;

    /**
     * Context used to inflate content views, read URL string resources and anchor every popup.
     */
    private Activity activity;
    /**
     * Optional; each cached get*List branch and the end of showPostTypeList dismiss it only when
     * it is non-null.
     */
    private ProgressDialog progressDialog;
    /**
     * Receives every label, list-flag and JOBLIST message; it must be set through setHandler
     * before any get*, show* or search call, since it is used without a null check.
     */
    private Handler handler;

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Builds an instance with empty params and keywords, seeded with the starting industry filter.
     */
    public ShowBaseDataUtil(Activity activity) {
        this.activity = activity;
        this.params = new HashMap<>();
        keywords = new ArrayList<>();
        // Field initializers run before the constructor body, so industryID is already 5 here and
        // params starts as industryDicId=5.
        params.put("industryDicId", String.valueOf(industryID));
    }

    // 弹出列表popupWindow
    private PopupWindow popupWindow;

    // 行业Adapter
    private IndustryAdapter industryAdapter;
    /**
     * Layout resource inflated by showIndustryList; it must contain industrylist_recyclerview.
     */
    private int industryContentViewID;
    /**
     * Starts at 5 and is replaced by the real ID of each newly tapped industry row; getPostList
     * without an argument also queries posts for this value.
     */
    private int industryID = 5;
    /**
     * Index of the selected row in the industry list; it starts at 0 to match the first row that
     * showIndustryList marks as selected.
     */
    private int industryPosition;
    private View industryContentView;

    // 区域Adapter
    private AreaAdapter areaAdapter;
    /**
     * Layout inflated by showAreaList; it must hold both arealist_recyclerview and
     * district_recyclerview, because showDistrictList looks up its list inside the same view.
     */
    private int areaContentViewID;
    private View areaContentView;
    /**
     * -2 stands for the "附近" row and -1 for the "全北京" row; any other value is a real area ID, and
     * only that case makes getDistrictList query districts.
     */
    private int areaID = -2;
    /**
     * Index of the selected area row; showAreaList sets it back to 0 whenever it swaps in a
     * reloaded list.
     */
    private int areaPosition;
    // 职务Adapter
    private PostAdapter postAdapter;
    /**
     * Index of the selected post row; the industry listener puts it back to 0 together with postID
     * -2 when the industry changes.
     */
    private int postPosition;
    private int postContentViewID;
    private View postContentView;
    // 薪资Adapter
    private SalaryAdapter salaryAdapter;
    private int salaryContentViewID;
    private View salaryContentView;
    private int salaryPosition;

    // 福利Adapter
    private WelfareAdapter welfareAdapter;
    private int welfareContentViewID;
    private View welfareContentView;

    private TypeAdapter typeAdapter;
    private int typeContentViewID;
    private View typeContentView;

    /**
     * Created on the first showDistrictList call; with the starting areaID of -2 that call happens
     * synchronously inside showAreaList, so the area row listener can clear its list.
     */
    private DistrictAdapter districtAdapter;

    // 职务ID
    private int postID = -2;
    // 薪资ID
    private int salaryID = -2;
    private int lastAreaID = -2;

    /**
     * Page number handed to the handler by search; each filter change resets it to 0 before
     * searching so results restart from the first page.
     */
    public int pageIndex;

    /**
     * Query parameters sent by reference as the JOBLIST message object. Keys are industryDicId,
     * cityAreaId, postDicId, payTypeDicId and postTypeDicId, each removed again when its filter
     * returns to the -2 or "附近" choice.
     */
    private Map<String, String> params;

    /**
     * The six content-view ID setters must be called before the matching show*List method, which
     * inflates that layout.
     */
    public void setIndustryContentViewID(int industryContentViewID) {
        this.industryContentViewID = industryContentViewID;
    }

    public void setAreaContentViewID(int areaContentViewID) {
        this.areaContentViewID = areaContentViewID;
    }

    public void setPostContentViewID(int postContentViewID) {
        this.postContentViewID = postContentViewID;
    }

    public void setSalaryContentViewID(int salaryContentViewID) {
        this.salaryContentViewID = salaryContentViewID;
    }

    public void setWelfareContentViewID(int welfareContentViewID) {
        this.welfareContentViewID = welfareContentViewID;
    }

    public void setTypeContentViewID(int typeContentViewID) {
        this.typeContentViewID = typeContentViewID;
    }

    /**
     * 查询行业列表
     *
     * @param achor
     */
    public void getIndustryList(final View achor) {
        // Only a missing adapter triggers a query here; unlike the other filters, an adapter with
        // zero items is re-shown as is.
        if (industryAdapter == null) {
            Selector selector = Selector.from(Industry.class);
            // Looks up all industries, with the query URL read from resources; INDUSTRY_FLAG tags
            // the handler message and the trailing argument is 0.
            BaseDataUtil.getList(activity, selector, activity.getResources().getString(R.string.query_industrylist_url), "Industry", this.handler, HandlerUtil.INDUSTRY_FLAG,
                    0);
        } else {
            // The cached path does no loading, so any progress dialog the caller opened is closed
            // before the stored view is shown again.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            UIUtil.showBaseListView(activity, achor, industryContentView);
        }
    }

    /**
     * 显示行业列表
     *
     * @param industryList
     */
    public void showIndustryList(final List industryList, View achor) {
        // No extra row is inserted for industries; the first real row becomes the selected one, in
        // line with industryPosition starting at 0.
        if (industryList != null && industryList.size() > 0) {
            ((Industry) industryList.get(0)).setIsSelected(true);
        }
        // Every call builds a new adapter, view and listener, so the listener always reads the
        // list passed to this call.
        this.industryAdapter = new IndustryAdapter(industryList);
        industryContentView = View.inflate(this.activity, this.industryContentViewID, null);
        industryContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.industrylist_recyclerview || v.getId() != R.id.simpleindsutry_recyclerview) {
                    popupWindow.dismiss();
                }

            }
        });
        // The industry list must have the ID industrylist_recyclerview in the inflated layout,
        // otherwise findViewById returns null here.
        RecyclerView recyclerView = (RecyclerView) industryContentView.findViewById(R.id.industrylist_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        // A tap on a different row changes the industry, resets the post filter and searches;
        // every tap, even on the selected row, closes the popup.
        this.industryAdapter.setOnItemClickListener(new IndustryAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (position != industryPosition) {
                    // A new industry makes earlier result pages meaningless, so paging restarts at
                    // 0.
                    pageIndex = 0;
                    // 职务标签恢复默认名称
                    Message msg1 = Message.obtain();
                    // The post label goes back to its default text first, because the post choice
                    // is cleared further down.
                    msg1.what = HandlerUtil.POST_TEXT;
                    msg1.obj = "职位";
                    handler.sendMessage(msg1);

                    // industryPosition still points at the old row here; it is updated only after
                    // both flags are swapped.
                    Industry industry1 = (Industry) industryList.get(industryPosition);
                    Industry industry2 = (Industry) industryList.get(position);

                    industry1.setIsSelected(false);
                    industry2.setIsSelected(true);

                    industryPosition = position;
                    // The real ID, not the row index, becomes the filter value; for example,
                    // tapping row 3 whose real ID is 12 sends arg1=12 and sets industryDicId=12.
                    industryID = industry2.getRealID();
                    industryAdapter.notifyDataSetChanged();
                    // 通知主界面更改标签显示名称
                    Message msg = Message.obtain();
                    msg.what = HandlerUtil.INDUSTRY_TEXT;
                    msg.obj = industry2.getName();
                    msg.arg1 = industryID;
                    handler.sendMessage(msg);

                    params.put("industryDicId", String.valueOf(industryID));

                    // Clearing the post adapter's list drops the previous industry's posts, and
                    // getPostList queries again whenever the adapter reports zero items;
                    // postPosition and postID return to the "不限" defaults.
                    if (postAdapter != null) {
                        postPosition = 0;
                        postID = -2;
                        postAdapter.setList(null);
                        params.remove("postDicId");
                    }
                    search();
                }
                // popupWindow is whichever popup was shown last, which here is the industry popup.
                popupWindow.dismiss();

            }
        });
        recyclerView.setAdapter(this.industryAdapter);

        this.popupWindow = UIUtil.showBaseListView(this.activity, achor, industryContentView);
    }

    /**
     * 根据城市ID查询区域列表
     *
     * @param achor
     */
    public void getAreaList(final View achor) {
        // Queries when there is no adapter or its list is empty; otherwise the cached area view,
        // district list included, is shown again.
        if (this.areaAdapter == null || this.areaAdapter.getItemCount() == 0) {
            // The city is fixed at 1 both in the local selector and in the cityId URL parameter.
            Selector selector = Selector.from(Area.class).where("cityID", "=", "1");
            BaseDataUtil.getList(this.activity, selector, activity.getResources().getString(R.string.query_arealist_url) + "?cityId=1", "Area",
                    this.handler, HandlerUtil.AREA_FLAG, 1);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            UIUtil.showBaseListView(this.activity, achor, this.areaContentView);
        }
    }

    /**
     * Starts as "附近" to match the starting areaID of -2, so choosing the "附近" district first does
     * not count as a change and does not search.
     */
    private String districtName = "附近";
    /**
     * Name of the tapped area row; showDistrictList uses it to build the "全" plus area name row.
     */
    private String areaName;
    private List<Area> areaList;

    /**
     * 显示区域列表
     *
     * @param areaList
     */
    public void showAreaList(final List<Area> areaList, View achor) {
        // The row listener reads the list shown last, so a reloaded list is tapped on itself.
        this.areaList = areaList;
        // A null list gets no extra rows and is passed to the adapter unchanged.
        if (areaList != null) {
            // An empty result still yields one selectable row, "全北京" with real ID -1, already
            // marked selected.
            if (0 == areaList.size()) {
                Area area = new Area();
                area.setRealID(-1);
                area.setName("全北京");
                area.setIsSelected(true);
                areaList.add(area);
            } else {
                // For a non-empty result, [A, B] becomes [附近(-2, selected), 全北京(-1), A, B]; the
                // list passed in is changed in place.
                Area area = new Area();
                area.setRealID(-2);
                area.setName("附近");
                area.setIsSelected(true);
                areaList.add(0, area);

                Area area1 = new Area();
                area1.setCityID(1);
                area1.setRealID(-1);
                area1.setName("全北京");
                area1.setIsSelected(false);
                areaList.add(1, area1);
            }

        }
        // The adapter, view and row listener are made once; later calls only swap the list, which
        // the listener reads through this.areaList.
        if (this.areaAdapter == null) {
            this.areaAdapter = new AreaAdapter(areaList);
            // Inflated once and reused by every later call and by showDistrictList.
            this.areaContentView = View.inflate(this.activity, areaContentViewID, null);
            this.areaContentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() != R.id.arealist_recyclerview) {
                        popupWindow.dismiss();
                    }
                }
            });
            RecyclerView recyclerView = (RecyclerView) this.areaContentView.findViewById(R.id.arealist_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
            // Tapping an area does not close the popup: it swaps the selection and refreshes the
            // district list in the same view, and only a district tap closes it.
            this.areaAdapter.setOnItemClickListener(new AreaAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // A tap on the row already selected does nothing, so the district list is not
                    // reloaded.
                    if (position != areaPosition) {
                        Area area1 = ShowBaseDataUtil.this.areaList.get(areaPosition);
                        Area area2 = ShowBaseDataUtil.this.areaList.get(position);

                        area1.setIsSelected(false);
                        area2.setIsSelected(true);

                        areaPosition = position;

                        lastAreaID = area1.getRealID();
                        areaID = area2.getRealID();
                        areaName = area2.getName();

                        areaAdapter.notifyDataSetChanged();

                        // The district list is emptied and its index reset before loading, so the
                        // next list starts with its first row selected.
                        districtPosition = 0;
                        ShowBaseDataUtil.this.districtAdapter.setList(null);

                        // With -2 or -1 the district list is filled at once; a real ID starts a
                        // query instead.
                        getDistrictList();

                    }
                }
            });

            recyclerView.setAdapter(this.areaAdapter);

        } else {
            // The reloaded list has already had "附近" and "全北京" inserted at its front above.
            this.areaAdapter.setList(areaList);
            // The new areaList starts with its first row selected.
            areaPosition = 0;
            this.areaAdapter.notifyDataSetChanged();
        }

        // Stores the shown popup in the shared field that every dismiss call uses.
        this.popupWindow = UIUtil.showBaseListView(this.activity, achor, this.areaContentView);

        // Fills the district list for the current areaID; this must follow the inflation above,
        // because showDistrictList looks up its list inside areaContentView.
        this.getDistrictList();
    }

    /**
     * Index of the selected district row; search adds districtName to the keywords only when this
     * is not 0, so the first, catch-all row never becomes a keyword.
     */
    private int districtPosition;

    // 根据区域Id查询所有商圈
    private void getDistrictList() {
        // For the two special areas, the district list is a single selected row that mirrors the
        // area row, so a district tap can still confirm the choice.
        List<District> districtList = new ArrayList<District>();

        if (areaID == -2) {
            District district = new District();
            district.setAreaID(areaID);
            district.setRealID(-2);
            district.setName("附近");
            district.setIsSelected(true);
            districtList.add(district);
            showDistrictList(districtList);
        } else if (areaID == -1) {

            District district = new District();
            district.setAreaID(areaID);
            district.setRealID(-1);
            district.setIsSelected(true);
            district.setName("全北京");
            districtList.add(district);
            showDistrictList(districtList);
        } else {
            // A real area is looked up locally by areaID and requested with cityAreaId in the URL;
            // DISTRICT_FLAG tags the handler message and areaID is passed as the trailing
            // argument.
            Selector selector = Selector.from(District.class).where("areaID", "=", String.valueOf(areaID));
            BaseDataUtil.getList(this.activity, selector,
                    activity.getResources().getString(R.string.query_districtlist_url) + "?cityAreaId=" + areaID, "District", this.handler, HandlerUtil.DISTRICT_FLAG, areaID);
        }
    }

    /**
     * 显示商圈列表
     *
     * @param districts
     */
    public void showDistrictList(final List<District> districts) {
        // Only real areas get a catch-all first row, with real ID 0 and the text "全" plus
        // areaName; the single-row lists from getDistrictList are left alone.
        if (areaID != -2 && areaID != -1 && districts != null) {
            District district = new District();
            district.setAreaID(areaID);
            district.setRealID(0);
            district.setIsSelected(true);
            district.setName("全" + areaName);
            districts.add(0, district);
        }
        // The first call must come after showAreaList has inflated areaContentView, which holds
        // district_recyclerview.
        if (this.districtAdapter == null) {
            this.districtAdapter = new DistrictAdapter(districts);
            RecyclerView recyclerView = (RecyclerView) this.areaContentView.findViewById(R.id.district_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
            recyclerView.setAdapter(this.districtAdapter);

            // A district tap sets or removes the area parameter, moves the selection, searches
            // only when the shown district name changed, then updates the area label and closes
            // the popup.
            this.districtAdapter.setOnItemClickListener(new DistrictAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // The previous name is kept so that a search runs only when the chosen name
                    // changes.
                    String lastDistrictName = districtName;

                    // The area parameter is set from areaID on every tap, so choosing any district
                    // of a real area filters by that area.
                    if (areaID != -2 && areaID != -1) {
                        params.put("cityAreaId", String.valueOf(areaID));
                    } else {
                        if (params.containsKey("cityAreaId")) {
                            params.remove("cityAreaId");
                            districtName = null;
                        }
                    }
                    // districtPosition was reset to 0 when the area changed, so it indexes into
                    // this list, whose first row starts selected.
                    if (position != districtPosition) {
                        District district1 = districts.get(districtPosition);
                        District district2 = districts.get(position);
                        district1.setIsSelected(false);
                        district2.setIsSelected(true);
                        districtPosition = position;
                        districtAdapter.notifyDataSetChanged();
                    }
                    districtName = districts.get(districtPosition).getName();
                    // Example: the last name was "附近"; the user picks area 全北京 and taps its only
                    // row, so the names differ, pageIndex resets and search runs. Tapping "附近"
                    // again changes nothing and only the label is re-sent.
                    if (!districtName.equals(lastDistrictName)) {
                        pageIndex = 0;
                        search();
                    }
                    // 通知主界面更改区域标签
                    Message msg = Message.obtain();
                    msg.what = HandlerUtil.AREA_TEXT;
                    msg.obj = districtName;
                    handler.sendMessage(msg);
                    popupWindow.dismiss();
                }
            });
        } else {
            // The listener is set again in this branch because it reads the districts parameter;
            // without this, taps would index into the list from an earlier call.
            this.districtAdapter.setList(districts);
            this.districtAdapter.setOnItemClickListener(new DistrictAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    String lastDistrictName = districtName;
                    if (areaID != -2 && areaID != -1) {
                        params.put("cityAreaId", String.valueOf(areaID));
                    } else {
                        if (params.containsKey("cityAreaId")) {
                            params.remove("cityAreaId");
                            districtName = null;
                        }
                    }
                    if (position != districtPosition) {
                        District district1 = districts.get(districtPosition);
                        District district2 = districts.get(position);
                        district1.setIsSelected(false);
                        district2.setIsSelected(true);
                        districtPosition = position;
                        districtAdapter.notifyDataSetChanged();
                    }
                    districtName = districts.get(districtPosition).getName();
                    if (!districtName.equals(lastDistrictName)) {
                        pageIndex = 0;

                        search();
                    }
                    Message msg = Message.obtain();
                    msg.what = HandlerUtil.AREA_TEXT;
                    msg.obj = districtName;
                    handler.sendMessage(msg);
                    popupWindow.dismiss();
                }
            });
            // Redraws with the new list; districtPosition was already reset to 0 by the area
            // listener.
            this.districtAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 根据行业ID查询职务
     *
     * @param achor
     */
    public void getPostList(final View achor) {
        // Posts are queried for the stored industryID, which the industry listener updates; an
        // empty adapter, left that way after an industry change, forces a new query.
        if (this.postAdapter == null || this.postAdapter.getItemCount() == 0) {
            Selector selector = Selector.from(Post.class).where("industryID", "=", industryID);
            BaseDataUtil.getList(this.activity, selector,
                    this.activity.getResources().getString(R.string.query_postlist_url) + "?industryId=" + industryID, "Post", this.handler, HandlerUtil.POST_FLAG,
                    industryID);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            UIUtil.showBaseListView(this.activity, achor, this.postContentView);
        }
    }

    /**
     * 根据行业ID查询职务
     *
     * @param achor
     * @param industryID
     */
    public void getPostList(final View achor, int industryID) {
        // Same as the overload above, but the caller gives the industry, and that ID is used both
        // in the selector and in the industryId URL parameter.
        if (this.postAdapter == null || this.postAdapter.getItemCount() == 0) {
            Selector selector = Selector.from(Post.class).where("industryID", "=", industryID);
            BaseDataUtil.getList(this.activity, selector,
                    this.activity.getResources().getString(R.string.query_postlist_url) + "?industryId=" + industryID, "Post", this.handler, HandlerUtil.POST_FLAG,
                    industryID);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            UIUtil.showBaseListView(this.activity, achor, this.postContentView);
        }
    }

    /**
     * 显示职务列表
     *
     * @param postList
     */
    public void showPostList(final List<Post> postList, View achor) {
        // A non-empty list gets a "不限" row with real ID -2 at index 0, selected; for example [P1,
        // P2] becomes [不限, P1, P2]. An empty or null list gets no such row.
        if (postList != null && postList.size() > 0) {
            Post post = new Post();
            post.setRealID(-2);
            post.setIndustryID(industryID);
            post.setName("不限");
            post.setIsSelected(true);
            postList.add(0, post);
        }
        // The view and recycler are set up once; later calls keep them and only replace the list
        // and listener.
        if (this.postAdapter == null) {
            this.postAdapter = new PostAdapter(postList);
            this.postContentView = View.inflate(this.activity, postContentViewID, null);

            this.postContentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() != R.id.post_recyclerview) {
                        popupWindow.dismiss();
                    }
                }
            });
            RecyclerView recyclerView = (RecyclerView) this.postContentView.findViewById(R.id.post_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));

            // A tap on a different row updates the post filter and searches; every tap closes the
            // popup.
            this.postAdapter.setOnItemClickListener(new PostAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (position != postPosition) {
                        pageIndex = 0;
                        Post post1 = postList.get(postPosition);
                        Post post2 = postList.get(position);

                        post1.setIsSelected(false);
                        post2.setIsSelected(true);

                        postPosition = position;
                        // The chosen row's real ID becomes postID; choosing "不限" gives -2, which
                        // removes postDicId below.
                        postID = post2.getRealID();
                        postAdapter.notifyDataSetChanged();
                        Message msg = Message.obtain();
                        msg.what = HandlerUtil.POST_TEXT;
                        msg.obj = post2.getName();
                        // arg1 carries the post ID along with the label text.
                        msg.arg1 = postID;
                        handler.sendMessage(msg);

                        // The -2 row means no post filter, so postDicId is removed rather than
                        // sent as -2.
                        if (postID != -2) {
                            params.put("postDicId", String.valueOf(postID));
                        } else if (params.containsKey("postDicId")) {
                            params.remove("postDicId");
                        }
                        search();
                    }
                    popupWindow.dismiss();
                }
            });
            recyclerView.setAdapter(this.postAdapter);

        } else {
            // The listener is set again so that it reads the new postList; the old one would index
            // into a list that is no longer shown.
            this.postAdapter.setList(postList);
            this.postAdapter.setOnItemClickListener(new PostAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (position != postPosition) {
                        pageIndex = 0;
                        Post post1 = postList.get(postPosition);
                        Post post2 = postList.get(position);

                        post1.setIsSelected(false);
                        post2.setIsSelected(true);

                        postPosition = position;
                        postID = post2.getRealID();
                        postAdapter.notifyDataSetChanged();
                        Message msg = Message.obtain();
                        msg.what = HandlerUtil.POST_TEXT;
                        msg.obj = post2.getName();
                        msg.arg1 = postID;
                        handler.sendMessage(msg);

                        if (postID != -2) {
                            params.put("postDicId", String.valueOf(postID));
                        } else if (params.containsKey("postDicId")) {
                            params.remove("postDicId");
                        }
                        search();
                    }
                    popupWindow.dismiss();
                }
            });
            this.postAdapter.notifyDataSetChanged();
        }

        this.popupWindow = UIUtil.showBaseListView(this.activity, achor, this.postContentView);
    }

    /**
     * 查询薪资列表
     *
     * @param achor
     */
    public void getSalaryList(final View achor) {
        // Salaries do not depend on other filters, so the list is fetched once and re-shown until
        // the adapter is empty.
        if (this.salaryAdapter == null || this.salaryAdapter.getItemCount() == 0) {

            Selector selector = Selector.from(Salary.class);
            BaseDataUtil.getList(this.activity, selector, activity.getResources().getString(R.string.query_salarylist_url), "Salary", this.handler, HandlerUtil.SALARY_FLAG,
                    0);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            UIUtil.showBaseListView(this.activity, achor, this.salaryContentView);
        }
    }

    /**
     * 显示薪资列表
     *
     * @param salaryList
     */
    public void showSalaryList(final List<Salary> salaryList, View achor) {
        // As with posts, a non-empty list gets a selected "不限" row with real ID -2 at the front.
        if (salaryList != null && salaryList.size() > 0) {
            Salary salary = new Salary();
            salary.setRealID(-2);
            salary.setName("不限");
            salary.setIsSelected(true);
            salaryList.add(0, salary);
        }
        if (this.salaryAdapter == null) {
            this.salaryAdapter = new SalaryAdapter(salaryList);
            this.salaryContentView = View.inflate(this.activity, salaryContentViewID, null);
            this.salaryContentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() != R.id.salary_recyclerview) {
                        popupWindow.dismiss();
                    }
                }
            });

            RecyclerView recyclerView = (RecyclerView) this.salaryContentView.findViewById(R.id.salary_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));

            // A tap on a different row updates salaryID and the payTypeDicId parameter and
            // searches; unlike posts, the SALARY_TEXT message carries only the name.
            this.salaryAdapter.setOnItemClickListener(new SalaryAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (position != salaryPosition) {
                        pageIndex = 0;
                        Salary salary1 = salaryList.get(salaryPosition);
                        Salary salary2 = salaryList.get(position);
                        salary1.setIsSelected(false);
                        salary2.setIsSelected(true);
                        salaryPosition = position;

                        salaryAdapter.notifyDataSetChanged();
                        salaryID = salary2.getRealID();

                        Message msg = Message.obtain();
                        msg.what = HandlerUtil.SALARY_TEXT;
                        msg.obj = salary2.getName();
                        handler.sendMessage(msg);

                        // The -2 row removes payTypeDicId; any other row sends its real ID.
                        if (salaryID != -2) {
                            params.put("payTypeDicId", String.valueOf(salaryID));
                        } else if (params.containsKey("payTypeDicId")) {
                            params.remove("payTypeDicId");
                        }
                        search();
                    }

                    popupWindow.dismiss();
                }
            });
            recyclerView.setAdapter(this.salaryAdapter);

        } else {
            // salaryPosition is not reset here, so a reloaded list keeps the previous index.
            this.salaryAdapter.setList(salaryList);
            this.salaryAdapter.setOnItemClickListener(new SalaryAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (position != salaryPosition) {
                        pageIndex = 0;
                        Salary salary1 = salaryList.get(salaryPosition);
                        Salary salary2 = salaryList.get(position);
                        salary1.setIsSelected(false);
                        salary2.setIsSelected(true);
                        salaryPosition = position;

                        salaryAdapter.notifyDataSetChanged();
                        salaryID = salary2.getRealID();

                        Message msg = Message.obtain();
                        msg.what = HandlerUtil.SALARY_TEXT;
                        msg.obj = salary2.getName();
                        handler.sendMessage(msg);

                        if (salaryID != -2) {
                            params.put("payTypeDicId", String.valueOf(salaryID));
                        } else if (params.containsKey("payTypeDicId")) {
                            params.remove("payTypeDicId");
                        }
                        search();
                    }

                    popupWindow.dismiss();
                }
            });
            this.salaryAdapter.notifyDataSetChanged();
        }
        this.popupWindow = UIUtil.showBaseListView(this.activity, achor, this.salaryContentView);
    }

    /**
     * Names of the ticked welfare rows in tap order; search adds them all as keywords, and the OK
     * button shows the first as the label.
     */
    private List<String> welfares;
    /**
     * The list last passed to showWelfareList; the row listener reads this field rather than a
     * captured list.
     */
    private List<Welfare> welfareList;

    /**
     * 查询福利列表
     *
     * @param achor
     */
    public void getWelfareList(final View achor) {
        // The cached branch keeps the earlier ticks, since welfares and the row flags are left
        // untouched.
        if (this.welfareAdapter == null || this.welfareAdapter.getItemCount() == 0) {
            Selector selector = Selector.from(Welfare.class);
            BaseDataUtil.getList(this.activity, selector, activity.getResources().getString(R.string.query_welfarelist_url), "Welfare", this.handler,
                    HandlerUtil.WELFARE_FLAG, 0);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            UIUtil.showBaseListView(this.activity, achor, this.welfareContentView);
        }
    }

    /**
     * 显示福利列表
     *
     * @param welfareList
     */
    public void showWelfareList(final List<Welfare> welfareList, View achor) {
        // The row listener reads the list shown last, so a reloaded list is tapped on itself.
        this.welfareList = welfareList;

        // Welfare is multi-select: row taps only toggle ticks, and the OK button applies them with
        // a search and closes the popup.
        if (this.welfareAdapter == null) {
            this.welfareAdapter = new WelfareAdapter(welfareList);
            this.welfareContentView = View.inflate(this.activity, welfareContentViewID, null);
            this.welfareContentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() != R.id.welfare_recyclerview) {
                        popupWindow.dismiss();
                    }
                }
            });

            // The welfare layout must also contain a button with ID ok, which applies the choice.
            this.welfareContentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = Message.obtain();
                    msg.what = HandlerUtil.WELFARE_TEXT;
                    // No ticks give the default label "福利"; otherwise the first ticked name is
                    // shown, e.g. ticking A then B shows "A".
                    if (welfares == null || welfares.size() == 0) {
                        msg.obj = "福利";
                    } else {
                        msg.obj = welfares.get(0);
                    }
                    handler.sendMessage(msg);
                    // Welfare adds no params entries; search picks the names up from welfares as
                    // keywords.
                    search();

                    popupWindow.dismiss();
                }

            });

            RecyclerView recyclerView = (RecyclerView) this.welfareContentView.findViewById(R.id.welfare_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));

            // A tap toggles the name in welfares and the row's flag; it neither searches nor
            // closes the popup.
            this.welfareAdapter.setOnItemClickListener(new WelfareAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Created lazily on the first tap, so search and the OK button must handle it
                    // being null.
                    if (welfares == null) {
                        welfares = new ArrayList<String>();
                    }
                    String name = ShowBaseDataUtil.this.welfareList.get(position).getName();
                    // Ticks are matched by name, so two rows with the same name share one entry;
                    // for example A, B, A leaves [B].
                    if (welfares.contains(name)) {
                        welfares.remove(name);
                        pageIndex = 0;
                        ShowBaseDataUtil.this.welfareList.get(position).setIsSelected(false);

                    } else {
                        welfares.add(name);
                        pageIndex = 0;
                        ShowBaseDataUtil.this.welfareList.get(position).setIsSelected(true);
                    }
                    // Only the tick marks are redrawn; results change when OK is pressed.
                    welfareAdapter.notifyDataSetChanged();

                }
            });
            recyclerView.setAdapter(this.welfareAdapter);
        } else {

            // The listener already reads this.welfareList, so only the adapter's list needs
            // replacing.
            this.welfareAdapter.setList(welfareList);
            this.welfareAdapter.notifyDataSetChanged();
        }
        this.popupWindow = UIUtil.showBaseListView(this.activity, achor, this.welfareContentView);
    }

    /**
     * 查询职务类型列表
     *
     * @param achor
     */
    public void getPostTypeList(final View achor) {
        // Post types are fetched once and re-shown until the adapter is empty.
        if (this.typeAdapter == null || this.typeAdapter.getItemCount() == 0) {
            Selector selector = Selector.from(Type.class);
            BaseDataUtil.getList(this.activity, selector, activity.getResources().getString(R.string.query_posttypelist_url), "Type", this.handler, HandlerUtil.POSTTYPE_FLAG,
                    0);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            UIUtil.showBaseListView(this.activity, achor, this.typeContentView);
        }
    }

    /**
     * 显示职务类型列表
     *
     * @param typeList
     */
    public void showPostTypeList(final List<Type> typeList, View achor) {
        // A non-empty list gets a selected "不限" row with real ID -2 at index 0, as for posts and
        // salaries.
        if (typeList != null && typeList.size() > 0) {
            Type type = new Type();
            type.setRealID(-2);
            type.setName("不限");
            type.setIsSelected(true);
            typeList.add(0, type);
        }
        if (this.typeAdapter == null) {
            this.typeAdapter = new TypeAdapter(typeList);
            this.typeContentView = View.inflate(this.activity, typeContentViewID, null);
            this.typeContentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() != R.id.type_recyclerview) {
                        popupWindow.dismiss();
                    }
                }
            });

            RecyclerView recyclerView = (RecyclerView) this.typeContentView.findViewById(R.id.type_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));

            // A tap on a different row updates typeID and the postTypeDicId parameter and
            // searches; every tap closes the popup.
            this.typeAdapter.setOnItemClickListener(new TypeAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (position != typePosition) {
                        pageIndex = 0;
                        Type type1 = typeList.get(typePosition);
                        Type type2 = typeList.get(position);
                        type1.setIsSelected(false);
                        type2.setIsSelected(true);
                        typePosition = position;

                        typeAdapter.notifyDataSetChanged();
                        typeID = type2.getRealID();

                        Message msg = Message.obtain();
                        msg.what = HandlerUtil.POSTTYPE_TEXT;
                        msg.obj = type2.getName();
                        handler.sendMessage(msg);

                        // -2 means no type filter, so the key is removed instead of being sent.
                        if (typeID != -2) {
                            params.put("postTypeDicId", String.valueOf(typeID));
                        } else if (params.containsKey("postTypeDicId")) {
                            params.remove("postTypeDicId");
                        }
                        search();
                    }

                    popupWindow.dismiss();
                }
            });
            recyclerView.setAdapter(this.typeAdapter);

        } else {
            // The listener is set again so it reads the new typeList; typePosition keeps its old
            // value.
            this.typeAdapter.setList(typeList);
            this.typeAdapter.setOnItemClickListener(new TypeAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (position != typePosition) {
                        pageIndex = 0;
                        Type type1 = typeList.get(typePosition);
                        Type type2 = typeList.get(position);
                        type1.setIsSelected(false);
                        type2.setIsSelected(true);
                        typePosition = position;

                        typeAdapter.notifyDataSetChanged();
                        typeID = type2.getRealID();

                        Message msg = Message.obtain();
                        msg.what = HandlerUtil.POSTTYPE_TEXT;
                        msg.obj = type2.getName();
                        handler.sendMessage(msg);

                        if (typeID != -2) {
                            params.put("postTypeDicId", String.valueOf(typeID));
                        } else if (params.containsKey("postTypeDicId")) {
                            params.remove("postTypeDicId");
                        }
                        search();
                    }

                    popupWindow.dismiss();
                }
            });
            this.typeAdapter.notifyDataSetChanged();
        }
        this.popupWindow = UIUtil.showBaseListView(this.activity, achor, this.typeContentView);
        // The type popup closes the progress dialog here after a query, and in getPostTypeList's
        // cached branch otherwise.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * -2 matches the "不限" row that showPostTypeList inserts at index 0.
     */
    private int typeID = -2;
    /**
     * Index of the selected type row; it starts at 0 to match the preselected "不限" row.
     */
    private int typePosition;

    /**
     * One list instance, cleared and refilled on each search.
     */
    private ArrayList<String> keywords;

    // 重新检索数据
    public void search() {
        // Keywords are rebuilt from scratch, so a district or welfare that is no longer chosen
        // drops out.
        keywords.clear();
        // Index 0 is always a catch-all row ("附近", "全北京" or "全" plus area name), so only a
        // specific district becomes a keyword; the area itself travels as areaID.
        if (districtPosition != 0) {
            keywords.add(districtName);
        }
        if (welfares != null && welfares.size() > 0) {
            keywords.addAll(welfares);
        }

        Message msg = Message.obtain();
        msg.what = HandlerUtil.JOBLIST;
        // The live params map is sent, not a copy, so later filter changes alter the same object
        // the receiver holds.
        msg.obj = params;

        Bundle bundle = new Bundle();
        // areaID goes in the bundle separately; -2 and -1 reach the receiver as they are, while
        // cityAreaId appears in params only after a district tap for a real area.
        bundle.putInt("areaID", areaID);
        bundle.putStringArrayList("keywords", keywords);
        bundle.putInt("pageIndex", pageIndex);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Must be called before any query or selection, since every method sends messages through this
     * handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
