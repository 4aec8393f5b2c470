/*
 * Marker interface with no methods, implemented by ImeiBean and NetRecordBean.
 */
package com.pelmeMex.domain.bean;

public interface Bean {
}
