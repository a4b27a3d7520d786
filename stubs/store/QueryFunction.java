// Stand-in for Firebase transport's SQLiteEventStore.Function, as the unreached o_2/p_2/t_2 code names it: declaration only.
package store;

public interface QueryFunction {
    Object apply(Object input);
}
