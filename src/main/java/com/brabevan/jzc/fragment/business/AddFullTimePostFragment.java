/*
 * Form for creating or editing a full-time job posting inside the host activity. onActivityCreated
 * reads the industry, an optional existing Post2 and its list position from the host intent, and
 * prefills the fields when editing. The post, salary and welfare rows ask BaseDataUtil for a list,
 * passing this fragment's handler and a flag. The public showPostList, showSalaryList and
 * showWelfareList methods show such lists in one shared full-screen popup and store the choices in
 * postId, salaryId and welfares. auth validates those choices and the headcount, then returns the
 * Post2 built by getPost to the host with result code 3.
 */
package com.brabevan.jzc.fragment.business;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.adapter.SimplePostAdapter;
import com.brabevan.jzc.adapter.SimpleSalaryAdapter;
import com.brabevan.jzc.adapter.SimpleWelfareAdapter;
import com.brabevan.jzc.entity.Post;
import com.brabevan.jzc.entity.Post2;
import com.brabevan.jzc.entity.Salary;
import com.brabevan.jzc.entity.Welfare;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.handler.AddFullTimePostHandler;
import com.brabevan.jzc.util.BaseDataUtil;
import com.brabevan.jzc.util.HandlerUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddFullTimePostFragment extends BaseFragment {

    @ViewInject(R.id.add_job)
    private Button add_job;
    @ViewInject(R.id.on_off)
    private CheckBox on_off;
    @ViewInject(R.id.postnum)
    private EditText peoplenumber_edittext;
    @ViewInject(R.id.welfaretv)
    private TextView welfare_textview;
    @ViewInject(R.id.salarytv)
    private TextView salary_textview;
    @ViewInject(R.id.posttv)
    private TextView post_textview;

    /**
     * Defaults to 5 when the intent has no "IndustryId"; it filters the post query and is stored
     * on the result as a string.
     */
    private int industryID;
    /**
     * Welfare names in the order they were picked; it stays null until the welfare popup is first
     * built, and getPost relies on that.
     */
    private List<String> welfares;
    private String industry;
    /**
     * A single popup serves all three lists; showPopwindow swaps its content on each call.
     */
    private PopupWindow popupWindow;
    /**
     * Each list view is built on its first show and reused afterwards, so a list passed in later
     * calls is not displayed.
     */
    private View postContentView;
    private View salaryContentView;
    private View welfareContentView;
    /**
     * Decimal id of the chosen salary; auth refuses to continue while it is empty.
     */
    private String salaryId;
    private String postId;
    private AddFullTimePostHandler handler = new AddFullTimePostHandler(this);
    /**
     * The post being edited, taken from the intent, or null for a new one; getPost fills it in
     * place.
     */
    private Post2 post;
    /**
     * Defaults to -1 when there is no "Position" extra; it is sent back unchanged so the caller
     * can match the result to its item.
     */
    private int position;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_add_fulltime_post, container, false);
        // Binds the @ViewInject fields and @OnClick methods against the inflated view, so it must
        // follow inflation.
        ViewUtils.inject(this, contentView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        industryID = intent.getIntExtra("IndustryId", 5);
        industry = intent.getStringExtra("Industry");
        post = intent.getParcelableExtra("Post");
        position = intent.getIntExtra("Position", -1);
        // Edit mode: the button text changes and the existing values are copied into the form.
        if (post != null) {
            add_job.setText("更新岗位");
            postId = post.getPostId();
            // A part-time post has no full-time salary, so it is cleared; for example, a post of
            // type "兼职" leaves salaryId null, and auth then asks the user to pick a salary.
            if ("兼职".equals(post.getPostType())) {
                salaryId = null;
                salary_textview.setText(null);
            } else {
                salaryId = post.getSalaryId();
                salary_textview.setText(post.getPostSalary());
            }
            post_textview.setText(post.getPostName());
            // Text is set only when welfare exists, so the field's hint remains visible otherwise.
            if (!TextUtil.isEmpty(post.getPostWelfare())) {
                welfare_textview.setText(post.getPostWelfare());
            }
            peoplenumber_edittext.setText(post.getPostNumber());
            // Only the exact string "true" checks the switch; any other value, including null,
            // leaves it off.
            if ("true".equals(post.getPostState())) {
                on_off.setChecked(true);
            } else {
                on_off.setChecked(false);
            }
        }
    }

    @OnClick(R.id.addparttime)
    public void toAddFullTimePost(View view) {
        // Replaces this form with the part-time form in the same container, with no back-stack
        // entry, so values typed here are discarded.
        getFragmentTransaction()
                .replace(R.id.addpost_content, new AddPartTimePostFragment())
                .commit();
    }

    @OnClick({R.id.postrl, R.id.salaryrl, R.id.welfarerl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.postrl:
                // Posts are filtered by industry both in the local query and in the URL parameter,
                // and industryID is also passed as the last argument.
                Selector postSelector = Selector.from(Post.class)
                                                .where("industryID", "=", industryID);
                BaseDataUtil.getList(getActivity(), postSelector,
                        getResources().getString(R.string.query_postlist_url) + "?industryId=" + industryID,
                        "Post", handler, HandlerUtil.POST_FLAG, industryID);
                break;
            case R.id.salaryrl:
                // Salary and welfare lists are not filtered, so 0 is passed in place of an
                // industry id.
                Selector salarySelector = Selector.from(Salary.class);
                BaseDataUtil.getList(getActivity(), salarySelector,
                        getResources().getString(R.string.query_salarylist_url),
                        "Salary", handler, HandlerUtil.SALARY_FLAG, 0);
                break;
            case R.id.welfarerl:
                Selector welfareSelector = Selector.from(Welfare.class);
                BaseDataUtil.getList(getActivity(), welfareSelector,
                        getResources().getString(R.string.query_welfarelist_url),
                        "Welfare", handler, HandlerUtil.WELFARE_FLAG, 0);
                break;
        }
    }

    public void showPostList(final List<Post> postList) {
        if (postContentView == null) {
            postContentView = View.inflate(getContext(), R.layout.layout_simple_post, null);
            RecyclerView postRecyclerView = (RecyclerView) postContentView.findViewById(R.id.simplepost_recyclerview);
            postRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            SimplePostAdapter simplePostAdapter = new SimplePostAdapter(postList);
            simplePostAdapter.setOnItemClickListener(new SimplePostAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads from the list captured when this view was first built.
                    Post post = postList.get(position);
                    postId = String.valueOf(post.getRealID());
                    post_textview.setText(post.getName());
                    // Choosing a post closes the popup at once; the OK button only closes it.
                    popupWindow.dismiss();
                }
            });
            postRecyclerView.setAdapter(simplePostAdapter);
            Button ok_btn = (Button) postContentView.findViewById(R.id.ok);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        showPopwindow(postContentView);
    }

    public void showSalaryList(final List<Salary> salaryList) {
        if (salaryContentView == null) {
            salaryContentView = View.inflate(getContext(), R.layout.layout_simple_salary, null);
            RecyclerView salaryRecyclerView = (RecyclerView) salaryContentView.findViewById(R.id.simplesalary_recyclerview);
            salaryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            SimpleSalaryAdapter simpleSalaryAdapter = new SimpleSalaryAdapter(salaryList);
            simpleSalaryAdapter.setOnItemClickListener(new SimpleSalaryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Salary salary = salaryList.get(position);
                    salaryId = String.valueOf(salary.getRealID());
                    salary_textview.setText(salary.getName());
                    popupWindow.dismiss();
                }
            });
            salaryRecyclerView.setAdapter(simpleSalaryAdapter);
            Button ok_btn = (Button) salaryContentView.findViewById(R.id.ok);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        showPopwindow(salaryContentView);
    }

    public void showWelfareList(final List<Welfare> welfareList) {
        if (welfareContentView == null) {
            // Created together with the view, so choices persist across reopenings and stay in
            // step with each Welfare's selected flag.
            welfares = new ArrayList<>();
            welfareContentView = View.inflate(getContext(), R.layout.layout_simple_welfare, null);
            RecyclerView welfareRecyclerView = (RecyclerView) welfareContentView.findViewById(R.id.simplewelfare_recyclerview);
            welfareRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            final SimpleWelfareAdapter simpleWelfareAdapter = new SimpleWelfareAdapter(welfareList);
            simpleWelfareAdapter.setOnItemClickListener(new SimpleWelfareAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Welfare welfare = welfareList.get(position);
                    // Tapping toggles the choice; remove drops the first entry with an equal name.
                    if (welfare.isSelected()) {
                        welfare.setIsSelected(false);
                        welfares.remove(welfare.getName());
                    } else {
                        welfare.setIsSelected(true);
                        welfares.add(welfare.getName());
                    }
                    simpleWelfareAdapter.notifyDataSetChanged();
                }
            });
            welfareRecyclerView.setAdapter(simpleWelfareAdapter);
            Button ok_btn = (Button) welfareContentView.findViewById(R.id.ok);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Names are joined with commas and the trailing comma is removed: ["A","B"]
                    // gives "A,B," and then "A,B". An empty choice clears the text and restores
                    // the hint.
                    if (welfares.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < welfares.size(); i++) {
                            sb.append(welfares.get(i)).append(",");
                        }
                        sb.deleteCharAt(sb.length()-1);
                        welfare_textview.setText(sb.toString());
                    } else {
                        welfare_textview.setText(null);
                        welfare_textview.setHint("请选择福利");
                    }
                    popupWindow.dismiss();
                }
            });
        }
        showPopwindow(welfareContentView);
    }

    private void showPopwindow(View view) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable lets touches outside the popup dismiss it on older platform
            // versions.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        popupWindow.setContentView(view);
        // Anchored to the activity's decor view, so the content is centered horizontally over the
        // whole window.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Edit mode reuses the post from the intent, so fields not set here, such as id, are kept.
     * state marks the post "new" or "update"; an edited post without a server id stays "new". The
     * full-time type id is always "3".
     */
    private Post2 getPost(String peopleNumber) {
        if (post == null) {
            post = new Post2();
            post.setState("new");
        } else if (!TextUtil.isEmpty(post.getId())) {
            post.setState("update");
        }
        post.setPostTypeId("3");
        post.setPostType("全职");
        post.setIndustryId(String.valueOf(industryID));
        post.setIndustry(industry);
        post.setPostId(postId);
        post.setPostName(post_textview.getText().toString().trim());
        post.setPostNumber(peopleNumber);
        post.setSalaryId(salaryId);
        // Salary text is read from the view, which edit mode prefilled or a popup choice replaced.
        post.setPostSalary(salary_textview.getText().toString().trim());
        // If the welfare popup was never opened, the post keeps its existing welfare; once it was
        // opened, the displayed text is used, which may be empty.
        if (welfares != null) {
            post.setPostWelfare(welfare_textview.getText().toString().trim());
        }
        if (on_off.isChecked()) {
            post.setPostState("true");
        } else {
            post.setPostState("false");
        }
        return post;
    }

    @OnClick(R.id.add_job)
    public void auth(View view) {
        // Checks run in order (post, then salary, then headcount), and only the first failure is
        // shown.
        if (TextUtil.isEmpty(postId)) {
            UIUtil.showToast(getActivity(), "请选择岗位");
        } else if (TextUtil.isEmpty(salaryId)) {
            UIUtil.showToast(getActivity(), "请选择薪资");
        } else {
            String peoplenumber = peoplenumber_edittext.getText().toString().trim();
            // The trimmed text is not parsed; only empty text and the exact string "0" are
            // rejected.
            if (!TextUtil.isEmpty(peoplenumber) && !"0".equals(peoplenumber)) {
                Post2 post = getPost(peoplenumber);
                Intent intent = new Intent();
                intent.putExtra("Position", position);
                intent.putExtra("Post", post);
                // Result code 3 carries the "Position" and "Post" extras back to the caller, and
                // finishing returns to it.
                getActivity().setResult(3, intent);
                getActivity().finish();
            } else {
                UIUtil.showToast(getActivity(), "请输入大于0的招聘人数");
            }
        }
    }

    @Override
    public void onResume() {//统计页面
        super.onResume();
        // Page tracking begins here and is closed in onPause under the same screen name; the two
        // names must match.
        MobclickAgent.onPageStart("AddFullTimePostScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddFullTimePostScreen");
    }


}
