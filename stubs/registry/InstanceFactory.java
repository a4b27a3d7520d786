// Stand-in for Firebase components' ComponentFactory, as the unreached o_2/p_2/t_2 code names it: declaration only.
package registry;

public interface InstanceFactory {
    Object create(InstanceContainer container);
}
