package com.rentevan.jiejing.utils.netutil;

import com.rentevan.jiejing.bean.AllJingBean;
import com.rentevan.jiejing.bean.BannerBean;
import com.rentevan.jiejing.bean.HotCity;
import com.rentevan.jiejing.bean.HuiLvBean;
import com.rentevan.jiejing.bean.JiejingBean;
import com.rentevan.jiejing.bean.PayBean;
import com.rentevan.jiejing.bean.UserBean;
import com.rentevan.jiejing.bean.VRBean;
import com.rentevan.jiejing.bean.VipBean;
import com.rentevan.jiejing.bean.XianXingBean;
import com.rentevan.jiejing.wxpay.PrepayIdInfo;
import com.rentevan.jiejing.wxpay.WeiXinConfig;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 服务器接口：表单 POST 到 基础地址 + 方法名
 */
public interface ApiService {

    //首页街景
    @FormUrlEncoded
    @POST("getListHome")
    Observable<BaseResponse<List<JiejingBean>>> getListHome(@FieldMap Map<String, String> map);

    //会员状态
    @FormUrlEncoded
    @POST("isVip")
    Observable<BaseResponse<VipBean>> isVip(@FieldMap Map<String, String> map);

    //街景点赞或取消
    @FormUrlEncoded
    @POST("zanJingd")
    Observable<BaseResponse<String>> zanJingd(@FieldMap Map<String, String> map);

    //微信支付配置
    @FormUrlEncoded
    @POST("getWxConfig")
    Observable<BaseResponse<WeiXinConfig>> getWxConfig(@FieldMap Map<String, String> map);

    //微信预支付订单
    @FormUrlEncoded
    @POST("toPrePay")
    Observable<BaseResponse<PrepayIdInfo>> toPrePay(@FieldMap Map<String, String> map);

    //会员规格
    @FormUrlEncoded
    @POST("getPayGuiGe")
    Observable<BaseResponse<List<PayBean>>> getPayGuiGe(@FieldMap Map<String, String> map);

    //支付宝订单
    @FormUrlEncoded
    @POST("buy_member_ai")
    Observable<BaseResponse<String>> buy_member_ai(@FieldMap Map<String, String> map);

    //支付方式是否显示
    @FormUrlEncoded
    @POST("getPayMethod")
    Observable<BaseResponse<Integer>> getPayMethod(@FieldMap Map<String, String> map);

    //微信登录
    @FormUrlEncoded
    @POST("wxLogin")
    Observable<BaseResponse<UserBean>> wxLogin(@FieldMap Map<String, String> map);

    //热门城市
    @FormUrlEncoded
    @POST("getHotCity")
    Observable<BaseResponse<List<HotCity>>> getHotCity(@FieldMap Map<String, String> map);

    //轮播图
    @FormUrlEncoded
    @POST("getBanner")
    Observable<BaseResponse<List<BannerBean>>> getBanner(@FieldMap Map<String, String> map);

    //城市的景点
    @FormUrlEncoded
    @POST("getListJing")
    Observable<BaseResponse<List<VRBean>>> getListJing(@FieldMap Map<String, String> map);

    //景点收藏或取消
    @FormUrlEncoded
    @POST("saveJingd")
    Observable<BaseResponse<String>> saveJingd(@FieldMap Map<String, String> map);

    //翻译页面地址
    @FormUrlEncoded
    @POST("getFanYi")
    Observable<BaseResponse<String>> getFanYi(@FieldMap Map<String, String> map);

    //全部城市
    @FormUrlEncoded
    @POST("getListCity")
    Observable<BaseResponse<List<AllJingBean>>> getListCity(@FieldMap Map<String, String> map);

    //各城市限行
    @FormUrlEncoded
    @POST("getXianXing")
    Observable<BaseResponse<List<XianXingBean>>> getXianXing(@FieldMap Map<String, String> map);

    //汇率
    @FormUrlEncoded
    @POST("getHuiLv")
    Observable<BaseResponse<List<HuiLvBean>>> getHuiLv(@FieldMap Map<String, String> map);

    //意见反馈
    @FormUrlEncoded
    @POST("feedBack")
    Observable<BaseResponse<String>> feedBack(@FieldMap Map<String, String> map);

    //我的收藏
    @FormUrlEncoded
    @POST("getMyShouCang")
    Observable<BaseResponse<List<VRBean>>> getMyShouCang(@FieldMap Map<String, String> map);
}
