package com.rentevan.jiejing.utils.ad;

/**
 * 激励视频结果回调
 */
public interface IRewardVideoAd {
    //视频关闭
    void onAdClose();

    //视频加载失败
    void onError();
}
