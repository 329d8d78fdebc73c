// Stand-in for Parse's ParseException (Parse can't be reached here): the stand-in never fails.
package com.parse;

public class ParseException extends Exception {
}
