/*
 * A Page type with no code of its own beyond passing the Theme up.
 */
package gui.pages;

import gui.base.Page;
import gui.base.Theme;

//选择优惠券（确认订单时）
public class SelectUseCouponsPage extends Page<SelectUseCouponsPage> {
	public SelectUseCouponsPage(Theme theme) {
		super(theme);
	}
}
