// Stand-in for a Firebase report event, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.firebase.messaging.reporting;

public class MessagingClientEvent {
}
