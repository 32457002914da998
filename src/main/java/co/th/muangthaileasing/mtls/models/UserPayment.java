/*
 * Serializable record of one payment: a date, an amount, a url_receipt string, an installment
 * number and a freeremain value.
 */
package co.th.muangthaileasing.mtls.models;

import java.io.Serializable;

public class UserPayment  implements Serializable {
    public String date_pay;
    public int amount_pay;
    public String url_receipt;
    public int installment;
    public int freeremain;
}
