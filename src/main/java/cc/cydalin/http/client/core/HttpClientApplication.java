/*
 * Supplies the HTTP helpers with the base domain, the stored token and a way to save it,
 * credentials, language, currency, the debug flag and a login prompt.
 */
package cc.cydalin.http.client.core;

import android.content.Context;

public interface HttpClientApplication{

    public String getBasicDomain();
    public String getAccessToken();
    public void saveAccessToken(String token);
    public String getAppID();
    public String getAppSecret();
    public String getAppLanguage();
    public String getAppCurrency();

    public Context getApplicationContext();
    public Boolean isDebug();

    public void showLogin();
}
