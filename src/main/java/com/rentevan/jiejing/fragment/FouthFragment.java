/*
 * Builds the account page: it shows the cached user name, avatar and membership state, and sends
 * each menu tap either to login or to a feature screen. All of this state is read from
 * SharePManager. initview paints it once, and onHiddenChanged repaints it each time the page is
 * shown, or resumed while visible. For a logged-in user, getIsVip asks the server for membership,
 * writes the reply into SharePManager, and setVipInfo redraws from those cached values, so the
 * cache is where both paths meet. A blank cached user id counts as logged out throughout.
 */
package com.rentevan.jiejing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.activity.FeedActivity;
import com.rentevan.jiejing.activity.MyJingDActivity;
import com.rentevan.jiejing.activity.ServiceUserActivity;
import com.rentevan.jiejing.activity.SetActivity;
import com.rentevan.jiejing.activity.VideoLoginActivity;
import com.rentevan.jiejing.activity.VipActivity;
import com.rentevan.jiejing.bean.VipBean;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.LogUtil;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.dialogutil.ShareUtils;
import com.rentevan.jiejing.utils.dialogutil.WarnDialogUtil;
import com.rentevan.jiejing.utils.imageutil.ImageUtil;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 我的
 */
public class FouthFragment extends Fragment implements View.OnClickListener {

