// Stand-in for Parse's GetCallback (Parse can't be reached here).
package com.parse;

public interface GetCallback<T extends ParseObject> {
    void done(T object, ParseException e);
}
