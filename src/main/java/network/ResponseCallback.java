package network;

/** The outcome of one HTTP request, delivered on the main thread by CallbackWrapper. */
public abstract class ResponseCallback {
    public final int flags;

    public ResponseCallback(int flags) {
        this.flags = flags;
    }

    /** The server answered with a status outside 200-299. */
    public abstract void onHttpError(int status);

    /** The request failed, or its body could not be read. */
    public abstract void onException(Exception e);

    /** The body: a String, or a Bitmap when the request was made in image mode. */
    public abstract void onBody(Object body);
}
