/*
 * Builds the ticket page in code, with no layout file: onCreateView looks the ticket up in
 * TicketManager by the "ticketID" argument, stacks centred text views made by text() in a vertical
 * layout inside a white ScrollView, and logs the screen view. Only when the status is exactly
 * "ACTIVE" and the ticket data has a "directToLift" value does qrCode draw it; otherwise a line of
 * text stands in its place.
 */
package com.welriria.apis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.core.ResortApp;
import app.core.TicketManager;
import model.Ticket;

/**
 * One saved ticket (argument "ticketID", its index in the list): what it is, its state and, while
 * it is active, its Direct-To-Lift code as a QR code to show at the lift.
 */
public class TicketDetailFragment extends Fragment {

    /**
     * Every line shares centred text and 8 pixels of top and bottom padding; size is in
     * scale-independent units as setTextSize(float) takes them, and style is a Typeface constant.
     */
    private static TextView text(Context context, CharSequence value, float size, int style) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(size);
        view.setTypeface(null, style);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 8, 0, 8);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // A missing "ticketID" argument reads as 0 from the Bundle.
        Ticket ticket = TicketManager.getInstance().tickets.get(getArguments().getInt("ticketID"));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp turned into pixels; at density 2 this is 48 pixels on every side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(text(context, ticket.title(), 22, Typeface.BOLD));
        if (ticket.alias != null)
            layout.addView(text(context, ticket.alias, 18, Typeface.NORMAL));
        layout.addView(text(context, "[" + ticket.code + "]", 16, Typeface.NORMAL));
        layout.addView(text(context, ticket.statusText(), 16, Typeface.ITALIC));
        if (ticket.data.getString("lastUsed") != null)
            layout.addView(text(context, "Last used " + ticket.data.getString("lastUsed"), 14, Typeface.NORMAL));
        String liftCode = ticket.data.getString("directToLift");
        if ("ACTIVE".equals(ticket.status) && liftCode != null) {
            ImageView codeView = new ImageView(context);
            // The code's side is eight times the padding, so 192 dp; at density 2, 384 pixels
            // square.
            codeView.setImageBitmap(qrCode(liftCode, 8 * padding));
            layout.addView(codeView);
            layout.addView(text(context, "Direct-To-Lift " + liftCode, 16, Typeface.BOLD));
        } else {
            layout.addView(text(context, "This ticket has no Direct-To-Lift code while it is not active.", 16, Typeface.NORMAL));
        }
        ScrollView view = new ScrollView(context);
        view.setBackgroundColor(Color.WHITE);
        view.addView(layout);
        ResortApp.logScreenView("Action", "Ticket Detail");
        return view;
    }

    /**
     * Asks the writer for a matrix of exactly size by size and copies it pixel by pixel as black
     * and white; if encoding fails, the bitmap is returned as created, with no pixels set, so the
     * page still shows.
     */
    private static Bitmap qrCode(String content, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            for (int x = 0; x < size; x++)
                for (int y = 0; y < size; y++)
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
