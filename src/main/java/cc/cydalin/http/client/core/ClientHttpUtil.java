/*
 * Sends the client's HTTP requests through one shared asynchronous client that keeps cookies in a
 * persistent store. request builds the full address from the base domain, a path and an optional
 * suffix. When asked, it then adds access_token, lang and currency query parameters before
 * choosing GET or POST. If no token is stored, getAccessTokenFromServer first fetches one with a
 * blocking request on the calling thread and saves it through the application.
 */
package cc.cydalin.http.client.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import cc.cydalin.http.client.entity.HttpMethod;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ClientHttpUtil {

    private static final String TAG="ClientHttpUtil";

    /**
     * Created by the first getAsyncHttpClient call and reused afterwards, so its cookie store and
     * user agent are set only once.
     */
    private static AsyncHttpClient client = null;

    private static SyncHttpClient syncHttpClient=null;

    /** 获取AsyncHttpClient承载器 */
    protected static AsyncHttpClient getAsyncHttpClient(Context mContext) {
        if (client == null) {
            client = new AsyncHttpClient(false, 80, 443);
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            client.setCookieStore(myCookieStore);
            client.setUserAgent("CydaLinClient Android/1.0.0");
        }
        return client;
    }

    /**
     * 控制发送的请求
     * @param context   HttpClientApplication
     * @param url       url
     * @param params    请求参数
     * @param method    请求方法
     * @param responseHandler  回调
     * @param withAccessToken  是否附加access_token、语言和币种参数
     * @param extUrl    追加在url之后的部分
     */
    protected static void request(final HttpClientApplication context, String url, RequestParams params, HttpMethod method,
                                  CommonResponseHandler responseHandler, Boolean withAccessToken,String extUrl){
        AsyncHttpClient client=getAsyncHttpClient(context.getApplicationContext());
        // Set before sending because the handler's callbacks read isDebug() and may refresh the
        // token or show login.
        if(responseHandler!=null)  responseHandler.setAppContext(context);

        String basicUrl = context.getBasicDomain();
        String requestUrl = basicUrl+url;
        if(extUrl!=null && !extUrl.trim().equals("")){
            requestUrl +=extUrl;
        }
        // withAccessToken is unboxed and the stored token is trimmed, so neither may be null.
        if(withAccessToken) {
            String access_token=context.getAccessToken();
            if(access_token.trim().equals("")){
                // If the fetch fails, the value returned is the last token fetched in this
                // process, or "" if there was none, and it is appended as is.
                access_token=getAccessTokenFromServer(context);
            }

            // Example: "/book/detail" with extUrl "?id=5" already holds "?", so this gives
            // "?id=5&access_token=T". lang and currency always use "&" because the token has
            // already started the query.
            if(requestUrl.indexOf("?")==-1){
                requestUrl +="?access_token="+access_token;
            }else {
                requestUrl +="&access_token="+access_token;
            }
            String lang=context.getAppLanguage();
            if(lang!=null && !lang.trim().equals(""))
                requestUrl +="&lang="+lang;
            String currency=context.getAppCurrency();
            if(currency!=null && !currency.trim().equals(""))
                requestUrl +="&currency="+currency;
        }
    	if (context.isDebug()) {
    		// The token value is masked in the log; params must be non-null here because toString
    		// is called on it.
    		Log.i(TAG, "url:" + requestUrl.replaceAll("access_token=[^&]*", "access_token=***"));
    		Log.i(TAG, "params:" + params.toString());
    	}
        // A null method means GET; any other method besides POST sends nothing.
        if(method==null || method==HttpMethod.GET) {
            client.get(requestUrl, params, responseHandler);
        }else if(method==HttpMethod.POST) {
            client.post(requestUrl, params, responseHandler);
        }
    }

    protected static void request(HttpClientApplication context, String url, RequestParams params,HttpMethod method,
                                  CommonResponseHandler responseHandler) {
        // Adds the token, language and currency, with no suffix.
        request(context,url,params,method,responseHandler,true,"");
    }

    /**
     * Written by the token handler below; keeps the last non-blank token and starts as "".
     */
    private static String syncToken="";
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected static String getAccessTokenFromServer(final HttpClientApplication context){
        RequestParams params = new RequestParams();
        params.put("grant_type", "client_credential");
        params.put("appid", context.getAppID());
        params.put("secret", context.getAppSecret());

        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject token=JSONObject.parseObject(responseString);
                if(token!=null) {
                    String newToken = token.getString("access_token");
                    // A blank or missing access_token leaves both syncToken and the saved token
                    // unchanged.
                    if(newToken!=null && !newToken.trim().equals("")){
                        syncToken = newToken;
                        context.saveAccessToken(syncToken);
                    }
                }
            }
        };
        if (syncHttpClient == null) {
            syncHttpClient =new SyncHttpClient(80,443);
        }
        String token_url=context.getBasicDomain()+"/token?";
        /* Allow the synchronous request below to run on the calling (possibly main) thread */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The synchronous client runs the handler on this thread before get returns, so syncToken
        // already holds any new token on the next line.
        syncHttpClient.get(context.getApplicationContext(),token_url,null,params,handler);

        return syncToken;
    }
}
