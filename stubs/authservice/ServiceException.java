// Stand-in for Play services auth's GoogleAuthException, as the unreached TaskHandler code names it: declaration only.
package authservice;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
