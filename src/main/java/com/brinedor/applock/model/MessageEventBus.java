package com.brinedor.applock.model;

/**
 * EventBus event from the ad managers to the screens that show their ads. receiveName names the
 * slot and network (for example "LockViewAd_FB"); type is what happened: 0 a native ad loaded,
 * 3 the slot switches to ad mode, 4 a home-wall ad loaded, EventClick the charge-screen ad event.
 */
public class MessageEventBus {

    public static final int EventClick = 2;

    public String receiveName;
    public int type;
}
