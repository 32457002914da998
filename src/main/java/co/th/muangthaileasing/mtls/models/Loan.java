/*
 * Serializable loan record made only of public fields; ResponseData carries it in its loan field.
 */
package co.th.muangthaileasing.mtls.models;

import java.io.Serializable;

public class Loan implements Serializable {
    public int revol_id;
    public String customer_name;
    /**
     * ref_id and ref_id_new are two separate String fields declared on one line.
     */
    public String ref_id, ref_id_new;
    public String purpose_type;
    public  int ton;
    /**
     * Money amounts are whole ints, while ton_balance below is a float and the two rates above are
     * kept as strings.
     */
    public  int amount;
    public int money_received;
    public  int mperd;
    public  int mperdamt;
    public  int stamp_duty;
    public  int amount_balance;
    public  String rate_eir;
    public  String rate_stl;

    public int billcode;
    public int outstanding_balance;
    public   int principle_pay;
    public int feeremain;
    public float ton_balance;

    public String step_sts;

    public int type_id;
    public String type_name;
    public String icon;
    public String contract_url;
    public String contract_url_id;
    public String installment_url;
    public String installment_url_id;

    public String address_cur;
    public String subdistrict_cur;
    public String district_cur;
    public String province_cur;
    public String postcode_cur;
    public String idcard;

    public String device_id;
}
