// Stand-in for Media3's DefaultAnalyticsCollector under the shrunk name the code uses: h its handler; released once its release task ran.
package j2;

public class e_2 {
    public final e2.d0_2 h;
    public boolean released;

    public e_2(e2.d0_2 handler) {
        h = handler;
    }
}
