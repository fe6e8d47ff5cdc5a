/*
 * Declares an empty subclass of ClientHttpUtil with no request methods of its own.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;

public class WishTask extends ClientHttpUtil {
}
