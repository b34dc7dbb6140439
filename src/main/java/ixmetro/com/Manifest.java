/*
 * Holds the permission name strings for push messaging and data access as constants that code
 * refers to by name.
 */
package ixmetro.com;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.livetalk.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE="com.livetalk.permission.RECEIVE_ADM_MESSAGE";
    public static final String UA_DATA="com.livetalk.permission.UA_DATA";
  }
}
