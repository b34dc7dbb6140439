/*
 * Stand-in for com.urbanairship.util.UAStringUtil, written for this project because no registry
 * here serves the Urban Airship library.
 */
package com.urbanairship.util;

public class UAStringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
