package com.brinedor.privacyguard.model;

/**
 * A blocked contact as the intercept list shows it: name, number and how many of its calls
 * were blocked.
 */
public class BlackNumberInfo {

    private final String name;
    private final String phone;
    private final int time;

    public BlackNumberInfo(String name, String phone, int time) {
        this.name = name;
        this.phone = phone;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getTime() {
        return time;
    }
}
