/*
 * Shows and edits the signed-in user's job-seeking resume, then creates it or updates it on the
 * server. When the activity is created, and again in onResume if the application's userId has
 * changed, loadResumeData fills the form from saved preferences, from a location lookup and, when
 * a saved resume ID exists, from a GET request for that resume. Tapping a row either opens a date
 * picker or passes a query, a URL, the handler and a flag to BaseDataUtil.getList. The public
 * show*List methods display such lists in one shared PopupWindow; a tap records the chosen item's
 * name in a TextView and its real ID in a field. The commit button checks the name, then POSTs a
 * new resume or PUTs an update depending on whether resumeId is set; both requests take their body
 * from getParams, which reads the views and the stored IDs.
 */
package com.brabevan.jzc.fragment.customer;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.adapter.SimpleEducationAdapter;
import com.brabevan.jzc.adapter.SimpleEntryTimeAdapter;
import com.brabevan.jzc.adapter.SimpleIndustryAdapter;
import com.brabevan.jzc.adapter.SimplePostAdapter;
import com.brabevan.jzc.adapter.SimpleSalaryAdapter;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.Education;
import com.brabevan.jzc.entity.EntryTime;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.Industry;
import com.brabevan.jzc.entity.Post;
import com.brabevan.jzc.entity.Salary;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.handler.MyResumeHandler;
import com.brabevan.jzc.util.BaseDataUtil;
import com.brabevan.jzc.util.HandlerUtil;
import com.brabevan.jzc.util.LocationUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的简历
 */

public class MyResumeFragment extends BaseFragment {

    @ViewInject(R.id.name_et)
    private EditText name_edittext;
    @ViewInject(R.id.sex_cb)
    private CheckBox sex_cb;
    @ViewInject(R.id.phone_tv)
    private TextView phone_textview;
    @ViewInject(R.id.birthday_tv)
    private TextView birthday_tv;
    @ViewInject(R.id.education_tv)
    private TextView education_tv;
    @ViewInject(R.id.posttype_cb)
    private CheckBox posttype_cb;
    @ViewInject(R.id.industry_tv)
    private TextView industry_tv;
    @ViewInject(R.id.post_tv)
    private TextView post_tv;
    @ViewInject(R.id.address_tv)
    private TextView address_textview;
    @ViewInject(R.id.salary_tv)
    private TextView salary_tv;
    @ViewInject(R.id.entrytime_tv)
    private TextView entrytime_tv;
    @ViewInject(R.id.remark_et)
    private EditText remark_edittext;
    @ViewInject(R.id.onoff_cb)
    private CheckBox onoff_cb;
    /**
     * Its label reads as an update when a saved resume ID exists and as a submit otherwise.
     * commit() disables and greys it while a create request is pending.
     */
    @ViewInject(R.id.commit_resume)
    private Button commit_button;

    // 默认数据 用户信息
    private MyApplication application;//全局
    /**
     * Copied from the application in onActivityCreated. onResume compares it with the
     * application's current value to detect a change of user.
     */
    private String userId;//用户ID
    /**
     * UIUtil.getProgressDialog creates it on the first request, and loading, creating and updating
     * reuse it. Each response listener dismisses it.
     */
    private ProgressDialog progressDialog;//进度对话框
    /**
     * Built with this fragment and passed to BaseDataUtil.getList in onClick, together with a flag
     * for each list type.
     */
    private MyResumeHandler handler = new MyResumeHandler(this);

    // 简单的行业列表 职位列表 工资列表
    private PopupWindow popupWindow;
    private View simpleEducationView;
    private View simpleIndustryView;
    private View simplePostView;
    private View simpleEntryTimeView;
    private View simpleSalaryView;

    private RecyclerView simpleEducationRecyclerView;
    private RecyclerView simpleIndustryRecyclerView;
    private RecyclerView simplePostRecyclerView;
    private RecyclerView simpleEntryTimeRecyclerView;
    private RecyclerView simpleSalaryRecyclerView;

    private SimpleEducationAdapter simpleEducationAdapter;
    private SimpleIndustryAdapter simpleIndustryAdapter;
    private SimplePostAdapter simplePostAdapter;
    /**
     * Holds the latest list handed to showPostList. The post click listener reads this field
     * rather than a captured parameter, so a tap indexes into the list currently shown.
     */
    private List<Post> postList;
    private SimpleEntryTimeAdapter simpleEntryTimeAdapter;
    private SimpleSalaryAdapter simpleSalaryAdapter;