    /**
     * Fields from here down are bound in initview and stay null until onActivityCreated runs;
     * onHiddenChanged checks tvAccount for null for that reason.
     */
    private LinearLayout shareLay;
    private LinearLayout kefuLay;
    private ImageView ivHead;
    private LinearLayout fanKuiLay;
    private TextView tvAccount;//用户名
    private ImageView ivVip;//会员标
    private TextView tvVipDate;//会员期限
    private ImageView ivVipSer;//充值会员按钮
    private LinearLayout setLay;
    private LinearLayout dYueLay;
    /**
     * Host activity, captured in onActivityCreated and used as the context for view lookups, image
     * loading, dialogs and intents.
     */
    private Activity activity;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.afragment_fouth, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initview, which finds every view through the activity.
        activity = getActivity();
        initview();


    }

    private void initview() {
        // Views are found through the activity rather than the inflated fragment view, and
        // findViewById returns the first match, so these ids must not appear elsewhere in the
        // activity's hierarchy.
        RelativeLayout topLay = (RelativeLayout) activity.findViewById(R.id.top_lay);
        ivHead = (ImageView) activity.findViewById(R.id.iv_head);
        dYueLay = (LinearLayout) activity.findViewById(R.id.dingyue_my_lay);
        shareLay = (LinearLayout)activity.findViewById(R.id.share_my_lay);
        kefuLay = (LinearLayout) activity.findViewById(R.id.kefu_my_lay);
        setLay = (LinearLayout) activity.findViewById(R.id.shezhi_my_lay);
        tvAccount = (TextView) activity.findViewById(R.id.tv_account);
        ivVip = (ImageView) activity.findViewById(R.id.iv_vip_biao);
        ivVipSer = (ImageView) activity.findViewById(R.id.vip_service_iv);
        tvVipDate = (TextView) activity.findViewById(R.id.user_vip_date);
        fanKuiLay = (LinearLayout) activity.findViewById(R.id.fankui_lay);
        LinearLayout scLay = (LinearLayout) activity.findViewById(R.id.shoucang_my_lay);
        // A logged-out user gets placeholder text here; onHiddenChanged sets a different account
        // placeholder for the same state.
        if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())){
            tvAccount.setText("点击登录");
            tvVipDate.setText("未充值会员");
        }else {
            setAccountText();
        }
        // Runs in both branches, so the badge and date follow the cached vip flag even when no
        // user id is cached; it also reloads the avatar that setAccountText has just loaded for a
        // logged-in user.
        setVipInfo();

        topLay.setOnClickListener(this);
        ivVipSer.setOnClickListener(this);
        dYueLay.setOnClickListener(this);
        shareLay.setOnClickListener(this);
        kefuLay.setOnClickListener(this);
        setLay.setOnClickListener(this);
        scLay.setOnClickListener(this);
        fanKuiLay.setOnClickListener(this);
    }

    /**
     * Draws the badge, the renew button and the expiry line from cached values only, then the
     * avatar. Only a vip flag of exactly 1 counts as a member; within that, type 1 shows a
     * lifetime label and any other type shows the cached end value plus an expiry suffix, e.g.
     * type 2 with end value X shows X followed by the suffix.
     */
    private void setVipInfo() {
        if (SharePManager.getCachedVip()==1){
            ivVip.setImageResource(R.mipmap.ic_vipbiao_select);
            ivVipSer.setImageResource(R.mipmap.ic_vip_myxu);
            if (SharePManager.getCACHED_VIP_TYPE()==1){
                tvVipDate.setText("终身会员");
            }else {
                tvVipDate.setText(SharePManager.getCACHED_VIP_END()+"到期");
            }
        }else {
            ivVip.setImageResource(R.mipmap.ic_vipbiao_normal);
            ivVipSer.setImageResource(R.mipmap.ic_vip_my);
            tvVipDate.setText("未充值会员");
        }
        // An empty cached head URL falls back to the bundled default avatar; a non-empty one is
        // loaded as a rounded image.
        if (!ExampleUtil.isEmpty(SharePManager.getCachedUserHead())){
            ImageUtil.loadRoundImg(activity,SharePManager.getCachedUserHead(),ivHead);
        }else {
            ImageUtil.loadImg(activity,R.mipmap.ic_default_avatar,ivHead);
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch except share and settings opens the login screen when no user id is cached.
        switch (view.getId()){
            case R.id.top_lay:
                // When a user id is cached, tapping the header does nothing.
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid()))
                    toIntent(VideoLoginActivity.class);
                break;
            case R.id.vip_service_iv:
            case  R.id.dingyue_my_lay:
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid()))
                    toIntent(VideoLoginActivity.class);
                else
                    toIntent(VipActivity.class);
                break;
            case R.id.share_my_lay:
                ShareUtils utils = new ShareUtils(activity);
                utils.getPopupWindow(activity,"天眼3D街景-足不出户看世界","720°全景展示，仿真人导游讲解");
                break;
            case R.id.kefu_my_lay:
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid()))
                    toIntent(VideoLoginActivity.class);
                else {
                    // Customer service needs both a login and a cached vip flag of 1; a logged-in
                    // non-member gets a warning dialog instead.
                    if (SharePManager.getCachedVip()==1)
                        toIntent(ServiceUserActivity.class);
                    else {
                        WarnDialogUtil warnDialogUtil = new WarnDialogUtil(activity);
                        warnDialogUtil.showWarn();
                    }
                }

                break;
            case R.id.shezhi_my_lay:
                toIntent(SetActivity.class);
                break;
            case R.id.shoucang_my_lay:
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid()))
                    toIntent(VideoLoginActivity.class);
                else
                    toIntent(MyJingDActivity.class);
                break;
            case R.id.fankui_lay:
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid()))
                    toIntent(VideoLoginActivity.class);
                else
                    toIntent(FeedActivity.class);
                break;
        }
    }

    /**
     * Starts the given activity with no extras, using the host activity as the context.
     */
    private void toIntent(Class c){
        Intent intent = new Intent(activity,c);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A resume brings no onHiddenChanged call, so the refresh is run here too; isVisible skips
        // it while the fragment is hidden or not added.
        if (isVisible())
            onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Skips calls that arrive before initview has bound the views.
            if (tvAccount!=null){
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())){
                    tvAccount.setText("游客登录");
                    ivVip.setImageResource(R.mipmap.ic_vipbiao_normal);
                    ivVipSer.setImageResource(R.mipmap.ic_vip_my);
                    tvVipDate.setText("未充值会员");
                    ImageUtil.loadImg(activity,R.mipmap.ic_default_avatar,ivHead);
                }else {
                    // The request is asynchronous: setAccountText paints the name now, and the
                    // membership views change later in onSuccess, showing the previous cached
                    // state until then.
                    getIsVip();
                    setAccountText();
                }
            }
        }
    }

    /**
     * Shows the cached user name and avatar; the membership views are left alone.
     */
    private void setAccountText() {
        tvAccount.setText(SharePManager.getCachedUsername());
        if (!ExampleUtil.isEmpty(SharePManager.getCachedUserHead())){
            ImageUtil.loadRoundImg(activity,SharePManager.getCachedUserHead(),ivHead);
        }else {
            ImageUtil.loadImg(activity,R.mipmap.ic_default_avatar,ivHead);
        }
    }

    /**
     * Sends the cached user id plus the channel and version strings from resources. The base URL
     * is set on the shared RetrofitManagers instance right before the request is built.
     */
    private void getIsVip(){
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao",getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager manager = new RxManager();
        RetrofitManagers.getInstance().setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        manager.addObserver(RetrofitManagers.getInstance().doRequest(
                RetrofitManagers.getInstance().getRequestService().isVip(map),
                new RxObserverListener<VipBean>() {
                    @Override
                    public void onSuccess(VipBean bean) {
                        // The reply is written into the cache first because setVipInfo reads only
                        // the cache; a null reply leaves everything unchanged.
                        if (bean!=null){
                            SharePManager.setCachedVip(bean.getIs_member());
                            SharePManager.setCACHED_VIP_END(bean.getTime_to());
                            SharePManager.setCACHED_VIP_TYPE(bean.getMember_type());
                            setVipInfo();
                        }
                    }

                    // Errors are ignored, so the views keep the cached state.
                    @Override
                    public void onStatus(ErrorBean error) {

                    }
                }
        ));
    }


}
