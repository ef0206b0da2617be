package com.facebook;

/** Stand-in for the Facebook SDK's HttpMethod (not available here). */
public enum HttpMethod {
    GET, POST, DELETE
}
