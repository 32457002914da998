/*
 * Holds every payload field any response can carry, side by side. AccountService reads user after
 * syncAccount and putEreceipt, and devicepushstatus after putPushToken, so each caller reads only
 * the field its own request fills. The list fields hold News, Branch, Product, Faq, Notification
 * and UserContract items.
 */
package co.th.muangthaileasing.mtls.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseData implements Serializable {
    public AccountInfo registerstep1;
    public AccountInfo forgotstep1;
    public String OTP_REF_CODE;
    public News newsitem;
    public  ArrayList<News> newsitems;
    public  ArrayList<Branch> branches;
    public Branch branch;
    public Product product;
    public ArrayList<Product> products;
    public  Loan loan;
    public Settings settings;
    public  User user;
    public  ArrayList<Faq> faq;
    public  Bangkokbank bangkokbank;
    public int devicepushstatus;
    public  ArrayList<Notification> notifications;
    public  ArrayList<UserContract> contracts;
}
