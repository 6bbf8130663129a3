/*
 * Holds the status codes and user-facing messages the HTTP layer uses, plus an error value with a
 * code, a message and an optional raw JSON body. CBImpl fills it by parsing a failed response's
 * body with Gson or builds one from a transport failure, then passes it to error().
 */
package com.brimenix.mlreader.http;

import com.google.gson.JsonObject;

public class AppError {

    /**
     * Has the same value, -1000, as DEFAULT_STATE_CODE; CBImpl.handlerError uses it for any
     * throwable it does not recognise, carrying that throwable's message.
     */
    public static final int NO_ERROR = -1000;

    /**
     * Set by CBImpl.handlerError when the host cannot be resolved (UnknownHostException).
     */
    public static final int NO_NETWORK = 504;

    public static final int SYSTEM_ERROR = 1;//系统异常

    public static final int NO_DATA = 11;//没有数据

    public static final int DATA_NOT_MATCH = 12;

    /**
     * Used for connect timeouts that end "after 10000ms" and for a failed response whose body
     * parses to null.
     */
    public static final int SERVER_ERROR = 500;//服务器异常，请稍后重试

    public static final int BAD_REQUEST_PARAM = 400;

    /**
     * Same value, 106, as MSG_USER_NOT_EXIST.
     */
    public static final int USER_NOT_EXISTS = 106;

    public static final int NEED_LOGIN = 109;

    public static final int INT_401 = 401;

    public static final int INT_402 = 402;

    public static final int ZERO_BALANCE = 404;

    public static final int INT_405 = 405;

    public static final int INT_406 = 406;

    public static final int NEED_PURCHASE = 501;

    public static final int NEED_RECHARGE = 505;

    public static final int NO_CONSUMPTION_HISTORY = 601;

    public static final String MSG_OUT_OF_DATA = "验证码过期";

    public static final String MSG_LOADING_FAILURE = "加载失败,稍后请重试";

    public static final String MSG_CONNECTION_OUT_OF_TIME = "连接超时";

    public static final String MSG_NO_DATA = "数据不存在";

    public static final String MSG_NO_DATA_DESC = "暂无数据";

    public static final String MSG_SEARCH_NO_DATA = "没有搜索到符合条件的书籍...";

    public static final String MSG_NO_NETWORK = "请检查网络连接";

    public static final String MSG_DATA_NOT_MATCH = "数据不匹配";

    public static final String MSG_SERVER_ERROR = "服务器异常，请稍后重试";

    /**
     * A failed response carrying this code makes CBImpl refresh the login and replay the call
     * instead of reporting an error.
     */
    public static final int TOKEN_OUT_OF_DATE = -1001;//token 失效

    /**
     * CBImpl.error broadcasts the exit-login action when it sees this code.
     */
    public static final int REFRESH_TOKEN_OUT_OF_DATE = -1002;//refresh_token 过期

    public static final String MSG_REFRESH_TOKEN_OUT_OF_DATE = "登录已失效，请重新登录";

    public static final String MSG_NO_CHOOSE_PRICE = "请选择金额！";

    public static final String MSG_SUCCESSFUL = "成功";

    public static final int MSG_USER_NOT_EXIST = 106;//用户不存在

    public static final int WRONG_PASSWORD = 104;//密码错误

    public static final String TIP_WRONG_PASSWORD = "密码错误！客官您再想想？";

    /**
     * Set when the error body cannot be read or parsed; the exception's message becomes the status
     * message.
     */
    public static final int EXCEPTION = -100;//内部异常

    public static final int DEFAULT_STATE_CODE = -1000;//没有异常状态码

    public static final String DRAW_NO_NETWORK = "亲，请检查你下的网络连接状态！";

    public static final String DRAW_NOT_BUY_CHAPTER = "您还未购买此章节！";

    private int statusCode;

    private String statusMessage;

    /**
     * Kept as an unparsed JsonObject so callers can read fields beyond code and message.
     */
    private JsonObject body;

    public AppError() {
    }

    public AppError(int statusCode, String statusMessage, JsonObject body) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.body = body;
    }

    /**
     * Leaves body null.
     */
    public AppError(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Setters return this, so handlerError chains setStatusCode and setStatusMessage on one new
     * instance.
     */
    public AppError setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public AppError setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
        return this;
    }

    public JsonObject getBody() {
        return body;
    }

    public AppError setBody(JsonObject body) {
        this.body = body;
        return this;
    }

    @Override
    public String toString() {
        return "AppError{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", body=" + body +
                '}';
    }
}
