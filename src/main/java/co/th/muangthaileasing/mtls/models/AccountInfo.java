/*
 * Serializable account record holding identity, contact fields, a username and a password;
 * revolveid defaults to zero.
 */
package co.th.muangthaileasing.mtls.models;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    public String idcard;
    public String name;
    public String server;
    public String phone;
    public String email;
    public String username;
    public String password;

    public int revolveid=0;
}
