// Stand-in for Firebase components' ComponentContainer, as the unreached o_2/p_2/t_2 code names it: declaration only.
package registry;

public interface InstanceContainer {
}