    // 特定数据 提交时使用
    private int educationId;//学历
    private int industryId;//行业
    private int postTypeId;//求职类型
    private int postId;//职位
    private int entryTimeId;//到岗时间
    /**
     * Kept as a string because it is filled either by getString on the resume JSON or by
     * String.valueOf of a salary's real ID; for example, 5 becomes "5".
     */
    private String salaryId;//期望工资
    /**
     * Null until the first location callback. getParams sends latitude and longitude only after it
     * is set.
     */
    private LatLng latLng;//位置


    /**
     * Read from the loaded resume. The sexId that getParams sends comes from sex_cb, not from this
     * field.
     */
    private int sexId;//性别

    /**
     * A non-empty value means the resume already exists on the server, so auth() calls update()
     * instead of commit(). It is read from the "ResumeId" preference and written back after a
     * successful create.
     */
    private String resumeId;//简历ID

    /**
     * Inflates the resume layout into the inherited contentView, then injects the annotated views
     * and click handlers that every later method relies on.
     */
    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_myresume, container, false);
        ViewUtils.inject(this, contentView);
    }

    /**
     * Takes the user ID before the first load, so the comparison in onResume starts from the user
     * the form was filled for.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (MyApplication) getActivity().getApplication();
        userId = application.userId;
        loadResumeData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // userId was captured in onActivityCreated, which runs before the first onResume. A
        // different application userId means the signed-in user changed, so the form and the
        // chosen IDs are cleared and that user's resume is loaded.
        if (!userId.equals(application.userId)) {
            // The new ID is stored first, so the next onResume does not clear the form again.
            userId = application.userId;
            educationId = 0;
            industryId = 0;
            postId = 0;
            entryTimeId = 0;
            salaryId = null;
            phone_textview.setText(null);
            salary_tv.setText(null);
            name_edittext.setText(null);
            // The check boxes return to checked, which getParams reads as male, full-time and
            // switch on.
            sex_cb.setChecked(true);
            onoff_cb.setChecked(true);
            birthday_tv.setText(null);
            education_tv.setText(null);
            resumeId = null;
            posttype_cb.setChecked(true);
            industry_tv.setText(null);
            post_tv.setText(null);
            entrytime_tv.setText(null);
            remark_edittext.setText(null);
            // Reloads from the preferences as they stand now, which also refreshes the button
            // label.
            loadResumeData();
        }

        // Paired with onPageEnd in onPause under the same page name, so the analytics page span
        // covers the time the page is visible.
        MobclickAgent.onPageStart("MyResumeScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the page span opened in onResume.
        MobclickAgent.onPageEnd("MyResumeScreen");
    }

    /**
     * 显示简历数据
     */
    private void loadResumeData() {

        // The location arrives later, through the listener. Until then latLng stays null and the
        // address view keeps its previous text. The callback may arrive before or after the resume
        // response.
        LocationUtil.location(getContext(), new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                address_textview.setText(bdLocation.getAddrStr());
            }
        });

        // The stored phone is shown at once. A loaded resume may later replace it with userPhone.
        String phone = SharedPreferencesUtil.readString(getContext(), "Phone", null);
        if (!TextUtil.isEmpty(phone)) {
            phone_textview.setText(phone);
        }

        resumeId = SharedPreferencesUtil.readString(getContext(), "ResumeId", null);
        if (!TextUtil.isEmpty(resumeId)) {//没有简历ID认为是新的简历
            // An existing resume makes the button read as an update action.
            commit_button.setText("更新微简历");

            HTTPRequest request = new HTTPRequest(getContext());
            request.setMethod(HTTPRequest.GET);
            // The resume ID is appended to the configured detail URL string, with no separator or
            // encoding added.
            request.setUrl(getResources().getString(R.string.query_resume_detail_url) + resumeId);
            request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // The dialog is dismissed first, so it closes whatever the status is and
                        // even when parsing then fails.
                        progressDialog.dismiss();
                        String status = jsonObject.getString("status");
                        // Only status "1" fills the form. Any other status leaves the form
                        // unchanged and shows no message.
                        if ("1".equals(status)) {
                            JSONObject resume = jsonObject.getJSONObject("resume");

                            // getInt and getString throw JSONException for a missing key, and the
                            // catch below only prints it. All reads come before any view update,
                            // so after a failure no view has changed, though IDs assigned before
                            // the failing key keep their new values.
                            industryId = resume.getInt("industryId");
                            String industry = resume.getString("industry");

                            String name = resume.getString("name");

                            sexId = resume.getInt("sexId");
                            String phone = resume.getString("userPhone");
                            boolean illumeSwitch = resume.getBoolean("illumeSwitch");
                            String birthday = resume.getString("birthday");
                            educationId = resume.getInt("educationId");
                            String education = resume.getString("education");
                            postTypeId = resume.getInt("postTypeId");
                            postId = resume.getInt("postId");
                            String post = resume.getString("post");
                            String remark = resume.getString("remark");

                            entryTimeId = resume.getInt("entryTimeId");
                            String entryTime = resume.getString("entryTime");

                            // wantPayId and wantPay are the only optional pair, and their presence
                            // is tested on the JSON text. An empty value leaves the current salary
                            // choice untouched.
                            if (resume.toString().contains("wantPayId")) {
                                String id = resume.getString("wantPayId");
                                if (!TextUtil.isEmpty(id)) {
                                    salaryId = id;
                                }
                                String salary = resume.getString("wantPay");
                                if (!TextUtil.isEmpty(salary)) {
                                    salary_tv.setText(salary);
                                }
                            }

                            if (!TextUtil.isEmpty(name)) {
                                name_edittext.setText(name);
                            }

                            // sexId 1 checks the box; any other value, such as 2, unchecks it.
                            // This matches the 1/2 mapping in getParams.
                            if (sexId == 1) {
                                sex_cb.setChecked(true);
                            } else {
                                sex_cb.setChecked(false);
                            }

                            if (!TextUtil.isEmpty(phone)) {
                                phone_textview.setText(phone);
                            }

                            // illumeSwitch maps straight onto the on/off box, which getParams
                            // sends back as "true" or "false".
                            if (illumeSwitch) {
                                onoff_cb.setChecked(true);
                            } else {
                                onoff_cb.setChecked(false);
                            }

                            // Empty strings are skipped here and for the other text fields, so the
                            // view keeps whatever it showed before the response.
                            if (!TextUtil.isEmpty(birthday)) {
                                birthday_tv.setText(birthday);
                            }

                            if (!TextUtil.isEmpty(education)) {
                                education_tv.setText(education);
                            }

                            // postTypeId 3 checks the box and any other value unchecks it, the
                            // same 3/4 coding that getParams uses for 全职 and 兼职.
                            if (postTypeId == 3) {
                                posttype_cb.setChecked(true);
                            } else {
                                posttype_cb.setChecked(false);
                            }

                            if (!TextUtil.isEmpty(industry)) {
                                industry_tv.setText(industry);
                            }

                            if (!TextUtil.isEmpty(post)) {
                                post_tv.setText(post);
                            }

                            if (!TextUtil.isEmpty(entryTime)) {
                                entrytime_tv.setText(entryTime);
                            }

                            if (!TextUtil.isEmpty(remark)) {
                                remark_edittext.setText(remark);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            // The dialog is shown only after the listener is registered and just before the
            // request starts.
            if (progressDialog == null) {
                progressDialog = UIUtil.getProgressDialog(getActivity());
            }
            progressDialog.setMessage("正在加载数据,请稍候");
            progressDialog.show();
            request.request();
        } else {
            // With no saved resume, only the visible fields below are reset. The phone text and
            // location filled in above are kept.
            name_edittext.setText(null);
            sex_cb.setChecked(true);
            onoff_cb.setChecked(true);
            birthday_tv.setText(null);
            education_tv.setText(null);
            resumeId = null;
            posttype_cb.setChecked(true);
            industry_tv.setText(null);
            post_tv.setText(null);
            entrytime_tv.setText(null);
            remark_edittext.setText(null);
            commit_button.setText("提交微简历");
        }


    }

    /**
     * One handler serves all the tappable rows and the commit button, bound through
     * ViewUtils.inject.
     */
    @OnClick({R.id.birthday_rl, R.id.education_rl, R.id.industry_rl, R.id.post_rl, R.id.salary_rl, R.id.entrytime_rl, R.id.commit_resume})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.birthday_rl:
                // The picker opens on 1 January 1990 because months are zero-based. The chosen
                // month is shifted by one, so 5 March 1995 arrives as month 2 and is shown as
                // "1995-3-5".
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        birthday_tv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, 1990, 0, 1);
                dialog.show();
                break;
            case R.id.education_rl:
                Selector educationSelector = Selector.from(Education.class);
                // Each list row passes an xUtils Selector over its entity table, a URL, a key, the
                // handler and a flag. The last argument is 0 for lists that don't depend on
                // another choice.
                BaseDataUtil.getList(getActivity(), educationSelector, getResources().getString(R.string.query_educationlist_url), "Education", handler, HandlerUtil.EDUCATION_FLAG, 0);
                break;
            case R.id.industry_rl:
                Selector industrySelector = Selector.from(Industry.class);
                BaseDataUtil.getList(getActivity(), industrySelector, getResources().getString(R.string.query_industrylist_url), "Industry", handler, HandlerUtil.INDUSTRY_FLAG, 0);
                break;
            case R.id.post_rl:
                // Posts depend on the industry. Without an industry ID, the user is told to pick
                // one first and no request is made.
                if (industryId == 0) {
                    UIUtil.showToast(getActivity(), "请先选择求职行业");
                    break;
                }
                // Both the local query and the URL filter by the chosen industry, and the same
                // value goes in as the last argument. For example, industryId 7 gives industryID =
                // 7 in the query and ?industryId=7 on the URL.
                Selector postSelector = Selector.from(Post.class).where("industryID", "=", industryId);
                BaseDataUtil.getList(getActivity(), postSelector, getResources().getString(R.string.query_postlist_url) + "?industryId=" + industryId, "Post", handler, HandlerUtil.POST_FLAG, industryId);
                break;
            case R.id.salary_rl:
                Selector salarySelector = Selector.from(Salary.class);
                BaseDataUtil.getList(getActivity(), salarySelector, getResources().getString(R.string.query_salarylist_url), "Salary", handler, HandlerUtil.SALARY_FLAG, 0);
                break;
            case R.id.entrytime_rl:
                Selector entryTimeSelector = Selector.from(EntryTime.class);
                BaseDataUtil.getList(getActivity(), entryTimeSelector, getResources().getString(R.string.query_entrytimelist_url), "EntryTime", handler, HandlerUtil.ENTRYTIME_FLAG, 0);
                break;
            case R.id.commit_resume:
                // auth() checks the form before it chooses between create and update.
                auth();
                break;
        }
    }

    /**
     * Creates the shared popup once at full screen size. A background drawable, outside touches
     * and focus are all enabled, so a touch outside or the back key can close it. Every call then
     * sets the given view as the content and shows it, centered horizontally, over the activity's
     * decor view.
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
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Only the first call builds the adapter and the popup view, so the list passed then is the
     * one shown and indexed on every later call. A tap stores the education's name and real ID and
     * closes the popup; the ok button only closes it.
     */
    public void showEducationList(final List<Education> educationList) {
        if (simpleEducationAdapter == null) {
            simpleEducationAdapter = new SimpleEducationAdapter(educationList);
            simpleEducationView = View.inflate(getContext(), R.layout.layout_simple_education, null);
            simpleEducationRecyclerView = (RecyclerView) simpleEducationView.findViewById(R.id.simpleeducation_recyclerview);
            simpleEducationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            simpleEducationAdapter.setOnItemClickListener(new SimpleEducationAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    education_tv.setText(educationList.get(position).getName());
                    educationId = educationList.get(position).getRealID();
                    popupWindow.dismiss();
                }
            });
            simpleEducationRecyclerView.setAdapter(simpleEducationAdapter);
            Button ok = (Button) simpleEducationView.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }
        initPopupWindow(simpleEducationView);
    }

    // 显示行业列表
    public void showIndustryList(final List<Industry> industryList) {
        // Here the view, not the adapter, marks whether the popup has been built. As with
        // education, only the first list is ever used.
        if (simpleIndustryView == null) {
            simpleIndustryAdapter = new SimpleIndustryAdapter(industryList);
            simpleIndustryView = View.inflate(getContext(), R.layout.layout_simple_industry, null);
            simpleIndustryRecyclerView = (RecyclerView) simpleIndustryView.findViewById(R.id.simpleindsutry_recyclerview);
            simpleIndustryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            simpleIndustryAdapter.setOnItemClickListener(new SimpleIndustryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Industry industry = industryList.get(position);
                    industry_tv.setText(industry.getName());
                    // Picking an industry clears the post: postId goes back to 0 and the label to
                    // the prompt text, so a post must be chosen again for the new industry.
                    industryId = industry.getRealID();
                    postId = 0;
                    post_tv.setText("请选择");
                    popupWindow.dismiss();
                }
            });
            simpleIndustryRecyclerView.setAdapter(simpleIndustryAdapter);
            Button ok = (Button) simpleIndustryView.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }
        initPopupWindow(simpleIndustryView);
    }

    // 显示职位列表
    public void showPostList(final List<Post> postList) {
        // Stored before anything else, so the click listener, which is built only once, always
        // sees the newest list.
        this.postList = postList;
        if (simplePostAdapter == null) {
            simplePostAdapter = new SimplePostAdapter(postList);
            simplePostView = View.inflate(getContext(), R.layout.layout_simple_post, null);
            simplePostRecyclerView = (RecyclerView) simplePostView.findViewById(R.id.simplepost_recyclerview);
            simplePostRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            simplePostAdapter.setOnItemClickListener(new SimplePostAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Post post = MyResumeFragment.this.postList.get(position);
                    post_tv.setText(post.getName());
                    postId = post.getRealID();
                    popupWindow.dismiss();
                }
            });
            simplePostRecyclerView.setAdapter(simplePostAdapter);
            Button ok = (Button) simplePostView.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        } else {
            // Later calls put the new list into the existing adapter and refresh it, because the
            // post list changes with the industry.
            simplePostAdapter.setList(postList);
            simplePostAdapter.notifyDataSetChanged();
        }
        initPopupWindow(simplePostView);
    }

    // 显示薪资列表
    public void showSalaryList(final List<Salary> salaryList) {
        // Built once, like the education popup, so the first list stays in use.
        if (simpleSalaryAdapter == null) {
            simpleSalaryAdapter = new SimpleSalaryAdapter(salaryList);
            simpleSalaryView = View.inflate(getContext(), R.layout.layout_simple_salary, null);
            simpleSalaryRecyclerView = (RecyclerView) simpleSalaryView.findViewById(R.id.simplesalary_recyclerview);
            simpleSalaryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            simpleSalaryAdapter.setOnItemClickListener(new SimpleSalaryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Salary salary = salaryList.get(position);
                    salary_tv.setText(salary.getName());
                    // The real ID is stored as text; for example, 5 becomes "5".
                    salaryId = String.valueOf(salary.getRealID());
                    popupWindow.dismiss();
                }
            });
            simpleSalaryRecyclerView.setAdapter(simpleSalaryAdapter);
            Button ok = (Button) simpleSalaryView.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }
        initPopupWindow(simpleSalaryView);
    }

    public void showEntryTimeList(final List<EntryTime> entryTimeList) {
        // Built once, like the others. A tap records the entry time's name and real ID.
        if (simpleEntryTimeAdapter == null) {
            simpleEntryTimeAdapter = new SimpleEntryTimeAdapter(entryTimeList);
            simpleEntryTimeView = View.inflate(getContext(), R.layout.layout_simple_entrytime, null);
            simpleEntryTimeRecyclerView = (RecyclerView) simpleEntryTimeView.findViewById(R.id.simpleentry_recyclerview);
            simpleEntryTimeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            simpleEntryTimeAdapter.setOnItemClickListener(new SimpleEntryTimeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    EntryTime entryTime = entryTimeList.get(position);
                    entrytime_tv.setText(entryTime.getName());
                    entryTimeId = entryTime.getRealID();
                    popupWindow.dismiss();
                }
            });
            simpleEntryTimeRecyclerView.setAdapter(simpleEntryTimeAdapter);
            Button ok = (Button) simpleEntryTimeView.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }
        initPopupWindow(simpleEntryTimeView);
    }

    // 提交简历
    private void auth() {
        // The name is the only required field. It is checked after trimming, so a name made only
        // of spaces is rejected.
        String name = name_edittext.getText().toString().trim();
        if (TextUtil.isEmpty(name)) {
            UIUtil.showToast(getActivity(), "姓名不能为空");
        } else {
            // An empty resumeId means no resume is known yet, so a new one is created; otherwise
            // the existing one is updated.
            if (TextUtil.isEmpty(resumeId)) {
                commit();
            } else {
                update();
            }
        }
    }

    /**
     * Sends the form as a POST to the create URL. On status "1" the returned id becomes resumeId
     * and is saved under "ResumeId", so the next submit goes through update() and the next load
     * fetches this resume. Any other status shows the server's message.
     */
    private void commit() {
        Map<String, String> params = getParams();
        HTTPRequest request = new HTTPRequest(getContext());
        request.setMethod(HTTPRequest.POST);
        request.setParams(params);
        request.setUrl(getResources().getString(R.string.create_resume_url));
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                try {
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        resumeId = jsonObject.getString("id");
                        SharedPreferencesUtil.writeString(getContext(), "ResumeId", resumeId);
                        UIUtil.showToast(getActivity(), "简历创建成功");
                    } else {
                        String message = jsonObject.getString("message");
                        UIUtil.showToast(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The button is re-enabled after the try block, so it comes back whether the
                // create succeeded, failed or could not be parsed.
                commit_button.setBackgroundColor(getResources().getColor(R.color.blue_green));
                commit_button.setEnabled(true);
            }
        });
        // Disabling the button before the request blocks a second create while the first is
        // pending.
        commit_button.setEnabled(false);
        commit_button.setBackgroundColor(getResources().getColor(R.color.background_gray));

        if (progressDialog == null) {
            progressDialog = UIUtil.getProgressDialog(getActivity());
        }
        progressDialog.setMessage("请在创建您的简历,请稍候");
        progressDialog.show();
        request.request();
    }

    /**
     * Sends the same form as commit() plus the resume id, with PUT, to the update URL. The button
     * stays enabled and resumeId is not changed.
     */
    private void update() {
        Map<String, String> params = getParams();
        params.put("id", resumeId);
        HTTPRequest request = new HTTPRequest(getContext());
        request.setMethod(HTTPRequest.PUT);
        request.setParams(params);
        request.setUrl(getResources().getString(R.string.update_resume_url));
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                try {
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        UIUtil.showToast(getActivity(), "简历更新成功");
                    } else {
                        String message = jsonObject.getString("message");
                        UIUtil.showToast(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        if (progressDialog == null) {
            progressDialog = UIUtil.getProgressDialog(getActivity());
        }
        progressDialog.setMessage("请在更新您的简历,请稍候");
        progressDialog.show();
        request.request();
    }

    /**
     * Builds the request body from the views and the chosen IDs, with userId read from the
     * application at call time. Education, salary and coordinates are added only when chosen or
     * known. Industry, post and entry time are always sent, as "0" when unset. The check boxes map
     * to coded pairs: sex 1/男 or 2/女, post type 3/全职 or 4/兼职, and illumeSwitch "true" or "false".
     */
    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", application.userId);
        params.put("userPhone", phone_textview.getText().toString().trim());
        params.put("name", name_edittext.getText().toString());
        if (sex_cb.isChecked()) {
            params.put("sexId", "1");
            params.put("sex", "男");
        } else {
            params.put("sexId", "2");
            params.put("sex", "女");
        }
        params.put("birthday", birthday_tv.getText().toString().trim());
        params.put("industryId", String.valueOf(industryId));
        params.put("industry", industry_tv.getText().toString().trim());
        if (posttype_cb.isChecked()) {
            params.put("postTypeId", "3");
            params.put("postType", "全职");
        } else {
            params.put("postTypeId", "4");
            params.put("postType", "兼职");
        }
        params.put("postId", String.valueOf(postId));
        params.put("post", post_tv.getText().toString().trim());
        params.put("address", address_textview.getText().toString().trim());
        if (latLng != null) {
            params.put("latitude", String.valueOf(latLng.latitude));
            params.put("longitude", String.valueOf(latLng.longitude));
        }
        // educationId 0 means nothing was picked, so both education keys are left out rather than
        // sent as 0.
        if (educationId != 0) {
            params.put("educationId", String.valueOf(educationId));
            params.put("education", education_tv.getText().toString().trim());
        }
        params.put("entryTimeId", String.valueOf(entryTimeId));
        params.put("entryTime", entrytime_tv.getText().toString().trim());
        params.put("remark", remark_edittext.getText().toString().trim());
        // Salary is sent only when salaryId is non-empty, and its label goes out untrimmed.
        if (!TextUtil.isEmpty(salaryId)) {
            params.put("wantPayId", String.valueOf(salaryId));
            params.put("wantPay", salary_tv.getText().toString());
        }
        if (onoff_cb.isChecked()) {
            params.put("illumeSwitch", "true");
        } else {
            params.put("illumeSwitch", "false");
        }
        return params;
    }
}
