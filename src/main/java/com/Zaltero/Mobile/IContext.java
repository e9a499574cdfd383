/*
 * Declares an empty interface; implementing it adds no methods to a class.
 */
package com.Zaltero.Mobile;

public interface IContext 
{	
}
