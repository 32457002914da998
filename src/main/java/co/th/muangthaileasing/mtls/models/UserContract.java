/*
 * Serializable contract record. The data field nests child UserContract items, so one instance can
 * group others, and payment_data holds UserPayment entries. WarningFragment shows card as text on
 * a cardcolor background.
 */
package co.th.muangthaileasing.mtls.models;

import java.io.Serializable;
import java.util.ArrayList;

public class UserContract implements Serializable {
    public int mprice;
    public String insurance_no;
    public int type;
    public String name;
    public String card;
    public String reference;
    public String duedate;
    public String lastpayment;
    public int pamt;
    public int status;
    public int status_re_loan;
    public int amountleft;
    public String barcode;
    public String barcodetext;
    public String start_date;
    public String end_date;
    public String regis_no;
    public String id_card;
    public String id_cust;
    public String mpdate;
    public String mcdate;
    public String notifydate;
    public int mperd;
    public int mperdamt;
    public double eir_now;
    public double ton_now;
    public double ton_balance;
    public int installmentcurrent;
    public int installmentsleft;
    public  String icon;
    public  String cardcolor;
    public int viewtype;
    public  ArrayList<UserContract> data;
    public int ton;
    public int amount;
    public int amount_balance;
    public int tupaid;
    public String subtitle;
    public String title;

    public String time_update;
    public String date_update;

    public String type_payment;
    public String type_accu_payment;
    public ArrayList<UserPayment> payment_data;
    public String date_close;
    public String  pa_company;
    public int  feeremain;

    public int getDiscount(){
        // The price left over after the paid and remaining amounts, floored at zero: mprice 10000,
        // pamt 6000 and amount_balance 3000 give 1000, while amount_balance 5000 gives a raw -1000
        // that becomes 0.
        int discount = mprice - (pamt + amount_balance);

        if (discount < 0)
            discount = 0;

        return discount;
    }
}
