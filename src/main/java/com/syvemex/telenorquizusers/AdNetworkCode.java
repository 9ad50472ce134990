package com.syvemex.telenorquizusers;

/**
 * This is a Firebase value holder for "adCode". The empty constructor lets getValue build instances.
 */
public class AdNetworkCode {
    public AdNetworkCode(){}
}
