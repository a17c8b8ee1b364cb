/*
 * Callback taking an integer message type and a boolean value.
 */
package com.mirodor.interfase;

public interface IConfig 
{
    void ConfigChange(int nMsgType, final boolean value);
}
