/*
 * A Page type with no code of its own beyond passing the Theme up.
 */
package gui.pages;

import gui.base.Page;
import gui.base.Theme;

//领取优惠券
public class ReceiveCouponPage extends Page<ReceiveCouponPage> {
	public ReceiveCouponPage(Theme theme) {
		super(theme);
	}
}
