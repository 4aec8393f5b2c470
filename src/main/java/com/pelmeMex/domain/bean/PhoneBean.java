package com.pelmeMex.domain.bean;

/**
 * Reply to a voice-code request; no field of it is read.
 */
public class PhoneBean {
}
