// Stand-in for Parse's SaveCallback (Parse can't be reached here).
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
