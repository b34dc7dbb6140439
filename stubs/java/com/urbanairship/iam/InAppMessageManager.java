/*
 * Stand-in for com.urbanairship.iam.InAppMessageManager, written for this project because no
 * registry here serves the Urban Airship library: holds the in-app message display settings.
 */
package com.urbanairship.iam;

public class InAppMessageManager {
    private long autoDisplayDelay;
    private boolean displayAsapEnabled;

    public void setAutoDisplayDelay(long autoDisplayDelay) {
        this.autoDisplayDelay = autoDisplayDelay;
    }

    public void setDisplayAsapEnabled(boolean displayAsapEnabled) {
        this.displayAsapEnabled = displayAsapEnabled;
    }
}
