/*
 * Base list row holder whose layout and field types depend on contentType. Type 1 shows HTML in a
 * WebView, and any other type shows a label, a detail text and an image. Subclasses read the
 * Object-typed fields through casts that must match the type the row was built with. loadHtml
 * casts primaryView to WebView, so it only works on type 1 rows.
 */
package com.welriria.apis;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import app.core.GeoUtils;
import app.core.ResortApp;

public abstract class ContentRow extends ListRowHolder
{
	public final View primaryView;
	public Object secondaryView;
	public final Object cellImage;
	
	public ContentRow(final TableFragment adapter, final int contentType)
	{
		super(adapter, adapter.vInflater.inflate((contentType == 1) ? R.layout.listrow_default_webtext : R.layout.listrow_default_subtitle, adapter.recyclerView, false));
		if (contentType == 1)
		{
			// What the fields hold depends on the type. For type 1, cellImage is the adapter and
			// secondaryView later holds loadHtml's callback. Otherwise the views are the label,
			// the detail text and the cell image.
			this.cellImage = adapter;
			WebView webView = (WebView) this.itemView.findViewById(R.id.webText);
			this.primaryView = webView;
			webView.setWebViewClient(new ContentWebViewClient(this, 0));
			webView.setBackgroundColor(ResortApp.instance.getColor(R.color.listItemNormal));
			// Web text rows start disabled.
			this.setRowEnabled(false);
		}
		else
		{
			// Changes to the detail text are passed to a FieldWatcher in mode 2, with this row as
			// its target.
			final FieldWatcher textwatcher = new FieldWatcher(this, 2);
			View itemView = this.itemView;
			this.primaryView = (TextView) itemView.findViewById(R.id.textLabel);
			TextView detailView = (TextView) itemView.findViewById(R.id.textDetail);
			this.secondaryView = detailView;
			detailView.addTextChangedListener(textwatcher);
			this.cellImage = (ImageView) itemView.findViewById(R.id.cellImage);
		}
	}
	
	/**
	 * Null content loads only the shared HTML header. Each call replaces the callback kept in
	 * secondaryView. The "urlBase" setting serves as the base URL, so relative links in the HTML
	 * resolve against it.
	 */
	public void loadHtml(String content, ResultCallback modifier)
	{
		final String html;
		if (content == null)
			html = "";
		else
			html = content;
		this.secondaryView = modifier;
		StringBuilder sb = new StringBuilder();
		sb.append(GeoUtils.htmlHeader);
		sb.append(html);
		((WebView)this.primaryView).loadDataWithBaseURL(ResortApp.resortManager.settings.getString("urlBase"), sb.toString(), "text/html", "utf-8", (String) null);
	}
}
