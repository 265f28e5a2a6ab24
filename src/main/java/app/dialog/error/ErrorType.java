package app.dialog.error;

/** The kinds of request failure ApiException.ErrorFactory tells apart, each with a code and a message. */
public enum ErrorType {
    NET_ERROR(1001, "Network unavailable"),
    PARSE_ERROR(1002, "Data could not be read"),
    URL_ERROR(1003, "Bad address"),
    TIMEOUT_ERROR(1004, "Request timed out"),
    HOST_ERROR(1005, "Server not found"),
    SSL_ERROR(1006, "Secure connection failed"),
    CANCEL_ERROR(1007, "Request cancelled"),
    /**
     * The catch-all sits last but has the lowest code, 1000, while the others run from 1001 to
     * 1007.
     */
    UNKNOWN(1000, "Unknown error");

    private final int code;
    private final String message;

    ErrorType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
