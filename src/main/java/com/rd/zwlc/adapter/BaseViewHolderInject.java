/*
 * Base for row holders: loadData fills a row from one item at its position.
 */
package com.rd.zwlc.adapter;

public abstract class BaseViewHolderInject<T> {

	public abstract void loadData(T data,int position);
}
