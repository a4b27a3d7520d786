// Stand-in for a Sceneform initializer lambda, as the unreached app/scene code names it: declaration only.
package suppliers;

import kotlin.jvm.functions.Function0;

public final class ConstantSupplier implements Function0<Object> {
    private final int kind;

    public ConstantSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return kind;
    }
}
