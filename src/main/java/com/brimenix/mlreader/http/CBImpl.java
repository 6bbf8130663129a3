/*
 * Adapts Retrofit's callback into two outcomes for subclasses: success with the parsed body, or
 * error with an AppError. A 2xx response goes straight to success; other responses have their
 * error body parsed into AppError, and a token-expired code starts a refresh login that saves the
 * new User and replays the original call with this same callback. Transport failures are mapped to
 * AppError codes unless the call was cancelled.
 */
package com.brimenix.mlreader.http;

import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.utils.BroadcastUtil;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TLog;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CBImpl<T> implements Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful means a 2xx HTTP code; the body then goes to success as Gson produced it.
        if (response.isSuccessful()) {
            success(response.body());
        } else {
            String str;
            try {
                // Reads the error body to a string once; that read can throw IOException, which
                // the catch below reports as EXCEPTION.
                str = response.errorBody().string();
                TLog.e("CBImpl str" + str);
                AppError appError = GsonUtil.defaultGson().fromJson(str, AppError.class);
                if (appError != null && appError.getStatusCode() == AppError.TOKEN_OUT_OF_DATE) {
                    handleTokenOutOfDate(call);
                } else {
                    // An empty error body reads as no error at all: it is reported as a server error.
                    error(appError != null ? appError : new AppError(AppError.SERVER_ERROR, AppError.MSG_SERVER_ERROR));
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                error(new AppError(AppError.EXCEPTION, e.getMessage(), null));
                TLog.e("CbImpl IOException:" + e.getCause() + "   msg:" + e.getMessage());
            }
        }
    }

    /**
     * Without a saved User there is no refresh token, so the error is reported directly with the
     * re-login message.
     */
    protected void handleTokenOutOfDate(final Call<T> originCall) {
        TLog.e("token 过期");
        User user = SPUtil.getUser();
        if (user != null) {
            Call<User> call = Service.getApi().login(user.getRefresh_token(), "refresh_token");
            call.enqueue(new CBImpl<User>() {
                @Override
                protected void success(User user) {
                    SPUtil.saveUser(user);
                    // Clones the original call because a Retrofit Call can be executed only once,
                    // and enqueues it with this callback so its result reaches the same success or
                    // error.
                    originCall.clone().enqueue(CBImpl.this);
                }

                @Override
                protected void error(AppError appError) {
                    // A failed refresh is reported through the outer callback's error, not the
                    // inner one's.
                    CBImpl.this.error(appError);
                }
            });

        } else {
            error(new AppError(AppError.TOKEN_OUT_OF_DATE, AppError.MSG_REFRESH_TOKEN_OUT_OF_DATE));
        }
    }

    private AppError handlerError(Throwable t) {
        TLog.e("handlerError " + t.getCause() + "  msg " + t.getMessage() + "  " + t.toString());
        AppError error = new AppError();
        if (t instanceof UnknownHostException) {
            error.setStatusCode(AppError.NO_NETWORK).setStatusMessage(AppError.MSG_NO_NETWORK);
        } else if (t.getMessage() != null && t.getMessage().startsWith("failed to connect to") && t.getMessage().endsWith("after 10000ms")) {
            error.setStatusCode(AppError.SERVER_ERROR).setStatusMessage(AppError.MSG_SERVER_ERROR);
        } else {
            error.setStatusCode(AppError.NO_ERROR).setStatusMessage(t.getMessage());
        }
        return error;
    }

    /**
     * Default handling only broadcasts the exit-login action for REFRESH_TOKEN_OUT_OF_DATE;
     * subclasses override it to react to other errors.
     */
    protected void error(AppError appError) {
        if (appError != null && appError.getStatusCode() == AppError.REFRESH_TOKEN_OUT_OF_DATE) {
            BroadcastUtil.send("com.brimenix.mlreader.exit_login", MyApplication.getContext());
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        // Cancelled calls report nothing, so a cancelled request never calls error.
        if (!call.isCanceled()) {
            error(handlerError(t));
        }

    }

    protected abstract void success(T t);

}
