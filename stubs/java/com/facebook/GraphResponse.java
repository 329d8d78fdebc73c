// Stand-in for the Facebook SDK's GraphResponse (Facebook can't be reached here): the stand-in Graph
// request always answers, so a response carries no error.
package com.facebook;

public class GraphResponse {

    public FacebookRequestError getError() {
        return null;
    }
}
