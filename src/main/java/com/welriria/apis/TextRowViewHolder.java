/*
 * Text rows whose rowType selects the text: 0 shows the section footer title and 1 the section
 * header title, both asked of the adapter's table for the bound section, while any other type
 * shows trail counts from CellData. The two-argument constructor inflates a sectioned header
 * layout and delegates to the three-argument one, which keeps the adapter as source and the view
 * as label and disables the view.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import app.core.CellData;
import app.core.ResortApp;

public final class TextRowViewHolder extends ListRowHolder
{
    public final int rowType;
    public TextView label;
    /**
     * Holds the SectionedListAdapter for header and footer rows; its cast type depends on rowType.
     */
    public Object source;

    public TextRowViewHolder(TableFragment fragment, View view)
    {
        super(fragment, view);
        rowType = 2;
    }

    /** A header-styled text row inside a table's section, bound like the given row type. */
    public TextRowViewHolder(TableFragment fragment, int type)
    {
        // Inflated without attaching (false), because the RecyclerView adds holder views itself.
        this(fragment.rootAdapter, (TextView) fragment.vInflater.inflate(R.layout.listheader_sectioned, fragment.recyclerView, false), type);
    }

    public TextRowViewHolder(SectionedListAdapter listAdapter, TextView textView, int type)
    {
        super(listAdapter.table, textView);
        rowType = type;
        source = listAdapter;
        label = textView;
        textView.setEnabled(false);
    }

    @Override
    public final void bindRow(IndexPath indexPath)
    {
        switch (rowType)
        {
            case 0:
                String titleForFooterInSection = ((SectionedListAdapter) source).table.titleForFooterInSection(indexPath.section);
                label.setText(titleForFooterInSection);
                break;
            case 1:
                String titleForHeaderInSection = ((SectionedListAdapter) source).table.titleForHeaderInSection(indexPath.section);
                label.setText(titleForHeaderInSection);
                break;
            default:
                TextView textView = (TextView) source;
                String openSummary = CellData.getInstance().formatOpenSummary(" open");
                label.setText(openSummary);
                // formatCount may return null, and groomed counts are skipped entirely when the
                // resort hides them.
                String trailsOpen = CellData.getInstance().formatCount(CellData.getInstance().keyDefinitions.getObject("trailsOpen").getString("value"), " open");
                String trailsGroomed = null;
                if (!ResortApp.resortManager.hideGroomed)
                {
                    trailsGroomed = CellData.getInstance().formatCount(CellData.getInstance().keyDefinitions.getObject("trailsGroomed").getString("value"), " groomed");
                }
                // Both counts join with a comma, either alone is shown as is, and with neither the
                // text is left unchanged.
                if (trailsOpen != null)
                {
                    if (trailsGroomed != null)
                    {
                        textView.setText(trailsOpen + ", " + trailsGroomed);
                    }
                    else
                    {
                        textView.setText(trailsOpen);
                    }
                }
                else if (trailsGroomed != null)
                {
                    textView.setText(trailsGroomed);
                }
                break;
        }
    }
}
