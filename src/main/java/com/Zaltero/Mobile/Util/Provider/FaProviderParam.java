/*
 * Providers call clone to start each result row from the search parameter.
 */
package com.Zaltero.Mobile.Util.Provider;

public abstract class FaProviderParam {
    abstract public Object clone( );
}
