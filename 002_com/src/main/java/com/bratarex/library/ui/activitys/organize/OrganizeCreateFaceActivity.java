/*
 * Lets the user type a face-to-face group code on a custom number keyboard, look up the group it
 * names, see its members and join it. Each finished code goes through faceOrganizeQuery, whose
 * result refills organizeMembers, a list shared with the member adapter, and then swaps the input
 * panel for the info panel. The join button runs faceOrganizeJoin, which joins, initializes the
 * group and opens its chat before finishing with RESULT_OK. Broadcast results in onReceive drive
 * the same steps, matched against the current faceCode or organizeId, so faceCode is the state
 * both paths key on.
 */
package com.bratarex.library.ui.activitys.organize;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.flow.BaseAction;
import com.obvalin.teatalk.flow.Flow;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.RunInMainProxy;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.group.GroupMemberGridView;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.theme.BaseCakeTheme;
import com.bratarex.library.ui.viewsupport.LimitNuberEditText;
import com.bratarex.library.ui.viewsupport.XNumberKeyboardView;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 创建面对面群
 */
public class OrganizeCreateFaceActivity extends BaseActivity {
    private LimitNuberEditText et_limit;
    private XNumberKeyboardView keyboardView;
    private TextView tv_faceId;
    private List<TContact> organizeMembers;
    private OrganizeFaceMemberAdapter memberAdapter;
    private GroupMemberGridView gv_member;
    private TextView btn_join;

    /**
     * Codes listed here are refused as soon as input finishes: the field and faceCode are cleared
     * and the warm tips shown, so for "11111" no query runs and the join button does nothing.
     */
    private List<String> filterCode = Arrays.asList("12345", "11111", "22222", "33333", "44444", "55555",
            "66666", "77777", "88888", "99999", "00000");

    /**
     * Last code taken from the field; set on each finished input and emptied when the code is
     * filtered, and compared by the join button and the broadcast handlers.
     */
    private String faceCode;
    /**
     * Group id from a successful join broadcast, used to match the later info-update broadcast
     * before opening the chat.
     */
    private Long organizeId;
    private RelativeLayout ll_input, rl_info;
    private TextView tv_warmTips;

    @Override
    protected BaseCakeTheme getCurrentTheme() {
        // Title bar uses face_group_create_bg with white title text, subtitle and icons, and
        // lightStatusBar set to false.
        BaseCakeTheme theme = new BaseCakeTheme();
        theme.id = 1;
        theme.titleBackgroundColor = this.getResources().getColor(R.color.face_group_create_bg);
        theme.titleTextColor = this.getResources().getColor(R.color.white);
        theme.titleSubTextColor = this.getResources().getColor(R.color.white);
        theme.titleIconColor = this.getResources().getColor(R.color.white);
        theme.titleIconTextColor = this.getResources().getColor(R.color.white);
        theme.lightStatusBar = false;
        return theme;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_organize_face;
    }

    @Override
    protected void findViewById() {
        ll_input = (RelativeLayout) findViewById(R.id.ll_input);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        et_limit = (LimitNuberEditText) findViewById(R.id.et_face_id);
        keyboardView = (XNumberKeyboardView) findViewById(R.id.view_keyboard);
        tv_faceId = (TextView) findViewById(R.id.tv_face_id);
        tv_warmTips = (TextView) findViewById(R.id.face_warm_tips);

        gv_member = (GroupMemberGridView) findViewById(R.id.gv_face_member);
        // Color 0 is fully transparent, so tapping a member cell draws no selection highlight.
        gv_member.setSelector(new ColorDrawable(0));


        btn_join = (TextView) findViewById(R.id.tv_join_group);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.face_organize);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.hideDivider(true);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        et_limit.setOnInputFinishListener(new LimitNuberEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String text) {
                // Reads the whole field rather than the callback argument, so faceCode is exactly
                // what the field holds when input finishes.
                faceCode = et_limit.getText().toString();
                // A filtered code clears both the field and faceCode, so the join button's empty
                // check blocks joining; any other code hides the tips and starts the query.
                if (filterCode.contains(faceCode)) {
                    et_limit.setText("");
                    faceCode = "";
                    tv_warmTips.setVisibility(View.VISIBLE);
                } else {
                    tv_warmTips.setVisibility(View.GONE);
                    faceOrganizeQuery(faceCode);
                }
            }

