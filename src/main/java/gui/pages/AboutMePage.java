/*
 * A Page type with no code of its own beyond passing the Theme up.
 */
package gui.pages;

import gui.base.Page;
import gui.base.Theme;

//关于我们
public class AboutMePage extends Page<AboutMePage> {
	public AboutMePage(Theme theme) {
		super(theme);
	}
}
