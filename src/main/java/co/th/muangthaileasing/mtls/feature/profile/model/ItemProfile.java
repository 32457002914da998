/*
 * Holds one profile row: a title plus, depending on which constructor built it, an icon resource
 * id, a TYPE_PROFILE category, a display value, a bank type, a text color string and a background
 * flag. Each constructor fills only its own subset, so the other fields keep Java defaults of
 * null, 0 or false, and callers must tolerate those. It implements Serializable, and every field's
 * type is serializable as well.
 */
package co.th.muangthaileasing.mtls.feature.profile.model;

import java.io.Serializable;

public class ItemProfile implements Serializable {

    /**
     * Categories that a row built by the three-argument constructor carries; the other
     * constructors leave typeProfile null.
     */
    public enum TYPE_PROFILE {
        MOTORBIKE,
        CAR,
        AGRI,
        DEED,
        NANO,
        PERSONAL,
        HIRE_MOTORBIKE,
        ROOMS,
        INSURANCE,
        CARINSURANCE,
        CONTRACTS,
    }

    private String title;
    private int res;
    private TYPE_PROFILE typeProfile;
    private String value;
    /**
     * Has a getter but no setter, so only the four-argument constructor with a bank type can make
     * it non-zero.
     */
    private int bankType;

    public String getColorText() {
        return colorText;
    }

    public void setColorText(String colorText) {
        this.colorText = colorText;
    }

    /**
     * Kept as a string, not a color int; only the constructor taking a color string and flag, or
     * setColorText, sets it.
     */
    private String colorText;
    private boolean isBg;

    public ItemProfile(String title, int res, TYPE_PROFILE typeProfile) {
        this.title = title;
        this.res = res;
        this.typeProfile = typeProfile;
    }

    public ItemProfile(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public ItemProfile(String title, String value, int res) {
        this.title = title;
        this.value = value;
        this.res = res;
    }

    public ItemProfile(String title, String value, int res, int bankType) {
        this.title = title;
        this.value = value;
        this.res = res;
        this.bankType = bankType;
    }

    public ItemProfile(String title, String value, String colorText, boolean isBg) {
        this.title = title;
        this.value = value;
        this.colorText = colorText;
        this.isBg = isBg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public TYPE_PROFILE getTypeProfile() {
        return typeProfile;
    }

    public void setTypeProfile(TYPE_PROFILE typeProfile) {
        this.typeProfile = typeProfile;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getBankType() {
        return bankType;
    }

    public boolean isBg() {
        return isBg;
    }

    public void setBg(boolean bg) {
        isBg = bg;
    }
}
