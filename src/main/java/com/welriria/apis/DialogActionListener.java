/*
 * Handles a button press in a group-members dialog, with kind choosing between launching the
 * contact picker and adding the typed email to the owning fragment.
 */
package com.welriria.apis;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final GroupMembersFragment  owner;


    public DialogActionListener(final GroupMembersFragment ownerIn,final int typeIn) {
        owner= ownerIn;
        kind = typeIn;
    }

    /**
     * Fixed at construction: 0 starts the contact picker, and any other value reads the email
     * field.
     */
    public final int kind;

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (kind) {
            case 0:
                // add contact
                // The picker opens only when requestPermissionIfNeeded returns true; on false this
                // listener does nothing more.
                if (owner.pa.requestPermissionIfNeeded(Manifest.permission.READ_CONTACTS)) {
                    // The picker opens on contacts but is narrowed to email entries by the type;
                    // its result comes back to the owner fragment under request code 121.
                    final Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                    intent.setType(Email.CONTENT_TYPE);
                    owner.startActivityForResult(intent,121);
                }
                break;
            default: {
                // The field text is passed on as typed, with no trimming or checking here.
                final String token = owner.emailField.getText().toString();
                owner.addMemberByEmail(token);
            }
        }
    }

}
