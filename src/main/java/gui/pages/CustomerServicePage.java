/*
 * A Page type with no code of its own beyond passing the Theme up.
 */
package gui.pages;

import gui.base.Page;
import gui.base.Theme;

//客服
public class CustomerServicePage extends Page<CustomerServicePage> {
	public CustomerServicePage(Theme theme) {
		super(theme);
	}
}
