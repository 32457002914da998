/*
 * Holds a payment request id and a bank-app URL string, carried in ResponseData.
 */
package co.th.muangthaileasing.mtls.models;

public class Bangkokbank {
    public String paymentRequestId;
    public String bankAppUrl;
}
