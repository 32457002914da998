/*
 * Serializable news item holding a header, intro and content, two banner strings, a list of image
 * strings and a link; its timestamps are strings.
 */
package co.th.muangthaileasing.mtls.models;

import java.io.Serializable;
import java.util.ArrayList;

public class News implements Serializable {
    public int newsid;
    public String created;
    public String updated;
    public String header;
    public String intro;
    public String content;
    public String banner;
    public String bannersquare;
    public ArrayList<String> images;
    public String link;
}
