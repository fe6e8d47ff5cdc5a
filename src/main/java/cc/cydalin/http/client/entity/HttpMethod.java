/*
 * Lists the two request methods a call can use: GET or POST.
 */
package cc.cydalin.http.client.entity;

/**
 * 请求方法
 */
public enum HttpMethod {
    GET, POST
}
