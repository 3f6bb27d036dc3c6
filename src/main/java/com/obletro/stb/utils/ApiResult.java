/*
 * Callback with one abstract method that receives a result of type T.
 */
package com.obletro.stb.utils;

public abstract class ApiResult<T> {
	public abstract void onResult(T result);
}
