package com.brinedor.privacyguard.model;

/**
 * A name with a number: a phone contact offered for the black list (with whether the user ticked
 * it), or an entry of the black list.
 */
public class ContactInfo {

    private final String name;
    private final String phone;
    private boolean checked;

    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
