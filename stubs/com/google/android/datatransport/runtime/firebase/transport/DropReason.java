// Stand-in for Firebase transport's LogEventDropped.Reason, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime.firebase.transport;

public enum DropReason {
    REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR
}
