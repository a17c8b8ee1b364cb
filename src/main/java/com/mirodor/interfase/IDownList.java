/*
 * Single callback with no arguments and no return value.
 */
package com.mirodor.interfase;

public interface IDownList 
{
    void addList();
}
