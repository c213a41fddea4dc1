// Stand-in for Fast Android Networking (stubs/): why a request failed, and the HTTP code if any.
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String errorDetail;
    private final int errorCode;

    public ANError(String errorDetail, int errorCode) {
        super(errorDetail);
        this.errorDetail = errorDetail;
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
