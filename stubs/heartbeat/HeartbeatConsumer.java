// Stand-in for Firebase's HeartBeatConsumer, as the unreached o_2/p_2/t_2 code names it: declaration only.
package heartbeat;

public interface HeartbeatConsumer {
}
