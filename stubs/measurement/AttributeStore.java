// Stand-in for Google Analytics for Firebase's (play-services-measurement) attribute store, as the unreached TaskHandler code names it: declaration only.
package measurement;

import java.util.Map;

public class AttributeStore {
    public Map values;
}
