/*
 * Shows the membership page: the user's cached name, avatar and VIP state, a grid of paid plans
 * fetched from the server, the reminder list of the selected plan, and a choice between WeChat and
 * Alipay payment. onCreate wires the views and fires asynchronous requests for the pay-method
 * switch, the plan list and the VIP state, and each reply updates views or cached SharePManager
 * values. Buying needs a logged-in user and a selected plan, then goes either through getWxConfig,
 * toPayPre and WXPayUtils, or through buy_member_ai, which runs the Alipay PayTask on a worker
 * thread and posts its status to mHandler. Outcomes appear as toasts, and a successful Alipay
 * payment or a resume by a logged-in user re-queries VIP state so setVipInfo redraws the header.
 */
package com.rentevan.jiejing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.umeng.analytics.MobclickAgent;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.adapter.PayGuiGeAdapter;
import com.rentevan.jiejing.adapter.TiXingAdapter;
import com.rentevan.jiejing.base.BaseActivity;
import com.rentevan.jiejing.bean.PayBean;
import com.rentevan.jiejing.bean.VipBean;
import com.rentevan.jiejing.bean.WxPayBean;
import com.rentevan.jiejing.utils.CacheShare;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.LogUtil;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;
import com.rentevan.jiejing.utils.commonutil.UserInfoSp;
import com.rentevan.jiejing.utils.imageutil.ImageUtil;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;
import com.rentevan.jiejing.view.MyGridView;
import com.rentevan.jiejing.view.MyListView;
import com.rentevan.jiejing.wxpay.PrepayIdInfo;
import com.rentevan.jiejing.wxpay.WXPayUtils;
import com.rentevan.jiejing.wxpay.WeiXinConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员页面
 */