            @Override
            public void onInputChanged(String text) {
                // Empty text leaves the tips as they are, so after a refused code they stay
                // visible until a new digit arrives.
                if (!TextUtils.isEmpty(text)) {
                    tv_warmTips.setVisibility(View.GONE);

                }
            }
        });
        // The number keyboard edits the field directly: digits are appended at the end and delete
        // removes the last character, wherever the cursor is.
        keyboardView.setIOnKeyboardListener(new XNumberKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String text) {
                et_limit.append(text);
            }

            @Override
            public void onDeleteKeyEvent() {
                // With an empty field this index is -1 and nothing is deleted.
                int selectionStart = et_limit.length() - 1;
                if (selectionStart >= 0) {
                    et_limit.getText().delete(selectionStart, selectionStart + 1);
                }
            }
        });
        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty when no code has been accepted or the last one was filtered; the click
                // then does nothing.
                if (!TextUtils.isEmpty(faceCode)) {
                    faceOrganizeJoin(faceCode);
                }

            }
        });
        // The adapter is handed this same list, so later code must clear and refill
        // organizeMembers in place; assigning a new list here would leave the adapter showing the
        // old one.
        organizeMembers = new ArrayList<>();
        memberAdapter = new OrganizeFaceMemberAdapter(this, organizeMembers);
        gv_member.setAdapter(memberAdapter);
        showSoftKeyBoard();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
        // Query, join and group-info results arrive under these actions and are handled in
        // onReceive.
        broadcaseFilter.addAction("NOTIFY_ORGANIZE_FACE_QUERY");
        broadcaseFilter.addAction("NOTIFY_ORGANIZE_FACE_JOIN");
        broadcaseFilter.addAction("NOTIFY_ORGANIZE_INFO_UPDATE");
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle args) {
        switch (action) {
            case "NOTIFY_ORGANIZE_FACE_QUERY":
                // Only a reply whose "KEY" equals the current faceCode is used, so replies for an
                // earlier code are dropped.
                String query_code = args.getString("KEY");
                if (faceCode.equals(query_code)) {
                    // 0x100003 is the result code treated as success here and in the other two
                    // cases; any other value hides the progress dialog and shows a failure toast.
                    if (resultCode == 0x100003) {
                        if (organizeMembers == null) {
                            organizeMembers = new ArrayList<>();
                        } else {
                            organizeMembers.clear();
                        }
                        List<TContact> temp = args.getParcelableArrayList("content");
                        // The self contact is put first only when the returned list lacks it, by
                        // TContact.equals; for two returned members without self the grid gets
                        // three entries.
                        if (!temp.contains(RCSAppContext.getInstance().getSelfContact())) {
                            organizeMembers.add(RCSAppContext.getInstance().getSelfContact());
                        }
                        organizeMembers.addAll(temp);
                        memberAdapter.notifyDataSetChanged();
                        tv_faceId.setText(faceCode);
                        rl_info.setVisibility(View.VISIBLE);
                        ll_input.setVisibility(View.GONE);
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                        ToastUtils.showLongToast(this, "加入群组失败");
                    }
                }
                break;
            case "NOTIFY_ORGANIZE_FACE_JOIN":
                String code = args.getString("KEY");
                if (faceCode.equals(code)) {
                    if (resultCode == 0x100003) {
                        organizeId = args.getLong("organize_id");
                        // A zero id skips initialization; otherwise the chat opens only after a
                        // successful NOTIFY_ORGANIZE_INFO_UPDATE carrying this same id.
                        if (organizeId != 0) {
                            Organizes.inst().initializeOrganize(organizeId);
                        }
                    } else {
                        dismissProgressDialog();
                        ToastUtils.showLongToast(this, "加入群组失败");
                    }
                }
                break;
            case "NOTIFY_ORGANIZE_INFO_UPDATE":
                long organizeId_update = args.getLong("organize_id");
                // Compares the Long field with the long from the bundle, so only the group joined
                // above is acted on.
                if (organizeId == organizeId_update) {
                    if (resultCode == 0x100003) {
                        // Success opens the group chat, reports RESULT_OK to the caller and closes
                        // this screen.
                        SDKApi.inst().intoOrganizeChat(this, organizeId);
                        dismissProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        dismissProgressDialog();
                        ToastUtils.showLongToast(this, "加入群组失败");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gives the code field focus and asks the input method to show its keyboard; flag 0 requests
     * it without forcing.
     */
    private void showSoftKeyBoard() {
        et_limit.setFocusable(true);
        et_limit.requestFocus();
        final InputMethodManager imm = (InputMethodManager) et_limit
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_limit, 0);
    }


    /**
     * Two-step chain: the first step shows a progress dialog and hands the code on, the second
     * calls Organizes.faceOrganizeQuery and forwards its member list or raises an error, and the
     * final callback, wrapped by RunInMainProxy, updates the views.
     */
    private void faceOrganizeQuery(String code) {
        Flow.create(new BaseAction<Void, String>() {
            @Override
            public void call(Void input) {
                showProgressDialog(0, 0, false, true, null);
                next(code);
            }

        }).next(new BaseAction<String, List<TContact>>() {
            @Override
            public void call(String code) {
                Organizes.inst().faceOrganizeQuery(code, new CakeCallback.ICallBack<List<TContact>>() {
                    @Override
                    public void onSuccess(List<TContact> organize) {
                        next(organize);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The server message is replaced by a fixed text, which the final onError
                        // shows as a toast.
                        error(code, "创建群组失败");
                    }
                });
            }
        }).start(RunInMainProxy.<List<TContact>>newProxy(new CakeCallback.ICallBack<List<TContact>>() {


            @Override
            public void onSuccess(List<TContact> organize) {
                // Same refill as the query broadcast: clear in place, add self first if absent,
                // append the members, then switch from the input panel to the info panel.
                if (organizeMembers == null) {
                    organizeMembers = new ArrayList<>();
                } else {
                    organizeMembers.clear();
                }
                if (!organize.contains(RCSAppContext.getInstance().getSelfContact())) {
                    organizeMembers.add(RCSAppContext.getInstance().getSelfContact());
                }
                organizeMembers.addAll(organize);
                memberAdapter.notifyDataSetChanged();
                tv_faceId.setText(faceCode);
                rl_info.setVisibility(View.VISIBLE);
                ll_input.setVisibility(View.GONE);
                dismissProgressDialog();
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                ToastUtils.showLongToast(OrganizeCreateFaceActivity.this, message);

            }
        }));
    }

    /**
     * Joins by code, then initializes the group with the returned id, and opens the chat only
     * after both succeed; an error in either step skips the rest and reaches onError with that
     * step's fixed message.
     */
    private void faceOrganizeJoin(String code) {
        Flow.create(new BaseAction<Void, String>() {
            @Override
            public void call(Void input) {
                showProgressDialog(0, 0, false, true, null);
                next(code);
            }

        }).next(new BaseAction<String, Long>() {
            @Override
            public void call(String code) {
                Organizes.inst().faceOrganizeJoin(code, new CakeCallback.ICallBack<Long>() {
                    @Override
                    public void onSuccess(Long organize_id) {
                        next(organize_id);
                    }

                    @Override
                    public void onError(int code, String message) {
                        error(code, "加入群组失败");
                    }
                });
            }
        }).next(new BaseAction<Long, Long>() {
            @Override
            public void call(Long data) {
                Organizes.inst().initializeOrganize(data, new CakeCallback.ISimpleCallBack() {
                    @Override
                    public void onSuccess() {
                        // Passes the same id on, so the final callback receives the group id
                        // rather than an initialization result.
                        next(data);
                    }

                    @Override
                    public void onError(int code, String message) {
                        error(code, "获取群详情失败");
                    }
                });

            }
        }).start(RunInMainProxy.<Long>newProxy(new CakeCallback.ICallBack<Long>() {


            @Override
            public void onSuccess(Long organize_id) {
                SDKApi.inst().intoOrganizeChat(OrganizeCreateFaceActivity.this, organize_id);
                dismissProgressDialog();
                // RESULT_OK tells the starting screen that the user entered a group.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                ToastUtils.showLongToast(OrganizeCreateFaceActivity.this, message);

            }
        }));
    }
}
