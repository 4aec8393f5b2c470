package com.pelmeMex.domain.datacontract;

/**
 * Feedback upload result; no field of it is read.
 */
public class FeedbackResponse {
}