public class VipActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used as the Context for intents, image loading, string lookups
     * and the Alipay PayTask, including inside request callbacks.
     */
    private Activity activity;
    private ImageView left_back,ivHead;
    //当前选中的收费规格
    private PayBean chooseBean;
    private TextView tv_nick_name, tv_select_buy;
    private TextView tv_vip_date, tvDesc;
    private TextView tv_yonghuxieyi, tv_yinsizhengce;
    private MyGridView myView;
    private MyListView listView;
    private LinearLayout hintLay,payLay;//隐藏布局
    private RelativeLayout wechatPay,aliPay;//微信.支付宝支付方式
    private ImageView ivWechat, ivAliPay;//选中状态
    //0-微信，1-支付宝
    private int payMethod;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        activity = this;
        AppUtil.setBarTextColor(this,true);
        myView = (MyGridView) findViewById(R.id.pay_guige_list);
        RelativeLayout vip_top_lay = (RelativeLayout) findViewById(R.id.vip_top_lay);
        tv_yonghuxieyi = (TextView) findViewById(R.id.tv_yonghuxieyi);
        tv_yinsizhengce = (TextView) findViewById(R.id.tv_yinsizhengce);
        tv_select_buy = (TextView) findViewById(R.id.tv_select_buy);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        hintLay=(LinearLayout)findViewById(R.id.hinde_lay);
        ivHead=(ImageView)findViewById(R.id.iv_user_photo);
        tv_vip_date = (TextView) findViewById(R.id.vip_todate_tv);
        left_back = (ImageView) findViewById(R.id.left_back);
        listView=(MyListView)findViewById(R.id.tixing_list);
        tvDesc=(TextView)findViewById(R.id.tv_vip_info);
        payLay=(LinearLayout)findViewById(R.id.pay_method_lay);
        wechatPay=(RelativeLayout)findViewById(R.id.weixin_lay);
        aliPay=(RelativeLayout)findViewById(R.id.zfb_lay);

        ivWechat=(ImageView)findViewById(R.id.wechat_select);
        ivAliPay=(ImageView)findViewById(R.id.ali_select);
        // For either of these two channel values the hidden layout is removed entirely; every
        // other channel keeps the visibility the layout file gives it.
        if("tt1_01".equals(getString(R.string.youmeng_channel))||"service".equals(getString(R.string.youmeng_channel))){
            hintLay.setVisibility(View.GONE);
        }

        left_back.setOnClickListener(this);
        vip_top_lay.setOnClickListener(this);
        tv_yonghuxieyi.setOnClickListener(this);
        tv_yinsizhengce.setOnClickListener(this);
        tv_select_buy.setOnClickListener(this);
        wechatPay.setOnClickListener(this);
        aliPay.setOnClickListener(this);

        // Draws the header from cached values first so the page is filled before any reply
        // arrives; the requests below run independently and their replies may come back in any
        // order.
        setVipInfo();
        getPayMethod();
        //获取支付规格
        getPayGuiGe();
        // Called here whether or not a user is logged in; since onResume follows onCreate and also
        // calls it for a logged-in user, the first show of the page sends this query twice in that
        // case.
        getIsVip();
    }
    //支付方式切换
    private void setSelectImage(int state){
        // Only 0 and 1 are handled; any other value changes neither payMethod nor the icons.
        // payMethod keeps its default 0 until a row is tapped, so WeChat is used when nothing was
        // chosen.
        if(state==0){
            payMethod=0;
            ivWechat.setImageResource(R.mipmap.ic_pay_select);
            ivAliPay.setImageResource(R.mipmap.ic_pay_normal);
        }else if(state==1){
            payMethod=1;
            ivWechat.setImageResource(R.mipmap.ic_pay_normal);
            ivAliPay.setImageResource(R.mipmap.ic_pay_select);
        }
    }

    private void setVipInfo() {
        // Everything here comes from SharePManager caches, so the header shows whatever the last
        // getIsVip reply stored; an empty cached user id means logged out and shows the login
        // prompt with the default head image.
        if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
            tv_nick_name.setText("暂未登录");
            tvDesc.setText("立即登录");
            tv_vip_date.setText("登录享受更多服务");
            tvDesc.setTextColor(getResources().getColor(R.color.vip_yuan_text2));
            tvDesc.setBackgroundResource(R.mipmap.ic_vip_btn);
            ImageUtil.loadImg(activity,R.mipmap.ic_head_vip,ivHead);
        } else {
            tv_nick_name.setText(SharePManager.getCachedUsername());
            // A logged-in user with no cached head URL keeps whatever image ivHead already shows.
            if(!ExampleUtil.isEmpty(SharePManager.getCachedUserHead())){
                ImageUtil.loadRoundImg(activity,SharePManager.getCachedUserHead(),ivHead);
            }

            //1会员 0普通用户
            if (SharePManager.getCachedVip()==1) {
                tvDesc.setText("VIP用户");
                tvDesc.setTextColor(getResources().getColor(R.color.vip_yuan_text2));
                tvDesc.setBackgroundResource(R.mipmap.ic_vip_btn);
                //终身会员
                if(SharePManager.getCACHED_VIP_TYPE()==1){
                    tv_vip_date.setText("终身会员");
                }else{
                    tv_vip_date.setText( SharePManager.getCACHED_VIP_END() + "到期");
                }
            } else {
                tvDesc.setBackgroundResource(R.mipmap.ic_unvip_btn);

                tvDesc.setText("普通用户");
                tvDesc.setTextColor(getResources().getColor(R.color.vip_yue_text));
                tv_vip_date.setText("您还未开通会员服务");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.vip_top_lay:
                // The header only acts as a login shortcut; for a logged-in user tapping it does
                // nothing.
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
                    toIntent();
                }
                break;
            case R.id.tv_yonghuxieyi:
                // The type string goes out as the "type" extra: 1 from the user-agreement text and
                // 2 from the privacy-policy text.
                toIntent("1");
                break;
            case R.id.tv_yinsizhengce:
                toIntent("2");
                break;
            case R.id.tv_select_buy:
                //购买
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
                    toIntent();
                } else {
                    // chooseBean is only set once the plan list has loaded with at least one item,
                    // so tapping before that, or after an empty reply, shows the prompt instead.
                    if(chooseBean!=null){
                        //支付提交
                        umengSubmit();
                        // The submit event is logged before any order request, so the orderid it
                        // carries is the previous order's number, or empty on the first purchase
                        // on this page.
                        if(payMethod==0){
                            //微信
                            getWxConfig();
                        }else{
                            //支付宝
                            buy_member_ai(chooseBean.getGuige_name());
                        }
                    }else{
                        ToastHelper.showCenterToast("请选择服务类型");
                    }
                }
                break;
            case R.id.weixin_lay:
                    setSelectImage(0);
                    break;
            case R.id.zfb_lay:
                    setSelectImage(1);
                break;
            default:
                break;
        }
    }

    private void toIntent(String type) {
        // The application context only supplies the package for this explicit component;
        // startActivity itself is still called on this activity.
        Intent intent = new Intent(getApplicationContext(), NormalH5Activity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void toIntent() {
        // After a login there, onResume re-queries VIP state once a user id is cached, and the
        // reply redraws the header.
        Intent intent = new Intent(activity, VideoLoginActivity.class);
        startActivity(intent);
    }
    /**
     * Holds the latest order number: the WeChat prepay reply's order number or the whole Alipay
     * order string. It starts empty and is read only for the analytics events.
     */
    private String orderNum="";
    /**
     * 获取微信支付的配置
     */
    private void getWxConfig() {
        // First step of WeChat payment: fetches the merchant configuration, caches the merchant id
        // and key in SharePManager, then passes the config id on to toPayPre.
        String userid = SharePManager.getCachedUserid();

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id_user", userid);
        paramMap.put("versions", activity.getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // RetrofitManagers is a shared instance, so every request in this class sets the base URL
        // on it right before building its call.
        retrofitManagers.setHEADER_URL("https://api.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getWxConfig(paramMap),
                new RxObserverListener<WeiXinConfig>() {
                    @Override
                    public void onSuccess(WeiXinConfig data) {
                        if(data!=null){
                            SharePManager.setWX_SHANGHU_ID(data.getMchid());
                            SharePManager.setWX_ZHIFU_KEY(data.getKey());
                            LogUtil.log(SharePManager.getWX_SHANGHU_ID());
                            toPayPre(data.getId_sys_wx_config());
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {
                        // Status 1002 makes the whole request run again, and this repeats for as
                        // long as that status comes back; any other status ends the flow without a
                        // message.
                        if("1002".equals(error.getStatus())){
                            getWxConfig();
                        }
                    }
                }));
    }

    private void toPayPre(String wxconfigId) {
        String userid = SharePManager.getCachedUserid();

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id_user", userid);
        // chooseBean is read when this request is built, not when buy was tapped, so a plan tapped
        // while the config request was pending is the one ordered.
        paramMap.put("guige_name", chooseBean.getGuige_name());
        paramMap.put("id_sys_wx_config", wxconfigId);
        paramMap.put("qudao", activity.getString(R.string.youmeng_channel));
        paramMap.put("device", "android");
        paramMap.put("versions", activity.getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().toPrePay(paramMap),
                new RxObserverListener<PrepayIdInfo>() {
                    @Override
                    public void onSuccess(PrepayIdInfo data) {
                        if (data != null) {
                          orderNum=data.getOrderNo();
                            //保存订单信息做回调
                            WxPayBean bean=new WxPayBean();
                            bean.setUserid(SharePManager.getCachedUserid());
                            bean.setOrderid(orderNum);
                            bean.setItem(chooseBean.getGuige_name());
                            // The amount is the plan's discounted price string, the same value
                            // shown on the buy button.
                            bean.setAmount(chooseBean.getZhekou_money());
                            UserInfoSp.putObject(activity,bean);
                            //唤醒微信
                            WXPayUtils weixin = new WXPayUtils();
                            weixin.Pay(data.getOrderNo(), data.getNonce_str());
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {

                    }
                }));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reads a stored pay result with "error" as the default; each of the three recognised
        // values shows one toast and is reset to "error" so the same result is not shown again on
        // the next resume. Any other value shows nothing.
        String res = CacheShare.getValue(activity, "paychang", "payres", "error");
        if ("succesful".equals(res)) {
            ToastHelper.showCenterToast("支付成功");
            CacheShare.putValue(activity, "paychang", "payres", "error");
        } else if ("fail".equals(res)) {
            ToastHelper.showCenterToast("支付失败");
            CacheShare.putValue(activity, "paychang", "payres", "error");
        }else if("cancle".equals(res)){
            ToastHelper.showCenterToast("取消支付");
            CacheShare.putValue(activity, "paychang", "payres", "error");
        }
        // Runs on every resume with a cached user id, which also picks up a login made on the
        // login page.
        if(!ExampleUtil.isEmpty(SharePManager.getCachedUserid())){
            getIsVip();
        }
    }
    /**
     * Called only from the Alipay 9000 branch of mHandler; unlike umengSubmit it tolerates a null
     * chooseBean by leaving item and amount out.
     */
    private void umengEventFinish(){
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharePManager.getCachedUserid());
        map.put("orderid", orderNum);
        if(chooseBean!=null){
            map.put("item", chooseBean.getGuige_name());
            map.put("amount",chooseBean.getZhekou_money() );
        }
        MobclickAgent.onEvent(activity, "__finish_payment", map);
    }
    private void  umengSubmit(){
        // Needs a non-null chooseBean; onClick only calls it after checking that.
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharePManager.getCachedUserid());
        map.put("orderid", orderNum);
        map.put("item", chooseBean.getGuige_name());
        map.put("amount",chooseBean.getZhekou_money() );
        MobclickAgent.onEvent(activity, "__submit_payment", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any stored pay result so it is not shown as a toast when the page is opened
        // again.
        CacheShare.putValue(activity, "paychang", "payres", "error");
    }

    //支付调用
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 191 is the what value set by buy_member_ai; any other message is treated as a
            // failure.
            if (msg.what == 191) {
                String result = (String) msg.obj;
                LogUtil.log("支付回调信息"+result);
                //9000-成功，6001-取消，8000-等待确认
                if (TextUtils.equals(result, "9000")) {
                    ToastHelper.showCenterToast("支付成功");
                    //开始校验会员信息
                    umengEventFinish();
                    getIsVip();
                } else if(TextUtils.equals(result,"8000")){
                    //支付结果确认中
                    ToastHelper.showCenterToast("支付结果确认中");
                }else if(TextUtils.equals(result, "6001")){
                    //支付取消
                    ToastHelper.showCenterToast("取消支付");
                }else{
                    //其余状态视为支付失败
                    ToastHelper.showCenterToast("支付失败");
                }
            } else {
                ToastHelper.showCenterToast("支付失败");
            }
        }
    };
    //获取支付规格数据 
    private void getPayGuiGe(){
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("qudao", getString(R.string.youmeng_channel));
        paramMap.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getPayGuiGe(paramMap),
                new RxObserverListener<List<PayBean>>() {
                    @Override
                    public void onSuccess(List<PayBean> data) {
                        if(data!=null){
                            if (!data.isEmpty()) {
                                // At most three columns: 2 plans give 2 columns, 5 plans give 3
                                // columns over two rows. A null or empty reply leaves the grid
                                // empty and chooseBean null.
                                int column = Math.min(data.size(), 3);
                                myView.setNumColumns(column);
                                setData(data);
                            }
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {

                    }
                }));
    }
    private void setData(List<PayBean> data) {
        PayGuiGeAdapter adapter = new PayGuiGeAdapter(activity, data);
        // The first plan starts selected, so chooseBean, the button price and the reminders are
        // ready without a tap.
        adapter.setSelect(0);
        myView.setAdapter(adapter);
        chooseBean = data.get(0);
        // The button shows the plan's discounted price string inside the label, e.g. a price of 30
        // gives 立即开通(￥30).
        tv_select_buy.setText("立即开通(￥" + chooseBean.getZhekou_money() + ")");
        setBtn(0);
        setWarnData(data.get(0).getTishiList());
        // The listener captures this same adapter and list, so the clicked position i maps
        // straight to data.get(i).
        myView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setSelect(i);
                adapter.notifyDataSetChanged();//刷新adapter并根据每个item的position，设置字体颜色
                chooseBean = data.get(i);
                tv_select_buy.setText("立即开通(￥" + chooseBean.getZhekou_money() + ")");
                setBtn(i);
                setWarnData(data.get(i).getTishiList());
            }
        });
    }
    private void setBtn(int i) {
        // Styles the buy button by grid position, not by plan content: positions 1 and 2 have
        // their own colour and background, while position 0 and any position from 3 on share the
        // first style.
        if (i == 0) {
            tv_select_buy.setTextColor(Color.parseColor("#fdd3a3"));
            tv_select_buy.setBackground(getDrawable(R.drawable.vip_year30_solid));
        } else if (i == 1) {
            tv_select_buy.setTextColor(Color.parseColor("#5e3203"));
            tv_select_buy.setBackground(getDrawable(R.drawable.vip_jidu30_solid));
        } else if (i == 2) {
            tv_select_buy.setTextColor(Color.parseColor("#ffffff"));
            tv_select_buy.setBackground(getDrawable(R.drawable.vip_yue30_solid));
        } else {
            tv_select_buy.setTextColor(Color.parseColor("#fdd3a3"));
            tv_select_buy.setBackground(getDrawable(R.drawable.vip_year30_solid));
        }
    }

    private void setWarnData(List<String > data ) {
        // A null or empty reminder list keeps the adapter already set, so the previous plan's
        // reminders stay visible.
        if(data!=null){
            if (!data.isEmpty()) {
                TiXingAdapter adapter = new TiXingAdapter(activity, data);
                listView.setAdapter(adapter);
            }
        }
    }

    private void getIsVip() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id_user", SharePManager.getCachedUserid());
        paramMap.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(paramMap.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().isVip(paramMap),
                new RxObserverListener<VipBean>() {
                    @Override
                    public void onSuccess(VipBean data) {
                        if (data != null) {
                            // The reply is written to the SharePManager caches first and
                            // setVipInfo then redraws from those caches, so the header always
                            // matches the stored state.
                            SharePManager.setCachedVip(data.getIs_member());
                            SharePManager.setCACHED_VIP_END(data.getTime_to());
                            SharePManager.setCACHED_VIP_TYPE(data.getMember_type());
                            setVipInfo();
                        }
                    }
                    @Override
                    public void onStatus(ErrorBean error) {

                    }
                }));
    }

    /**
     * 阿里支付
     *
     * @param name
     */
    private void buy_member_ai(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("guige_name", name);
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().buy_member_ai(map),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The reply string is the complete order info handed to the Alipay SDK; an
                        // empty reply starts no payment and shows nothing.
                        if (!ExampleUtil.isEmpty(data)) {
                            orderNum=data;
                            final String orderInfo = data;   // 订单信息
                            // PayTask.pay blocks until the payment screen closes, so it runs on
                            // its own thread and the outcome goes back through mHandler.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(activity);
                                    String result = alipay.pay(orderInfo, true);
                                    if(!ExampleUtil.isEmpty(result)){
                                        // Pulls the status out of a result such as
                                        // resultStatus={9000};memo={...};result={...}: the segment
                                        // containing resultStatus becomes 9000 once its prefix and
                                        // closing brace are removed. If no segment matches, the
                                        // whole string is sent on and counts as a failure.
                                        String[] split = result.split(";");
                                        if(split!=null&&split.length>0){
                                            for (int i = 0; i <split.length ; i++) {
                                                String s = split[i];
                                                if(s.indexOf("resultStatus")!=-1){
                                                    result=s.replace("resultStatus={","").replace("}","");
                                                    break;
                                                }
                                            }
                                        }
                                    }else{
                                        // An empty SDK result is marked 500, which mHandler treats
                                        // as a failure.
                                        result="500";
                                    }
                                    Message msg = new Message();
                                    msg.what = 191;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {
                    }
                }));
    }
    //获取支付是否启用状态
    private void getPayMethod() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("qudao", getString(R.string.youmeng_channel));
        paramMap.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getPayMethod(paramMap),
                new RxObserverListener<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        // A value of 0 hides the WeChat and Alipay rows; payMethod then stays at
                        // its default 0, unless a row was tapped before the reply, so buying goes
                        // through WeChat.
                        if(data==0){
                            payLay.setVisibility(View.GONE);
                        }else{
                            payLay.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {

                    }
                }));
    }
}
