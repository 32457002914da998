/*
 * App settings record. It holds about-us and contact texts, map coordinates kept as strings, a
 * maintenance int and message, site details, two pay-before-day ints, and three int payment-enable
 * fields.
 */
package co.th.muangthaileasing.mtls.models;

public class Settings {
    public String about_us_title;
    public String about_us_content;

    public String contact_title;
    public String contact_address;
    public String contact_facebook;
    public String contact_phone;
    public String contact_fax;
    public String contact_email;
    public String contact_map_latitude;
    public String contact_map_longitude;

    public int maintenance;
    public String maintenance_message;
    public String site_name;
    public String site_email;
    public int pay_before_day;
    public int pay_before_day_barcode;
    public int pay_enable_bbl;
    public int pay_enable_promptpay;
    public int pay_enable_kbank;
}
