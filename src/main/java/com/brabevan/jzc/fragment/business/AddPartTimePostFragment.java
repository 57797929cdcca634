/*
 * Collects the fields of one part-time job post and hands the filled record back to the hosting
 * activity. When the activity's intent carries a Post2, that record is edited in place; otherwise
 * a new one is built on submit. Choices of post, salary type and welfare come from lists requested
 * through BaseDataUtil, which is given this fragment's handler and a flag for each list. The three
 * show...List methods render such a list in one shared full-screen popup and write the pick into
 * fields that getPost later reads. Submitting validates the inputs, fills the record, sets it as
 * the activity result and finishes the activity.
 */
package com.brabevan.jzc.fragment.business;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.brabevan.jzc.adapter.SimpleSalaryTypeAdapter;
import com.brabevan.jzc.adapter.SimpleWelfareAdapter;
import com.brabevan.jzc.entity.Post;
import com.brabevan.jzc.entity.Post2;
import com.brabevan.jzc.entity.SalaryType;
import com.brabevan.jzc.entity.Welfare;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.handler.AddPartTimePostHandler;
import com.brabevan.jzc.util.BaseDataUtil;
import com.brabevan.jzc.util.HandlerUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddPartTimePostFragment extends BaseFragment {

    @ViewInject(R.id.postnum)
    private EditText peoplenumber_edittext;
    @ViewInject(R.id.posttv)
    private TextView post_textview;
    @ViewInject(R.id.salaryet)
    private EditText salary_edittext;
    @ViewInject(R.id.type)
    private TextView salarytype_textview;
    @ViewInject(R.id.welfaretv)
    private TextView welfare_textview;
    @ViewInject(R.id.on_off)
    private CheckBox on_off;
    @ViewInject(R.id.add_job)
    private Button add_job;

    /**
     * Popup bodies built on the first call and then reused; once a body exists, a later call with
     * a new list still shows the adapter built from the first list.
     */
    private View postContentView, salaryTypeContentView, welfareContentView;
    /**
     * A single popup is shared by all three lists, and setContentView swaps which body it shows.
     */
    private PopupWindow popupWindow;
    /**
     * Names of the welfare items ticked in the popup, in tick order. It stays null until the
     * welfare popup is first built, and getPost uses that to decide whether to copy the welfare
     * text.
     */
    private List<String> welfares;

    /**
     * The record being edited, taken from the intent; getPost creates one when it is null and then
     * fills and returns this same object.
     */
    private Post2 post;
    /**
     * Id of the chosen post; an empty value means nothing is chosen and blocks submit in auth.
     */
    private String postId;

    private int industryID;
    private String industry;

    /**
     * Salary type id sent with the post; it starts at this default and is replaced by the
     * pre-filled post or by a pick in the salary type popup.
     */
    private String salaryTypeId = "35";

    private AddPartTimePostHandler handler = new AddPartTimePostHandler(AddPartTimePostFragment.this);
    /**
     * Index passed back unchanged in the result intent; it is -1 when the intent does not carry
     * one.
     */
    private int position;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_add_parttime_post, container, false);
        // Binds the @ViewInject fields and @OnClick methods against the inflated layout, so the
        // views are only usable after this call.
        ViewUtils.inject(AddPartTimePostFragment.this, contentView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the launch intent of the host activity; the industry id defaults to 5 and the
        // position to -1 when absent.
        Intent intent = getActivity().getIntent();
        industryID = intent.getIntExtra("IndustryId", 5);
        industry = intent.getStringExtra("Industry");
        position = intent.getIntExtra("Position", -1);

        post = intent.getParcelableExtra("Post");
        if (post != null) {
            // Editing mode: the submit button is relabelled and the fields are pre-filled from the
            // passed post.
            add_job.setText("更新岗位");
            postId=post.getPostId();
            post_textview.setText(post.getPostName());
            // For a post stored as full-time, the salary is cleared and the salary type goes back
            // to the default id with its per-day label; any other type keeps its salary id, label
            // and amount.
            if ("全职".equals(post.getPostType())) {
                salaryTypeId = "35";
                salarytype_textview.setText("元/天");
                salary_edittext.setText(null);
            } else {
                salaryTypeId = post.getSalaryId();
                salarytype_textview.setText(post.getSalaryType());
                salary_edittext.setText(post.getPostSalary());
            }
            // Only a non-empty welfare replaces the view's text, so the hint stays when there is
            // none.
            if (!TextUtil.isEmpty(post.getPostWelfare())) {
                welfare_textview.setText(post.getPostWelfare());
            }
            peoplenumber_edittext.setText(post.getPostNumber());

            // The state is kept as the string "true" or "false"; any other value, including null,
            // leaves the switch off.
            if ("true".equals(post.getPostState())) {
                on_off.setChecked(true);
            } else {
                on_off.setChecked(false);
            }
        }
    }

    @OnClick(R.id.convertbutton)
    public void toAddPartTimePost(View view) {
        // Swaps this form for the full-time form in the same container; the new fragment is given
        // nothing from this one.
        getFragmentTransaction().replace(R.id.addpost_content, new AddFullTimePostFragment()).commit();
    }

    @OnClick({R.id.postrl, R.id.welfarerl, R.id.changeType})
    public void onClick(View v) {
        // Each clickable row asks BaseDataUtil for one list, passing an xUtils database Selector,
        // the matching query URL, the handler and a flag that tells the results apart. Only the
        // post list is filtered by the current industry id.
        Selector selector = null;
        switch (v.getId()) {
            case R.id.postrl:
                selector = Selector.from(Post.class).where("industryID", "=", industryID);
                BaseDataUtil.getList(getActivity(), selector, getResources().getString(R.string.query_postlist_url) + "?industryId=" + industryID, "Post", handler, HandlerUtil.POST_FLAG, industryID);
                break;
            case R.id.welfarerl:
                selector = Selector.from(Welfare.class);
                BaseDataUtil.getList(getActivity(), selector, getResources().getString(R.string.query_welfarelist_url), "Welfare", handler, HandlerUtil.WELFARE_FLAG, 0);
                break;
            case R.id.changeType:
                selector = Selector.from(SalaryType.class);
                BaseDataUtil.getList(getActivity(), selector, getResources().getString(R.string.query_salarytypelist_url), "SalaryType", handler, HandlerUtil.SALARYTYPE_FLAG, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the post-picker body on the first call only. A tap stores the post's real id as
     * postId and its name in the text view, then closes the popup.
     */
    public void showPostList(final List<Post> postList) {
        if (postContentView == null) {
            postContentView = View.inflate(getContext(), R.layout.layout_simple_post, null);
            RecyclerView postRecyclerView = (RecyclerView) postContentView.findViewById(R.id.simplepost_recyclerview);
            postRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            SimplePostAdapter simplePostAdapter = new SimplePostAdapter(postList);
            simplePostAdapter.setOnItemClickListener(new SimplePostAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Indexes the list captured when the body was built, not any list passed
                    // later.
                    Post post = postList.get(position);
                    postId = String.valueOf(post.getRealID());
                    post_textview.setText(post.getName());
                    popupWindow.dismiss();
                }
            });
            postRecyclerView.setAdapter(simplePostAdapter);
            // The OK button only closes the popup, leaving the previous choice in place.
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

    /**
     * Same pattern as the post picker, writing the chosen id into salaryTypeId and its name into
     * the salary type label.
     */
    public void showSalaryTypeList(final List<SalaryType> salaryTypeList) {
        if (salaryTypeContentView == null) {
            salaryTypeContentView = View.inflate(getContext(), R.layout.layout_simple_salarytype, null);
            RecyclerView salaryTypeRecyclerView = (RecyclerView) salaryTypeContentView.findViewById(R.id.simplesalarytype_recyclerview);
            salaryTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            SimpleSalaryTypeAdapter simpleSalaryTypeAdapter = new SimpleSalaryTypeAdapter(salaryTypeList);
            simpleSalaryTypeAdapter.setOnItemClickListener(new SimpleSalaryTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    SalaryType salaryType = salaryTypeList.get(position);
                    salaryTypeId = String.valueOf(salaryType.getRealID());
                    salarytype_textview.setText(salaryType.getName());
                    popupWindow.dismiss();
                }
            });
            salaryTypeRecyclerView.setAdapter(simpleSalaryTypeAdapter);
            Button ok_btn = (Button) salaryTypeContentView.findViewById(R.id.ok);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        showPopwindow(salaryTypeContentView);
    }

    /**
     * The welfare picker allows several choices. Each tap toggles the item's selected flag and
     * adds or removes its name in welfares, and OK joins the names into the welfare text.
     */
    public void showWelfareList(final List<Welfare> welfareList) {
        if (welfareContentView == null) {
            // The selection list is created together with the view, so it survives later openings
            // and keeps earlier ticks.
            welfares = new ArrayList<>();
            welfareContentView = View.inflate(getContext(), R.layout.layout_simple_welfare, null);
            RecyclerView welfareRecyclerView = (RecyclerView) welfareContentView.findViewById(R.id.simplewelfare_recyclerview);
            welfareRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            final SimpleWelfareAdapter simpleWelfareAdapter = new SimpleWelfareAdapter(welfareList);
            simpleWelfareAdapter.setOnItemClickListener(new SimpleWelfareAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Welfare welfare = welfareList.get(position);
                    if (welfare.isSelected()) {
                        welfare.setIsSelected(false);
                        welfares.remove(welfare.getName());
                    } else {
                        welfare.setIsSelected(true);
                        welfares.add(welfare.getName());
                    }
                    // Redraws every row so the toggled item's checked state shows.
                    simpleWelfareAdapter.notifyDataSetChanged();
                }
            });
            welfareRecyclerView.setAdapter(simpleWelfareAdapter);
            Button ok_btn = (Button) welfareContentView.findViewById(R.id.ok);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Alex", "" + welfares.size());
                    // For example, ticking A then B builds "A,B,", and deleting the last character
                    // leaves "A,B".
                    if (welfares.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < welfares.size(); i++)
                            sb.append(welfares.get(i)).append(",");
                        sb.deleteCharAt(sb.length() - 1);
                        welfare_textview.setText(sb.toString());
                    } else {
                        // With nothing ticked, the text is cleared so the hint shows again.
                        welfare_textview.setText(null);
                        welfare_textview.setHint("请选择福利");
                    }
                    popupWindow.dismiss();
                }
            });
        }
        showPopwindow(welfareContentView);
    }

    /**
     * Creates the shared popup once, full screen and focusable, then puts the given body in it and
     * shows it over the activity's decor view.
     */
    private void showPopwindow(final View contentView) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // PopupWindow needs a background drawable for outside touches and the back key to
            // dismiss it on older platform releases.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        popupWindow.setContentView(contentView);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private Post2 getPost(String peopleNumber) {
        // An edited post is updated in place and flagged "update" when the server holds it (it has an
        // id); an edited post never saved stays "new". Otherwise a new one is created and flagged "new".
        if (post == null) {
            post = new Post2();
            post.setState("new");
        } else if (!TextUtil.isEmpty(post.getId())) {
            post.setState("update");
        }
        // Every returned post is marked part-time with a fixed type id, whatever type it had
        // before.
        post.setPostTypeId("4");
        post.setPostType("兼职");
        post.setIndustryId(String.valueOf(industryID));
        post.setIndustry(industry);
        post.setPostId(postId);
        // Name, salary type and salary are read from the views as shown and trimmed; postId and
        // salaryTypeId come from the fields set by the pickers or the pre-fill.
        post.setPostName(post_textview.getText().toString().trim());
        post.setPostNumber(peopleNumber);
        post.setSalaryId(salaryTypeId);
        post.setSalaryType(salarytype_textview.getText().toString().trim());
        post.setPostSalary(salary_edittext.getText().toString().trim());
        // welfares is non-null only once the welfare popup has been opened, so an edited post
        // keeps its stored welfare unless the user opened that popup.
        if (welfares != null) {
            post.setPostWelfare(welfare_textview.getText().toString().trim());
        }
        if (on_off.isChecked()) {
            post.setPostState("true");
        } else {
            post.setPostState("false");
        }
        Log.i("Alex", post.toString());
        return post;
    }

    @OnClick(R.id.add_job)
    public void auth(View view) {
        // Checks run in order (post chosen, salary entered, headcount) and stop at the first
        // failure with a toast; the headcount is rejected when empty or exactly "0".
        if (TextUtil.isEmpty(postId)) {
            UIUtil.showToast(getActivity(), "请选择岗位");
        } else {
            String salary = salary_edittext.getText().toString().trim();
            if (TextUtil.isEmpty(salary)) {
                UIUtil.showToast(getActivity(), "请输入薪资");
                return;
            }
            String peoplenumber = peoplenumber_edittext.getText().toString().trim();
            if (TextUtil.isEmpty(peoplenumber) || "0".equals(peoplenumber)) {
                UIUtil.showToast(getActivity(), "请输入大于0的招聘人数");
            } else {
                Post2 post = getPost(peoplenumber);
                Intent intent = new Intent();
                // The result carries the position from the launch intent unchanged, or -1 when
                // none was given.
                intent.putExtra("Position", position);
                intent.putExtra("Post", post);
                // Sets result code 3 with the filled post and closes the activity.
                getActivity().setResult(3, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for Umeng analytics opens here and closes in onPause, so the two calls stay
        // paired across each resume and pause.
        MobclickAgent.onPageStart("AddPartTimePostScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddPartTimePostScreen");
    }
}
