package com.brinedor.locker.notice;

/**
 * One notification of the notice center: the app that posted it, its title and text, when it came
 * and how many more came after it (actions).
 */
public class NotificationMode {

    public String packageName;

    public String title;

    public String content;

    public long eventTime;

    public int actions;
}
