/*
 * A Page type with no code of its own beyond passing the Theme up.
 */
package gui.pages;

import gui.base.Page;
import gui.base.Theme;

//售后服务（退款、退货）
public class RefundServicePage extends Page<RefundServicePage> {
	public RefundServicePage(Theme theme) {
		super(theme);
	}
}
