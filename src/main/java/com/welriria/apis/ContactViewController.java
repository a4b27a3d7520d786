package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;

import app.core.ContactManager;
import app.core.GeoUtils;
import app.core.ResortApp;
import model.Dictionary;
import model.FlagValue;
import model.ListModel;

/**
 * A contacts page (a MasterViews entry): the contacts having all of its "tags", in collapsible
 * sections by their value under "contactKey" (one section without it). A row shows the contact with
 * buttons for its first contact keys; its accessory (or, as "cellType" ImageCell, the row) opens the
 * contact's details page.
 */
public class ContactViewController extends TableFragment {
    private Dictionary contactData;
    private final ArrayList<String> panelKeys = new ArrayList<>();

    public static ContactViewController newInstance(Dictionary page) {
        ContactViewController controller = new ContactViewController();
        controller.contactData = page;
        return controller;
    }

    public static Dictionary getContactData(ContactViewController controller) {
        return controller.contactData;
    }

    public static String getContactKey(ContactViewController controller) {
        return controller.contactData.getString("contactKey");
    }

    /** The detail keys (of the contacts list) the details page shows. */
    public static ArrayList<String> getPanelKeys(ContactViewController controller) {
        return controller.panelKeys;
    }

    private ListModel groups() {
        ListModel groups = contactData.getArray("contactGroups");
        return groups != null ? groups : new ListModel();
    }

    public static Dictionary contactAt(ContactViewController controller, IndexPath indexPath) {
        return controller.groups().getObject(indexPath.section).getArray("list").getObject(indexPath.row);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContactManager manager = ContactManager.getInstance();
        Dictionary master = manager.getMasterContacts(null);
        if (master != null && master.getArray("keys") != null)
            for (FlagValue key : master.getArray("keys").items)
                panelKeys.add(key.toString());
        ListModel groups = manager.groupsForTags(contactData.getArray("tags"), getContactKey(this));
        if (groups != null)
            contactData.put(groups, "contactGroups");
        lFilter = new IntentFilter(ContactManager.NOTE_CONTACTS_UPDATED);
        lFilter.addAction(ContactManager.NOTE_CONTACT_ROW_UPDATED);
        lReceiver = new BroadcastDispatcher(this, 6);
        configureFromDictionary(contactData);
    }

    @Override
    public void onStart() {
        super.onStart();
        ResortApp.logScreenView("Contacts", args.getString("pageTitle"));
    }

    @Override
    public int numberOfSections() {
        return groups().items.size();
    }

    @Override
    public int numberOfRowsInSection(int section) {
        // With several sections, a section is open while its flag is set (its header toggles it).
        if (numberOfSections() > 1 && !(section < collapsibleSections.length && collapsibleSections[section]))
            return 0;
        return groups().getObject(section).getArray("list").items.size();
    }

    @Override
    public void dataUpdated() {
        // A new contacts list may bring other sections.
        if (collapsibleSections.length != numberOfSections())
            resetAdapter();
        super.dataUpdated();
    }

    @Override
    public int headerTypeForSection(int section) {
        return numberOfSections() > 1 ? -1 : AUTOMATICHEADER;
    }

    @Override
    public ListRowHolder headerForType(int viewType) {
        return new SectionHeaderHolder(this);
    }

    @Override
    public String titleForHeaderInSection(int section) {
        return groups().getObject(section).getString("title");
    }

    @Override
    public int viewTypeAt(IndexPath indexPath) {
        return "ImageCell".equals(contactData.getString("cellType")) ? 1 : 0;
    }

    @Override
    public ListRowHolder holderForType(int type) {
        return type == 1 ? new ImageViewHolder(this, 2) : new ContactRowHolder(this);
    }

    @Override
    public void tappedAt(IndexPath indexPath) {
        tappedAccessoryAt(indexPath);
    }

    /** Opens the contact's details page, which the village map returns to by its name. */
    @Override
    public void tappedAccessoryAt(IndexPath indexPath) {
        Dictionary contact = contactAt(this, indexPath);
        ListModel list = new ListModel(1);
        list.add(contact);
        ContactDetailController details = new ContactDetailController(list, panelKeys);
        details.args.putString("pageTitle", GeoUtils.formatName(contact.getString("name")));
        pa.pushFragment(details, "ContactDetailController");
    }

    @Override
    public void tappedButtonAt(IndexPath indexPath, String buttonName) {
        ContactManager.openContact(buttonName, contactAt(this, indexPath), pa);
    }
}
