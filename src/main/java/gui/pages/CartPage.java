/*
 * A Page type with no code of its own beyond passing the Theme up.
 */
package gui.pages;

import gui.base.Page;
import gui.base.Theme;

public class CartPage extends Page<CartPage> {
	public CartPage(Theme theme) {
		super(theme);
	}
}
