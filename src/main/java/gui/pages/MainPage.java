/*
 * A Page type with no code of its own beyond passing the Theme up.
 */
package gui.pages;

import gui.base.Page;
import gui.base.Theme;

//首页
public class MainPage extends Page<MainPage> {
	public MainPage(Theme theme) {
		super(theme);
	}
}
