/*
 * A Page type with no code of its own beyond passing the Theme up.
 */
package gui.pages;

import gui.base.Page;
import gui.base.Theme;

//查询订单
public class SearchOrderPage extends Page<SearchOrderPage> {
	public SearchOrderPage(Theme theme) {
		super(theme);
	}
}
