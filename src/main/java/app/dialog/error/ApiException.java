/*
 * Turns any Throwable into an ApiException that carries a code and a message from ErrorType, plus
 * the throwable's own message and class text. ErrorFactory.fromThrowable first checks connectivity
 * and then maps the throwable's type to an ErrorType. describe wraps that result in a one-line
 * bracketed string. The shared factory instance has no fields.
 */
package app.dialog.error;

import android.content.Context;

import app.util2.NetworkUtils2;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public final class ApiException extends Exception {
    public int errCode;
    public String errorLog;
    public String errorMsg;
    public String errorClass;

    public ApiException(ErrorType errorType, Throwable throwable) {
        super();
        this.errCode = errorType.getCode();
        this.errorMsg = errorType.getMessage();
        // Null when there is no throwable or it has no message; describe then prints the text
        // "null".
        this.errorLog = throwable != null ? throwable.getMessage() : null;
        final String exceptionClass;
        {
            String cls;
            if (throwable == null)
                cls = "";
            else {
                Class<? extends Throwable> gCls = throwable.getClass();
                if (gCls == null) cls = "";
                else {
                    // Class.toString adds a "class " prefix, so a SocketTimeoutException gives
                    // "class java.net.SocketTimeoutException". A null throwable gives "".
                    cls = gCls.toString();
                    if (cls == null) {
                        cls = "";
                    }
                }
            }
            exceptionClass = cls;
        }
        this.errorClass = exceptionClass;
    }

    public final int getErrCode() {
        return this.errCode;
    }

    public final String getErrorClass() {
        return this.errorClass;
    }

    public final String getErrorLog() {
        return this.errorLog;
    }

    public final String getErrorMsg() {
        return this.errorMsg;
    }

    public static final class ErrorFactory {
        public ErrorFactory() {
        }

        public final ApiException fromThrowable(Context context, Throwable throwable) {
            // 如果没有网络先提示网络错误
            boolean b = NetworkUtils2.isNetworkAvailable(context);
            // With no connection, every throwable is reported as NET_ERROR, whatever its type.
            if (!b) return new ApiException(ErrorType.NET_ERROR, throwable);

            final ApiException exception;
            // Order matters because some types share parents. The IOException subclasses tested
            // here must come before the IOException branch, and CancellationException, which
            // extends IllegalStateException, must come before the IllegalStateException branch.
            if (throwable instanceof JSONException) {
                exception = new ApiException(ErrorType.PARSE_ERROR, throwable);
            } else if (throwable instanceof MalformedURLException) {
                exception = new ApiException(ErrorType.URL_ERROR, throwable);
            } else if (throwable instanceof SocketTimeoutException) {
                exception = new ApiException(ErrorType.TIMEOUT_ERROR,
                        throwable);
            } else if (throwable instanceof ConnectException) {
                exception = new ApiException(ErrorType.NET_ERROR,
                        throwable);
            } else if (throwable instanceof ConnectTimeoutException) {
                exception = new ApiException(ErrorType.TIMEOUT_ERROR,
                        throwable);
            } else if (throwable instanceof UnknownHostException) {
                exception = new ApiException(ErrorType.HOST_ERROR, throwable);
            } else if (throwable instanceof NullPointerException) {
                exception = new ApiException(ErrorType.UNKNOWN, throwable);
            } else if (throwable instanceof SSLHandshakeException) {
                exception = new ApiException(ErrorType.SSL_ERROR, throwable);
            } else if (throwable instanceof IOException) {
                exception = new ApiException(ErrorType.UNKNOWN, throwable);
            } else if (throwable instanceof ClassCastException) {
                // 类型转换错误
                exception = new ApiException(ErrorType.UNKNOWN, throwable);
            } else if (throwable instanceof CancellationException) {
                exception = new ApiException(ErrorType.CANCEL_ERROR,
                        throwable);
            } else if (throwable instanceof IllegalStateException) {
                exception = new ApiException(ErrorType.PARSE_ERROR, throwable);
            } else {
                // Anything unmatched, including a null throwable, gives UNKNOWN.
                exception = new ApiException(ErrorType.UNKNOWN, throwable);
            }

            return exception;
        }

        public final String describe(Context context, Throwable e) {
            final ApiException apiException = fromThrowable(context, e);

            String description = null;
            if (null != apiException) {
                final StringBuilder builder = new StringBuilder();
                // For a JSONException with message "bad" while online, the result is "[" +
                // PARSE_ERROR's code + " - bad - " + PARSE_ERROR's message + "]".
                builder.append("[");
                builder.append(apiException.getErrCode());
                builder.append(" - ");
                builder.append(apiException.getErrorLog());
                builder.append(" - ");
                builder.append(apiException.getErrorMsg());
                builder.append("]");
                description = builder.toString();
            }

            if (null == description) {
                description = "";
            }

            return description;
        }
    }

    public static final ErrorFactory factory =
            new ErrorFactory();

}
