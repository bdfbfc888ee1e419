/*
 * Turns a failure from a network call into one exception type carrying a numeric code from the
 * nested ERROR table and a message. handleException tests the throwable against a fixed order of
 * types: an HTTP error keeps its status code and uses the response's error body as message, four
 * connection-level failures share one code, and the rest map to null-pointer, SSL, cast, parse and
 * illegal-state codes, with everything else falling to OTHER. The original throwable is kept as
 * the cause, while getMessage returns the replaced message instead of the cause's.
 */
package com.pellarex.baselib.net;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 自定义异常处理
 */
public class ServerException extends Exception {
    private final int code;
    /**
     * Starts as the cause's message, but handleException overwrites it right after construction;
     * every branch except HTTP, illegal-state and the fallback leaves it empty.
     */
    private String message;

    public ServerException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        this.message = throwable.getMessage();
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * 转换异常
     */
    public static ServerException handleException(Throwable e) {
        ServerException exception;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            exception = new ServerException(httpException, httpException.code());
            try {
                // The raw error body text becomes the message; if reading the body throws, the
                // IOException's own message is used instead.
                exception.message = httpException.response().errorBody().string();
            } catch (IOException io) {
                io.printStackTrace();
                exception.message = io.getMessage();
            }
            return exception;
        } else if (e instanceof SocketTimeoutException) {
            // Timeouts, refused connections, connect timeouts and unknown hosts all report
            // TIMEOUT_ERROR with an empty message, so callers cannot tell them apart by code.
            exception = new ServerException(e, ERROR.TIMEOUT_ERROR);
            exception.message = "";
            return exception;
        } else if (e instanceof ConnectException) {
            exception = new ServerException(e, ERROR.TIMEOUT_ERROR);
            exception.message = "";
            return exception;
        } else if (e instanceof ConnectTimeoutException) {
            exception = new ServerException(e, ERROR.TIMEOUT_ERROR);
            exception.message = "";
            return exception;
        } else if (e instanceof UnknownHostException) {
            exception = new ServerException(e, ERROR.TIMEOUT_ERROR);
            exception.message = "";
            return exception;
        } else if (e instanceof NullPointerException) {
            exception = new ServerException(e, ERROR.NULL_POINTER_EXCEPTION);
            exception.message = "";
            return exception;
        } else if (e instanceof SSLHandshakeException) {
            exception = new ServerException(e, ERROR.SSL_ERROR);
            exception.message = "";
            return exception;
        } else if (e instanceof ClassCastException) {
            exception = new ServerException(e, ERROR.CAST_ERROR);
            exception.message = "";
            return exception;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof JsonSerializer
                || e instanceof NotSerializableException
                || e instanceof ParseException) {
            exception = new ServerException(e, ERROR.PARSE_ERROR);
            exception.message = "";
            return exception;
        } else if (e instanceof IllegalStateException){
            exception = new ServerException(e, ERROR.CALL_ERROR);
            // IllegalStateException is tested only after the parse types and keeps its own message
            // unchanged, which may be null.
            exception.message = e.getMessage();
            return exception;
        }else {
            exception = new ServerException(e, ERROR.OTHER);
            // Concatenating with "" turns a null message into the text "null" rather than a null
            // reference.
            exception.message = "" + e.getMessage();
            return exception;
        }
    }


    /**
     * 约定异常
     */
    public class ERROR {
        /**
         * 未知错误
         */
        public static final int OTHER = 1000;
        /**
         * 连接错误
         */
        public static final int TIMEOUT_ERROR = 1001;
        /**
         * 空指针
         */
        public static final int NULL_POINTER_EXCEPTION = 1002;
        /**
         * SSL错误
         */
        public static final int SSL_ERROR = 1003;
        /**
         * 类转换错误
         */
        public static final int CAST_ERROR = 1004;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1005;
        /**
         * 非法状态错误
         */
        public static final int CALL_ERROR = 1006;
    }
}
