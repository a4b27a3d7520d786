// Stand-in for Firebase's FirebaseApp, as the unreached o_2/p_2/t_2 code names it: declaration only.
package app;

public class AppInstance {
    public String name;

    public void checkNotDeleted() {
    }

    public String getPersistenceKey() {
        return name;
    }
}
