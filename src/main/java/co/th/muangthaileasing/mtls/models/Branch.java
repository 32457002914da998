/*
 * Plain branch record with contact text, a distance, and float latitude and longitude.
 */
package co.th.muangthaileasing.mtls.models;

public class Branch {
    public int branchid;
    public  float distance;
    public String name;
    public String address;
    public String phone;
    public  String landmark;
    public String directic;
    public  float lat;
    public  float lon;
}
