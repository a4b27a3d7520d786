/*
 * Handles the ticket-code dialog's buttons: action 0 only dismisses it, any other action reads the
 * typed code, dismisses, and hands the code to TicketManager.
 */
package com.welriria.apis;

import android.content.DialogInterface;

import app.core.TicketManager;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    public final TicketCodeDialogFragment dialog;
    public final int action;

    public DialogClickListener(TicketCodeDialogFragment fragment, int i)
    {
        action = i;
        dialog = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        switch (action)
        {
            case 0:
                dialog.dismiss();
                break;
            default:
                // Locale.ROOT keeps lowercasing independent of the device language; the text is
                // read before dismiss(), and empty input is still added.
                String code = dialog.ticketCodeField.getText().toString().toLowerCase(java.util.Locale.ROOT);
                dialog.dismiss();
                TicketManager tickets = TicketManager.getInstance();
                tickets.addTicket(code);
                break;
        }
    }
}
