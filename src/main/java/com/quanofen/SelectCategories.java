package com.quanofen;

import com.quanofen.database.DbAdapter;
import com.quanofen.devicepairing.SelectCategoriesHost;

/**
 * The pass-and-play twin of SelectCategoriesHost: the selection is kept in category_pass_and_play
 * and Start opens TeamNameChooser.
 */
public class SelectCategories extends SelectCategoriesHost {

	/**
	 * Only the table and the next screen differ from SelectCategoriesHost; the rest of the screen
	 * is inherited.
	 */
	@Override
	protected String categoryTable() {
		return DbAdapter.TABLE_CATEGORY_PASS_AND_PLAY;
	}

	@Override
	protected Class<?> nextScreen() {
		return TeamNameChooser.class;
	}

}
