// Stand-in for Play services' k0, its Preconditions under the shrunk name the code uses (play-services-basement).
package com.google.android.gms.common.internal;

public final class k0 {
    public static void a(String message, boolean expression) {
        Preconditions.checkArgument(expression, message);
    }
}
