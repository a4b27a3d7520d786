// Stand-in for Google Analytics for Firebase's (play-services-measurement) attribute source, as the unreached TaskHandler code names it: declaration only.
package attributes;

public interface AttributeSource {
}
