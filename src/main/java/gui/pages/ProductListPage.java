/*
 * Opens a ProductListPage from another page with its theme, passing a search keyword or label ids
 * as intent extras under the public keys.
 */
package gui.pages;

import android.content.Intent;

import com.mob.shop.biz.ShopLog;

import gui.base.Page;
import gui.base.Theme;

import java.util.List;

public class ProductListPage extends Page<ProductListPage> {
	public final static String EXTRA_KEYWORD = "extra_keyword";
	public final static String EXTRA_LABEL_IDS = "extra_label_ids";
	private final static String TAG = "ProductListPage";
	public ProductListPage(Theme theme) {
		super(theme);
	}

	/**
	 * Goto product page
	 *
	 * @param prePage      Previous page
	 * @param keyword      Search keyword
	 */
	public static void gotoProductListPage(Page prePage, String keyword) {
		ProductListPage flp = new ProductListPage(prePage.getTheme());
		Intent i = new Intent();
		i.putExtra(EXTRA_KEYWORD, keyword);
		flp.show(prePage.getContext(), i);
	}

	public static void gotoProductListPage(Page prePage, List<Long> labelIds){
		ProductListPage flp = new ProductListPage(prePage.getTheme());
		Intent i = new Intent();
		// The empty default means a null or empty list still puts an empty array extra.
		long[] labels = new long[]{};
		if(labelIds != null && !labelIds.isEmpty()) {
			try{
				labels = new long[labelIds.size()];
				for(int j = 0; j < labelIds.size();j++){
					// Each id is parsed from its string form; if one throws, the error is logged
					// and the already sized array is still sent.
					labels[j] = Long.parseLong(String.valueOf(labelIds.get(j)));
				}
			} catch (Throwable t) {
				ShopLog.getInstance().w(t, "[ShopSDK][%s][%s] ==>%s", new Object[]{TAG, "gotoProductListPage", "Exception during casting label ids"});
			}
		}

		i.putExtra(EXTRA_LABEL_IDS, labels);
		flp.show(prePage.getContext(), i);
	}
}
