/*
 * Stand-in for the reading engine's Java API (com.zaltero.general): a readable stream handed to the
 * engine.
 */
package com.zaltero.general;

public abstract class FileRead {
    abstract byte[] readAll();
}
