package app.core;

/** One entry of LeaderboardManager.errorMappings: a server error containing pattern is shown as title and message. */
public final class ErrorMapping {
    public final String pattern;
    public final String title;
    public final String message;

    public ErrorMapping(String pattern, String title, String message) {
        this.pattern = pattern;
        this.title = title;
        this.message = message;
    }
}
