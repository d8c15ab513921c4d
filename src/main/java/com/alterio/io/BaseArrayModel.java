/*
 * Generic holder pairing a status string with a list of T.
 */
package com.alterio.io;

import java.util.ArrayList;

public class BaseArrayModel<T>
{
    public String status;
    public ArrayList<T> data;
}
