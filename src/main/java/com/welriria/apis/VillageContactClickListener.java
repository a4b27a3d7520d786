/*
 * Handles a tap on one of the village map's contact buttons. It marks that button selected and the
 * others unselected, and stores the matching contact string under RT-VillageMapContactSet. It then
 * has the controller refresh its contact display and redraw the map.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import app.core.KeyHelper;

public final class VillageContactClickListener implements View.OnClickListener {
    public final VillageScrollViewController controller;
    public final View container;
    public final ArrayList contacts;

    public VillageContactClickListener(VillageScrollViewController villageScrollViewController, View view, ArrayList arrayList) {
        this.controller = villageScrollViewController;
        this.container = view;
        this.contacts = arrayList;
    }

    @Override
    public final void onClick(View view) {
        int[] buttonIds = VillageScrollViewController.getButtonIds();
        int count = buttonIds.length;
        int contactIndex = 0;
        int position = 0;
        while (position < count) {
            int buttonId = buttonIds[position];
            Button button = this.container.findViewById(buttonId);
            int currentId = button.getId();
            int viewId = view.getId();
            // contactIndex always equals position, so contacts are read in button order: tapping
            // the third button stores contacts.get(2). Every button id must be found in container.
            if (currentId == viewId) {
                button.setSelected(true);
                KeyHelper.putString("RT-VillageMapContactSet", (String)this.contacts.get(contactIndex));
            } else {
                button.setSelected(false);
            }
            ++contactIndex;
            ++position;
        }
        this.controller.configureContactDisplay();
        this.controller.mapView.invalidate();
    }
}
