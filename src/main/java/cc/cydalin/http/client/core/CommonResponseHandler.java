package cc.cydalin.http.client.core;

import android.util.Log;
import android.widget.Toast;

import cc.cydalin.http.client.engine.TokenTask;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * Turns raw response bytes into JSON callbacks. setAppContext must be called before any response
 * arrives, as the callbacks read mContext without a null check.
 */
public abstract class CommonResponseHandler extends TextHttpResponseHandler {
    private static final String LOG_TAG="ClientHttpUtil";
    public static final String UTF8_BOM = "\uFEFF";
    public static final String DEFAULT_CHARSET="UTF-8";
    HttpClientApplication mContext;

    public CommonResponseHandler() {
        super(DEFAULT_CHARSET);
    }
    public CommonResponseHandler(String encoding) {
        super(encoding);
    }

    public void setAppContext(HttpClientApplication ctx){
        this.mContext=ctx;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Reached only through the String form; the final byte[] overrides route responses to the
        // JSON form instead.
        if(mContext.isDebug()) {
            Log.w(LOG_TAG, "onSuccess(int, Header[], String) was not overriden, but callback was received");
        }
    }

    @Override
    public final void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBytes){
        try {
            String retStr = (responseBytes == null) ? null : new String(responseBytes, DEFAULT_CHARSET);
            if(mContext.isDebug()) {

                Log.w(LOG_TAG, "onSuccess" + retStr);
            }
            // 204 No Content skips parsing and passes an empty JSONObject; retStr is null if the
            // body was null.
            if (statusCode != HttpStatus.SC_NO_CONTENT) {
                final String responseText=retStr;

                // Parsing runs off the calling thread; results are handed back through
                // postRunnable, so the callbacks run where the library delivers them.
                Runnable parser = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Object jsonResponse = parseResponse(responseBytes);
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if(jsonResponse instanceof JSONObject) {
                                        JSONObject json = (JSONObject) jsonResponse;
                                        if (json != null) {
                                            // errcode "40003" fetches a new token, "44002" shows
                                            // the login screen, and any other errcode value shows
                                            // a toast. The subclass onSuccess runs after each
                                            // branch, and also when errcode is absent.
                                            String code=json.getString("errcode");
                                            if(code!=null && code.equals("40003")) {
                                                TokenTask.getAccessTokenFromServer(mContext);
                                            }else if(code!=null && code.equals("44002")){
                                                if(mContext!=null){
                                                    mContext.showLogin();
                                                }
                                            }else if(code!=null && mContext!=null) {
                                                Toast.makeText(mContext.getApplicationContext(),"服务器错误，请稍后再试",Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        onSuccess(statusCode, headers, json,responseText);
                                    } else {
                                        // A JSON array, plain text or a null body is reported as a
                                        // failure with a JSONException.
                                        onFailure(statusCode, headers, new JSONException("Unexpected response type " + (jsonResponse == null ? null : jsonResponse.getClass().getName())), null,responseText);
                                    }
                                }
                            });
                        } catch (final JSONException ex) {
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    onFailure(statusCode, headers, ex, null,responseText);
                                }
                            });
                        }
                    }
                };
                // In synchronous mode, parsing and callbacks run on the current thread, so results
                // are ready when the request call returns.
                if (!getUseSynchronousMode()) {
                    new Thread(parser).start();
                } else {
                    // In synchronous mode everything should be run on one thread
                    parser.run();
                }
            } else {
                onSuccess(statusCode, headers, new JSONObject(),retStr);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if(mContext.isDebug()) {
            Log.w(LOG_TAG, "onFailure(int, Header[], responseString, Throwable) was not overriden, but callback was received", throwable);
        }
    }

    @Override
    public final void onFailure(final int statusCode, final Header[] headers, final byte[] responseBytes, final Throwable throwable) {

        try {
            String retStr = null;
            if(responseBytes != null){
                retStr=new String(responseBytes, DEFAULT_CHARSET);
            }
            // With a body, a JSON-object error body reaches onFailure together with the original
            // throwable; otherwise a JSONException replaces it.
            if (responseBytes != null) {
                final String responseText=retStr;
                Runnable parser = new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            final Object jsonResponse = parseResponse(responseBytes);
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (jsonResponse instanceof JSONObject) {
                                        onFailure(statusCode, headers, throwable, (JSONObject) jsonResponse,responseText);
                                    } else {
                                        onFailure(statusCode, headers, new JSONException("Unexpected response type " + jsonResponse.getClass().getName()), null,responseText);
                                    }
                                }
                            });
                        } catch (final JSONException ex) {
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    onFailure(statusCode, headers, ex, null,responseText);
                                }
                            });
                        }
                    }
                };
                if (!getUseSynchronousMode()) {
                    new Thread(parser).start();
                } else {
                    // In synchronous mode everything should be run on one thread
                    parser.run();
                }
            }
            else {
                if(mContext.isDebug()) {
                    Log.v(LOG_TAG, "response body is null, calling onFailure(Throwable, JSONObject)");
                }
                // No body: the original throwable is passed with null JSON and null text.
                onFailure(statusCode, headers, throwable, null,retStr);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // Pre-processes the JSON response.
    // Text starting with "{" or "[" is parsed as JSON (object or array);
    // any other text is returned unchanged as a String.
    protected Object parseResponse(byte[] responseBody) throws JSONException {
        Object result = null;
        if (null == responseBody)
            return null;
        String jsonString = null;
        jsonString = getResponseString(responseBody, getCharset());
        if(jsonString != null) {
            jsonString = jsonString.trim();
            if(jsonString.startsWith(UTF8_BOM)) {
                jsonString = jsonString.substring(1);
            }
            if(jsonString.startsWith("{") || jsonString.startsWith("[")) {
               // Yields a JSONObject for "{" and a JSONArray for "["; the callers treat the array
               // as a failure.
               result = JSONObject.parse(jsonString);
            }
        }
        // Non-JSON text comes back as the trimmed String.
        if(result == null) {
            result = jsonString;
        }
        return result;
    }

    /**
     * Fired when a request returns successfully and contains a json object
     * at the base of the response string. Override to handle in your
     * own code.
     * @param statusCode the status code of the response
     * @param headers the headers of the HTTP response
     * @param response the parsed json object found in the server response (if any)
     * @param retStr the raw response text
     */
    public abstract void onSuccess(int statusCode, Header[] headers, JSONObject response, String retStr);

    /**
     * Fired when a request fails and contains a json object
     * at the base of the response string. Override to handle in your
     * own code.
     * @param statusCode the status code of the response
     * @param headers the headers of the HTTP response
     * @param throwable the underlying cause of the failure
     * @param errorResponse the parsed json object found in the server response (if any)
     * @param retStr the raw response text (if any)
     */
    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String retStr);
}
