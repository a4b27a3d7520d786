// Stand-in for Firebase's UserAgentPublisher, as the unreached o_2/p_2/t_2 code names it: declaration only.
package platform;

public interface AgentInfoPublisher {
}
