// Stand-in for a library receiver's executor holder, as the unreached kinds of DispatchingReceiver name it: declaration only.
package executors;

public class ExecutorHolder {
    public Object executor;
}
