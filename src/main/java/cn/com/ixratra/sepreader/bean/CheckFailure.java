/*
 * Describes one failed validation: the property name, whether it is a collection, the failing
 * item's index and a description, set directly or through the four-argument constructor.
 */
package cn.com.ixratra.sepreader.bean;

/**
 * 验证失败信息
 * 
 * 
 */
public class CheckFailure {

	/**
	 * 获取验证失败的字段名称
	 */
	public String propertyName;
	/**
	 * 获取是否为集合类型属性
	 */
	public boolean isCollectionProperty;
	/**
	 * 获取发生验证失败的集合项索引
	 */
	public int collectionIndex;
	/**
	 * 获取验证失败的信息描述
	 */
	public String description;

	public CheckFailure() {
	}

	public CheckFailure(String propName, boolean isCollection, int collIndex,
			String desc) {
		propertyName = propName;
		isCollectionProperty = isCollection;
		collectionIndex = collIndex;
		description = desc;
	}
}
