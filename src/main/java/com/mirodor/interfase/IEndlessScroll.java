/*
 * Single callback with no arguments, returning nothing, for implementers.
 */
package com.mirodor.interfase;

public interface IEndlessScroll
{
    void EndlessScrollListener();
}
