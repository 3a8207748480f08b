/*
 * Singleton that turns a caught throwable into an error report holding the time, app key,
 * exception class, message and stack trace, and sends it through AdManager.reportError.
 */
package com.fennora.sdk.sen;

import android.content.Context;
import android.util.Log;

import com.fennora.sdk.events.ErrorData;
import com.fennora.sdk.model.ErrorReportBean;

/** Reports an exception that the crash guard caught. */
public class ErrorReporter {
    /**
     * Created eagerly; getInstance returns this one instance for any context passed in.
     */
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance(Context context) {
        return instance;
    }

    public void report(Throwable throwable) {
        ErrorReportBean bean = new ErrorReportBean();
        bean.setReportTime(System.currentTimeMillis());
        bean.setAppKey(AdManager.getInstance().getAppKey());
        bean.setInterruptType("exception");
        bean.setErrorInfo(throwable.getClass().getName() + ": " + throwable.getMessage() + "\n" + Log.getStackTraceString(throwable));
        AdManager.getInstance().reportError(null, new ErrorData(bean), true, 0, 0);
    }
}
