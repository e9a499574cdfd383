/*
 * Empty base type that every task result must extend.
 */
package com.Zaltero.Mobile.Task.STask;

public class AResult
{
}
