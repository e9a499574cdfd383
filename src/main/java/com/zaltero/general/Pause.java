/*
 * Base class whose needPauseNow reports false unless a subclass overrides it.
 */
package com.zaltero.general;

public abstract class Pause
{
    public boolean needPauseNow()
    {
        return false;
    }
}
