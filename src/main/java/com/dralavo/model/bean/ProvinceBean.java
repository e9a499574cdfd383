package com.dralavo.model.bean;

/**
 * 省份 (an item of the address picker)
 */
public class ProvinceBean {
    private int id;
    private String name;

    public ProvinceBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getPickerViewText() {
        return name;
    }
}
