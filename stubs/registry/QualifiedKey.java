// Stand-in for Firebase components' Qualified, as the unreached o_2/p_2/t_2 code names it: declaration only.
package registry;

public class QualifiedKey {
    public static QualifiedKey of(Class<?> type) {
        return new QualifiedKey();
    }
}
