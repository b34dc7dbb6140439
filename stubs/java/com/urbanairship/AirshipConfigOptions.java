/*
 * Stand-in for com.urbanairship.AirshipConfigOptions, written for this project because no registry
 * here serves the Urban Airship library: an options holder, empty as no option is read here.
 */
package com.urbanairship;

public class AirshipConfigOptions {
}
