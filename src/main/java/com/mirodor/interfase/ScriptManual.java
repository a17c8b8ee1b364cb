/*
 * Passes a message string to the one IScriptManual listener set by setOnListener; sendMessage
 * ignores calls made before a listener is set.
 */
package com.mirodor.interfase;

public class ScriptManual
{
    IScriptManual m_IScriptManual;
    
    public void setOnListener(IScriptManual Listener)
    {
    	m_IScriptManual = Listener;
    }
    
    public void sendMessage(String ret_message)
    {
        if(m_IScriptManual != null)
        	m_IScriptManual.sendMessage(ret_message);
    }

    public interface IScriptManual 
    {
        void sendMessage(String Message);
    }
}
