/*
 * A Page type with no code of its own beyond passing the Theme up.
 */
package gui.pages;

import gui.base.Page;
import gui.base.Theme;

//我的优惠券
public class MineCouponsPage extends Page<MineCouponsPage> {
	public MineCouponsPage(Theme theme) {
		super(theme);
	}
}
