// Stand-in for AndroidX Loader's content observer, as the unreached kinds of DispatchingReceiver name it: declaration only.
package ui;

public class Loader {
    public void reload() {
    }
}
