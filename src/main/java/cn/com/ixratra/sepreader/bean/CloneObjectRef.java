/*
 * Makes ObjectRef cloneable by implementing Cloneable and exposing super.clone() as a public
 * method.
 */
package cn.com.ixratra.sepreader.bean;

import com.zaltero.general.ObjectRef;

/**
 * 摘要：可拷贝的引用对象
 * 
 *
 */
public class CloneObjectRef extends ObjectRef implements Cloneable {
	public Object clone() throws CloneNotSupportedException {
		return (super.clone());
	}
}
