/*
 * A row holder whose bindRow does nothing, so the row shows the given view unchanged.
 */
package com.welriria.apis;

import android.view.View;

public final class PlaceholderRowHolder extends ListRowHolder {

	@Override
	public final void bindRow(IndexPath ipath){

	}

	public PlaceholderRowHolder(TableFragment fragment, View view){

		super(fragment, view);
	}
}
