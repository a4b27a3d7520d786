// Stand-in for Play services auth's GoogleAuthUtil service call, as the unreached TaskHandler code names it: declaration only.
package authservice;

import android.os.IBinder;

public interface ServiceCaller {
    Object execute(IBinder binder) throws Exception;
}
