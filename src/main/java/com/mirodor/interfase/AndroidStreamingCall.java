/*
 * Forwards a streaming URL to whichever IAndriodStreamingCall listener setOnStreamingCall stored
 * last; callStreaming does nothing while no listener is set.
 */
package com.mirodor.interfase;

public class AndroidStreamingCall
{
    IAndriodStreamingCall m_AndriodStreamingCall;
    
    public void setOnStreamingCall(IAndriodStreamingCall StreamingCall)
    {
    	m_AndriodStreamingCall = StreamingCall;
    }
    
    public void callStreaming(String url)
    {
        if(m_AndriodStreamingCall != null)
        	m_AndriodStreamingCall.callStreaming(url);
    }

    public interface IAndriodStreamingCall 
    {
        void callStreaming(String url);
    }
}
