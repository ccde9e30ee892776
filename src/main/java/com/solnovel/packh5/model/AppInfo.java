/*
 * Holds the app-init request: fixed ids from Constant, per-launch values passed to the
 * constructor, and device fields copied in through setDevice. SplashActivity reads them back one
 * by one through getters to build the form map.
 */
package com.solnovel.packh5.model;

import com.solnovel.packh5.Constant;

public class AppInfo extends DeviceBean {
    /**
     * These finals are read from Constant when each instance is built. Constant must therefore be
     * initialised first, as SplashActivity does with Constant.init.
     */
    private final String app_id = Constant.HS_APPID;
    private final String from = Constant.FROM;
    private final String agentgame = Constant.HS_AGENT;
    private long timestamp;
    private int open_cnt;
    private String sign;

    public AppInfo() {
    }

    public AppInfo(long timestamp, int open_cnt, String sign) {
        this.timestamp = timestamp;
        this.open_cnt = open_cnt;
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOpen_cnt(int open_cnt) {
        this.open_cnt = open_cnt;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Copies only the six device fields that the init form sends, taken from the bean filled by
     * Constant.
     */
    public void setDevice(DeviceBean deviceBean) {
        setDevice_id(deviceBean.getDevice_id());
        setUserua(deviceBean.getUserua());
        setDeviceinfo(deviceBean.getDeviceinfo());
        setIdfv(deviceBean.getIdfv());
        setIdfa(deviceBean.getIdfa());
        setMac(deviceBean.getMac());
    }

    public String getApp_id() {
        return app_id;
    }

    public String getFrom() {
        return from;
    }

    public String getAgentgame() {
        return agentgame;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getOpen_cnt() {
        return open_cnt;
    }

    public String getSign() {
        return sign;
    }
}
