package com.dralavo.model.base;

import java.io.Serializable;

/**
 * Base of the stored entities.
 */
public class BaseEntity implements Serializable {
}
