/*
 * Static helpers that write text into TextViews and skip a null view. setText passes content
 * through StringUtils.getStr. setServicePriceText splits a price at its dot into an integer part,
 * prefixed with the app currency symbol, and a decimal part with an hourly suffix.
 */
package cn.cydalin.client.ui.view;

import android.widget.TextView;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.utils.StringUtils;

public class TextViewUtils {

	public static void setText(TextView view, String content) {
		if (view != null) {
			view.setText(StringUtils.getStr(content) + "");
		}
	}

	public static void setServicePriceText(TextView mMoneyInteger, TextView mMoneyDecimals, String price) {
		if (!StringUtils.isEmpty(price)) {
			String currenctSymbol = GlobalParams.getAppCurrencySymbol();
			// A dollar sign is removed so the app's own symbol takes its place; "$12.5" gives the
			// symbol plus "12" and ".5/小时".
			if (price.contains("$")) {
				price = price.replace("$", "");
			}

			// split takes a regex, so the dot is escaped. "12" gives one part and the ".00"
			// suffix, "1.2.3" shows only "1" and ".2", and "." gives no parts, so neither view
			// changes.
			String[] priceParts = price.split("\\.");
			if (priceParts.length > 1) {

				setText(mMoneyInteger, currenctSymbol + priceParts[0]);
				setText(mMoneyDecimals, "." + priceParts[1] + "/小时");
			} else if (priceParts.length == 1) {
				setText(mMoneyInteger, currenctSymbol + priceParts[0]);
				setText(mMoneyDecimals, ".00/小时");
			}
		} else {
			setText(mMoneyInteger, "null");
			setText(mMoneyDecimals, "null");
		}

	}
}
