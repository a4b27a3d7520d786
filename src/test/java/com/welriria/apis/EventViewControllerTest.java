package com.welriria.apis;

import org.junit.Test;

public class EventViewControllerTest extends FeedPageTest {
    @Test
    public void eventListOpensAnEventsDetail() throws Exception {
        start();
        openPage("EventViewController");
        waitFor("Torchlight Parade\n", "Club Slalom Race\n", "Live Music at the Village\n");
        open("Torchlight Parade");
        // the detail page: its title, its section header and its text row
        waitFor("Torchlight Parade\nTorchlight Parade\nTorchlight Parade\n");
    }
}
