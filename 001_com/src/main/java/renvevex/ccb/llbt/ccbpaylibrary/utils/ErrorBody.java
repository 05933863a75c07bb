package renvevex.ccb.llbt.ccbpaylibrary.utils;

/**
 * Error of a pay request: its code/message and the trace id of the request.
 */
public class ErrorBody {
    private String errCode;
    private String traceId;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
