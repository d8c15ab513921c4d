/*
 * Generic holder pairing a status string with a single T.
 */
package com.alterio.io;

public class BaseModel<T>
{
	public String	status;
	public T		data;
}
