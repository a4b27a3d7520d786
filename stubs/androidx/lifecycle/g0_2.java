// Stand-in for Media3's task under the shrunk name the code uses (R8 put it under androidx.lifecycle; not an AndroidX class): kind 24 releases an analytics collector.
package androidx.lifecycle;

public class g0_2 implements Runnable {
    private final Object target;
    private final int kind;

    public g0_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void run() {
        if (kind == 24) ((j2.e_2) target).released = true;
    }
}
