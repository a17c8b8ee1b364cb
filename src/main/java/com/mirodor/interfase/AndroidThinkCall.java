/*
 * Relays a message string to the one IAndroidThinkCall listener last given to setOnThinkCall;
 * setMessage drops the message while that listener is null.
 */
package com.mirodor.interfase;

public class AndroidThinkCall
{
	IAndroidThinkCall m_IAndroidThinkCall;
    
    public void setOnThinkCall(IAndroidThinkCall ThinkCall)
    {
    	m_IAndroidThinkCall = ThinkCall;
    }
    
    public void setMessage(String ret_message)
    {
        if(m_IAndroidThinkCall != null)
        	m_IAndroidThinkCall.setMessage(ret_message);
    }

    public interface IAndroidThinkCall 
    {
        void setMessage(String ret_message);
    }
}
