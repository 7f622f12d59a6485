package com.brinedor.locker.wallpaper.model;

/**
 * A wallpaper category: its English and Chinese names.
 */
public class CateModel {

    public String cateName;

    public String cateNameCN;
}
