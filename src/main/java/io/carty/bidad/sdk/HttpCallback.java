package io.carty.bidad.sdk;

/**
 * Receives the outcome of an HTTP request through onSuccess or onFailed.
 */
public abstract class HttpCallback {

    /**
     * 请求成功
     * @param responseCode 返回码
     * @param response 数据
     */
    public abstract void onSuccess(int responseCode, String response);

    /**
     * 请求失败
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    public abstract void onFailed(int errCode, String errMsg);
}
