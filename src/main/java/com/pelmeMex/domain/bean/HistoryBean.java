package com.pelmeMex.domain.bean;

/**
 * MiFi network record reply; no field of it is read.
 */
public class HistoryBean {
}
