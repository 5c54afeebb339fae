/*
 * Performs one HTTP request on the calling thread: a GET through
 * HttpConnectionHelper.openWithRedirects, or otherwise a POST of the body. A 200 response is read
 * as UTF-8 text. Network failures become numeric codes, and after every resource is closed the
 * listener gets one call: onSuccess with the body, or onFailed with a code and a message.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

import io.carty.bidad.sdk.internal.common.util.AESUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public final class StringRequestTask extends BaseRequest {

    public StringRequestTask(String url, HttpCallback callback) {
        super(url, callback);
    }

    @Override
    public final void execute() {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        String result = null;
        // resultCode is the HTTP status on a normal reply. Otherwise it is -1 when no connection
        // was made, 20004 for timeouts, 20003 for an unknown host or a refused connection, and 0
        // for any other exception.
        int resultCode;
        String errorMsg;
        try {
            // Any method other than exactly "GET", null included, is sent as a POST.
            if (TextUtils.equals(method, "GET")) {
                conn = HttpConnectionHelper.openWithRedirects(url, async, headers);
            } else {
                conn = HttpConnectionHelper.postData(body, url, headers);
            }
            if (conn == null) {
                resultCode = -1;
                errorMsg = "create connection error";
            } else {
                resultCode = conn.getResponseCode();
                // Only 200 produces a body. Any other status, such as 204 or a 3xx, goes to
                // onFailed with that status as its code.
                if (HttpURLConnection.HTTP_OK == resultCode) {
                    inputStream = openDecodedStream(conn);
                    if (inputStream == null) {
                        errorMsg = "inputStream is null";
                    } else {
                        reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        StringBuffer sb = new StringBuffer();
                        String line = null;
                        // readLine drops line terminators, so the lines of a multi-line body are
                        // joined with no newlines: "a\nb" becomes "ab".
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        result = sb.toString();
                        errorMsg = null;
                    }
                } else {
                    errorMsg = "server response error code:" + resultCode;
                }
            }
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            // A timeout replaces any HTTP status that was already read.
            resultCode = 20004;
            e.printStackTrace();
            errorMsg = e.getMessage();
        } catch (UnknownHostException | ConnectException e) {
            resultCode = 20003;
            e.printStackTrace();
            errorMsg = e.getMessage();
        } catch (Throwable e) {
            // Any other failure, including a read error after a 200, is reported with code 0.
            resultCode = 0;
            e.printStackTrace();
            errorMsg = e.getMessage();
        } finally {
            // Each close has its own try, so a failure in one does not stop the reader from being
            // closed or the connection from being disconnected.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // A non-null result means the body was read in full. Errors while logging or decrypting
        // are only printed, and the body still goes to onSuccess.
        if (result != null) {
            try {
                String responseInfo = "result:" + result;
                if (SdkLogger.isEnabled()) {
                    Log.d("CTStringRequest", responseInfo);
                }
                // When gzipped is set, the text is passed through AESUtil.decryptString. If that
                // throws, result keeps the text as received.
                if (gzipped) {
                    result = AESUtil.decryptString(result);
                    String decryptInfo = "decrypt result:" + result;
                    if (SdkLogger.isEnabled()) {
                        Log.d("CTStringRequest", decryptInfo);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // resultCode is 200 here, because a result is only produced on that branch.
            listener.onSuccess(resultCode, result);
        } else {
            // errorMsg can be null when the caught exception had no message.
            listener.onFailed(resultCode, errorMsg);
        }
    }
}
