/*
 * Keeps one lazily created ticket list, first read from the "RT-SavedTickets" setting. Each code
 * is fetched from the ticket server, and every response path (HTTP error, exception, body) ends in
 * finish. The pending counter is raised by fetch and lowered by finish, and the update note goes
 * out only when it returns to zero. queryMediaUsage will not start a new round while requests are
 * still out. Adding and refreshing share one path, and the adding flag decides whether an unknown
 * code is appended and whether a failure shows an alert.
 */
package app.core;

import android.content.IntentFilter;

import com.welriria.cells.DispatchingReceiver;

import java.util.ArrayList;

import network.ResponseCallback;
import model.Dictionary;
import model.FlagValue;
import model.ListModel;
import model.Ticket;
import okhttp3.Request;

/**
 * The saved tickets: added by their code, kept in the settings (saved on the way to the background)
 * and brought up to date (status and use) from the ticket server, one GET per code. Every finished
 * round of requests is announced with NOTE_TICKETS_UPDATED.
 */
public final class TicketManager {
    public static final String NOTE_TICKETS_UPDATED = ResortApp.packageName + ".ticketsUpdated";
    public static final String urlFormat = "https://feeds.skiapp.example/tickets/%s.json";
    private static TicketManager instance;
    public final ArrayList<Ticket> tickets = new ArrayList<>();
    /** The look of the tickets page (bundled "Tickets": background, header text). */
    public final Dictionary ticketsData;
    /**
     * Number of ticket requests sent whose finish has not yet run.
     */
    private int pending;

    private TicketManager() {
        ticketsData = (Dictionary) GeoUtils.loadPlist(null, "Tickets");
        FlagValue saved = KeyHelper.getObject("RT-SavedTickets");
        // A missing setting, or one that is not a list, leaves the ticket list empty.
        if (saved instanceof ListModel)
            for (FlagValue ticket : ((ListModel) saved).items)
                tickets.add(new Ticket((Dictionary) ticket));
        ResortApp.broadcaster.registerReceiver(new DispatchingReceiver(this, 15), new IntentFilter(".appToBackground"));
    }

    public static TicketManager getInstance() {
        if (instance == null)
            instance = new TicketManager();
        return instance;
    }

    public void saveTicketList() {
        ListModel list = new ListModel(tickets.size());
        for (Ticket ticket : tickets)
            list.add(ticket.data);
        KeyHelper.putJson(list, "RT-SavedTickets");
    }

    /** Forgets every saved ticket (season switch). */
    public void reset() {
        tickets.clear();
        KeyHelper.remove("RT-SavedTickets");
        ResortApp.broadcastAction(NOTE_TICKETS_UPDATED);
    }

    public void addTicket(String code) {
        if (indexOf(code) >= 0) {
            ResortApp.showWarningAlert(0, "Ticket Not Added", "This ticket is saved already.");
            return;
        }
        // The ticket is appended only once the server's answer arrives, inside finish.
        fetch(code, true);
    }

    /** Asks the ticket server for the current state of every saved ticket. */
    public void queryMediaUsage() {
        if (pending > 0)
            return;
        // With no tickets, no request will ever reach finish, so the note is sent here to close
        // the round.
        if (tickets.isEmpty())
            ResortApp.broadcastAction(NOTE_TICKETS_UPDATED);
        // A copy is walked, so the loop does not see changes made to tickets while it runs.
        for (Ticket ticket : new ArrayList<>(tickets))
            fetch(ticket.code, false);
    }

    private int indexOf(String code) {
        for (int i = 0; i < tickets.size(); i++)
            if (tickets.get(i).code.equals(code))
                return i;
        return -1;
    }

    private void fetch(final String code, final boolean adding) {
        pending++;
        Request request = new Request.Builder().url(String.format(urlFormat, code)).build();
        NetworkCache.fetchQuietly(request, new ResponseCallback(0) {
            @Override
            public void onHttpError(int status) {
                // A 404 names the missing code; any other status is reported by number, so 500
                // gives "The ticket server answered with status 500."
                finish(code, null, adding, status == 404 ? "No ticket has the code " + code + "."
                        : String.format("The ticket server answered with status %d.", status));
            }

            @Override
            public void onException(Exception e) {
                finish(code, null, adding, "Unable to reach the ticket server.");
            }

            @Override
            public void onBody(Object body) {
                FlagValue data = GeoUtils.parseJson((String) body);
                // A body that parses to anything other than a Dictionary counts as a failure and
                // takes the unreadable-answer message.
                finish(code, data instanceof Dictionary ? (Dictionary) data : null, adding, "The ticket server's answer could not be read.");
            }
        });
    }

    private void finish(String code, Dictionary data, boolean adding, String error) {
        pending--;
        if (data != null) {
            // The requested code is written into the answer before a Ticket is built from it.
            data.put(code, "code");
            int index = indexOf(code);
            // An entry that is already saved is replaced in place, whether adding or refreshing. A
            // refresh answer for a code no longer in the list is dropped.
            if (index >= 0)
                tickets.set(index, new Ticket(data));
            else if (adding)
                tickets.add(new Ticket(data));
            saveTicketList();
        } else if (adding) {
            ResortApp.showWarningAlert(0, "Ticket Not Added", error);
        }
        if (pending == 0)
            ResortApp.broadcastAction(NOTE_TICKETS_UPDATED);
    }
}
