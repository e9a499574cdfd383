package com.dralavo.model.entity;

import java.io.Serializable;

/**
 * 书的标签 (held by BookEntity)
 */
public class BookLabelEntity implements Serializable {
    public String name;
}
