package flow;

/** A password reset confirmed in the app; owner is the ProfileManager whose cached password changes. */
public class ResetRequest {
    public Object owner;
}
