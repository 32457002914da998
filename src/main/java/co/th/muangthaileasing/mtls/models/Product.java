/*
 * Serializable product record holding a name, intro and content, two image strings, a list of
 * image strings and a link; its timestamps are strings.
 */
package co.th.muangthaileasing.mtls.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {
    public int productid;
    public String created;
    public String updated;
    public String name;
    public String intro;
    public String content;
    public String image;
    public String imagesquare;
    public ArrayList<String> images;
    public String link;
}
