/*
 * Error type whose fixed instances pair a three-digit code string with a message; the message
 * holds a label and a description separated by a tab. AdHolder receives these instances through
 * reportError, for example ERROR_017 from AdContainerView.show when the ad data has not loaded.
 * toString joins both parts as "ERR_CODE=017::ERR_MSG=" followed by the message. There is also a
 * mutable int state.
 */
package com.pridefen.ads.core;

public class ErrorCode {

    /**
     * Codes run from 000 to 021 in sequence, and each is a string with leading zeros rather than a
     * number.
     */
    public static final ErrorCode ERROR_000 = new ErrorCode("000", "ERR_000_监测ID_异常\t发送监测时异常");
    public static final ErrorCode ERROR_001 = new ErrorCode("001", "ERR_001_具体参数\t接口传入参数异常");
    public static final ErrorCode ERROR_002 = new ErrorCode("002", "ERR_002_NetError\t网络异常");
    public static final ErrorCode ERROR_003 = new ErrorCode("003", "ERR_003_错误信息\t调用实时API异常");
    public static final ErrorCode ERROR_004 = new ErrorCode("004", "ERR_004_错误信息\t数据不合法");
    public static final ErrorCode ERROR_005 = new ErrorCode("005", "ERR_005_错误信息\t广告渲染失败");
    public static final ErrorCode ERROR_006 = new ErrorCode("006", "ERR_006_错误信息\t跳转最终落地URL失败");
    public static final ErrorCode ERROR_007 = new ErrorCode("007", "ERR_007_错误信息\t隐式跳转市场失败");
    public static final ErrorCode ERROR_008 = new ErrorCode("008", "ERR_008_错误信息\tDeep-Link链接异常");
    public static final ErrorCode ERROR_009 = new ErrorCode("009", "ERR_009_错误信息\tDeep-Link跳转异常");
    public static final ErrorCode ERROR_010 = new ErrorCode("010", "ERR_010_错误信息\t单包下载URL异常");
    public static final ErrorCode ERROR_011 = new ErrorCode("011", "ERR_011_错误信息\t安装异常");
    public static final ErrorCode ERROR_012 = new ErrorCode("012", "ERR_012_错误信息\t加载视频异常");
    public static final ErrorCode ERROR_013 = new ErrorCode("013", "ERR_013_错误信息\t加载页面异常");
    public static final ErrorCode ERROR_014 = new ErrorCode("014", "ERR_014_错误信息\t更新Jar时比对版本异常");
    public static final ErrorCode ERROR_015 = new ErrorCode("015", "ERR_015_错误信息\tGAID获取失败（没有GPS）");
    public static final ErrorCode ERROR_016 = new ErrorCode("016", "ERR_016_错误信息\t获取配置（模版和排序配置）失败");
    public static final ErrorCode ERROR_017 = new ErrorCode("017", "ERR_017_错误信息\t插屏广告数据未加载，请调用Load");
    public static final ErrorCode ERROR_018 = new ErrorCode("018", "ERR_018_错误信息\t广告位关闭");
    public static final ErrorCode ERROR_019 = new ErrorCode("019", "ERR_019_错误信息\t广告模版为空");
    public static final ErrorCode ERROR_020 = new ErrorCode("020", "ERR_020_错误信息\t缺少facebook依赖");
    public static final ErrorCode ERROR_021 = new ErrorCode("021", "ERR_021_错误信息\t缺少admob依赖");

    /**
     * This is the catch-all, with code 999 placed outside the numbered range.
     */
    public static final ErrorCode OTHER_ERROR = new ErrorCode("999", "ERR_999其它错误");

    private String code;
    private String message;

    /**
     * The state starts at 0 until setState is called.
     */
    private int state;

    public ErrorCode(String ecode, String emsg) {
        this.code = ecode;
        this.message = emsg;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }


    /**
     * The constants are shared static instances, so setting the state on one is seen by every
     * piece of code that holds that same constant.
     */
    public void setState(int errorCodeState) {
        this.state = errorCodeState;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "ERR_CODE=" + code + "::ERR_MSG=" + message;
    }
}
